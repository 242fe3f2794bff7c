// Stand-in for the game's blocks that work on their own: furnaces, Create's machines, chests. The
// launcher places them in the overworld and runs one step of theirs per typed line.
package launcher;

import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;
import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;
import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;
import com.simibubi.create.content.kinetics.saw.SawBlockEntity;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

final class Machines {

    /** The chest window each player has open. */
    private final Map<String, AbstractContainerMenu> openMenus = new HashMap<>();

    /** "furnace|smelt|press|mill|crush|saw|deploy|basin X Y Z ITEM…": places the block if needed and runs one step. */
    void machine(ServerLevel level, String verb, String[] w) {
        BlockPos pos = new BlockPos(coord(w[1]), coord(w[2]), coord(w[3]));
        List<ItemStack> items = new ArrayList<>();
        for (int i = 4; i < w.length; i++) items.add(new ItemStack(GameLauncher.item(w[i])));
        String at = verb + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        switch (verb) {
            case "furnace" -> {
                FurnaceBlockEntity furnace = new FurnaceBlockEntity(pos);
                level.setBlockEntity(furnace);
                furnace.setItem(0, items.get(0));
                show(at, "holds " + GameLauncher.describe(items.get(0)));
            }
            case "smelt" -> {
                if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace))
                    throw new IllegalArgumentException("No furnace at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
                // Vanilla's serverTick also takes the block state and returns nothing, and a real
                // furnace smelts over many ticks; here one call is one step, and its returned flag
                // is read as whether that step burned something.
                show(at, AbstractFurnaceBlockEntity.serverTick(level, pos, furnace)
                    ? "output " + GameLauncher.describe(furnace.getItem(2)) : "does not burn");
            }
            case "press" -> {
                // Create's press and other machines in the game need rotation from a kinetic
                // network and work over many ticks through their behaviours; in these stubs each
                // setter and call does one whole processing step at once and reports it as a flag
                // or through getOutputs.
                MechanicalPressBlockEntity press = place(level, pos, MechanicalPressBlockEntity.class, MechanicalPressBlockEntity::new);
                // One item is pressed; several lie in the basin below and are compacted.
                boolean made;
                if (items.size() == 1) {
                    press.setInput(items.get(0));
                    made = press.press();
                } else {
                    press.setBasinInputs(items);
                    made = press.processBasin();
                }
                step(at, press, made, " (" + press.pressingBehaviour.getParticles().size() + " particle effects)");
            }
            case "mill" -> {
                MillstoneBlockEntity mill = place(level, pos, MillstoneBlockEntity.class, MillstoneBlockEntity::new);
                mill.setInput(items.get(0));
                int before = mill.getOutputs().size();
                mill.process();
                step(at, mill, mill.getOutputs().size() > before, "");
            }
            case "crush" -> {
                CrushingWheelControllerBlockEntity crusher =
                    place(level, pos, CrushingWheelControllerBlockEntity.class, CrushingWheelControllerBlockEntity::new);
                crusher.setInput(items.get(0));
                step(at, crusher, crusher.crush(), "");
            }
            case "saw" -> {
                SawBlockEntity saw = place(level, pos, SawBlockEntity.class, SawBlockEntity::new);
                saw.setInput(items.get(0));
                step(at, saw, saw.cut(), "");
            }
            case "deploy" -> {
                DeployerBlockEntity deployer = place(level, pos, DeployerBlockEntity.class, DeployerBlockEntity::new);
                deployer.setTarget(items.get(0));
                deployer.setHeldItem(items.get(1));
                step(at, deployer, deployer.deploy(), "");
            }
            case "basin" -> {
                BasinOperatingBlockEntity basin = place(level, pos, BasinOperatingBlockEntity.class, BasinOperatingBlockEntity::new);
                basin.setBasinInputs(items);
                step(at, basin, basin.processBasin(), "");
            }
            default -> throw new IllegalArgumentException("Unknown machine: " + verb);
        }
    }

    /** The machine of that kind at pos, placed there first when none is. */
    private static <T extends BlockEntity> T place(Level level, BlockPos pos, Class<T> kind,
                                                    BiFunction<Level, BlockPos, T> factory) {
        BlockEntity there = level.getBlockEntity(pos);
        return kind.isInstance(there) ? kind.cast(there) : factory.apply(level, pos);
    }

    private static void step(String at, SmartBlockEntity machine, boolean made, String extra) {
        List<ItemStack> outputs = machine.getOutputs();
        show(at, (made ? "made " + GameLauncher.describe(outputs.get(outputs.size() - 1)) : "made nothing") + extra);
    }

    /** "output NAME X Y Z": the player takes what the furnace there has made. */
    void output(ServerPlayer player, ServerLevel level, String[] w) {
        BlockPos pos = new BlockPos(coord(w[2]), coord(w[3]), coord(w[4]));
        if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace))
            throw new IllegalArgumentException("No furnace at " + w[2] + " " + w[3] + " " + w[4]);
        FurnaceMenu menu = new FurnaceMenu(2, player.getInventory(), furnace);
        Slot out = menu.slots.get(2);
        String what = GameLauncher.describe(out.getItem());
        if (out.getItem().isEmpty() || !out.mayPickup(player)) {
            GameOutput.show(w[1], "output", "cannot take " + what);
            return;
        }
        menu.clicked(2, 0, ClickType.PICKUP, player);
        player.getInventory().add(menu.getCarried());
        menu.setCarried(ItemStack.EMPTY);
        GameOutput.show(w[1], "output", "took " + what);
    }

    /** "chest NAME": opens a chest window over an empty chest. */
    void openChest(ServerPlayer player) {
        openMenus.put(player.getName().getString(), new ChestMenu(3, player.getInventory(), new SimpleContainer(27)));
        showMenu(player.getName().getString());
    }

    /** "click NAME SLOT pickup|quick": a click in the open chest window. */
    void click(ServerPlayer player, String[] w) {
        AbstractContainerMenu menu = openMenus.get(w[1]);
        if (menu == null) throw new IllegalArgumentException(w[1] + " has no chest open");
        menu.clicked(coord(w[2]), 0, w[3].equals("quick") ? ClickType.QUICK_MOVE : ClickType.PICKUP, player);
        showMenu(w[1]);
    }

    private void showMenu(String name) {
        AbstractContainerMenu menu = openMenus.get(name);
        List<String> slots = new ArrayList<>();
        for (int i = 0; i < menu.slots.size(); i++)
            if (menu.slots.get(i).hasItem()) slots.add(i + ": " + GameLauncher.describe(menu.slots.get(i).getItem()));
        GameOutput.show(name, "chest", "slots " + String.join(", ", slots) + "; carried " + GameLauncher.describe(menu.getCarried()));
    }

    private static int coord(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a whole number: " + text);
        }
    }

    private static void show(String at, String text) {
        GameOutput.show("Game", at, text);
    }
}
