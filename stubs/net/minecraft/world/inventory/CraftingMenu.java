// Stand-in for Minecraft's CraftingMenu: the crafting table window. Slot 0 is the result, 1-9 the 3x3
// grid, 10-45 the player's inventory; the result follows the grid through the level's recipe manager.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class CraftingMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player player;

    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(containerId);
        this.player = playerInventory.player;
        addSlot(new ResultSlot(craftSlots, resultSlots, 0));
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftSlots, i));
        addPlayerInventorySlots(playerInventory);
    }

    /** The grid changed: the result slot now shows what the grid crafts, or nothing. */
    public void slotsChanged(Container container) {
        Level level = player.level();
        CraftingInput input = craftSlots.asCraftInput();
        ItemStack result = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
        resultSlots.setItem(0, result);
    }

    /** The window closes: what is left in the grid goes back to the player (dropped if it does not fit). */
    public void removed(Player player) {
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.getItem(i);
            if (stack.isEmpty()) continue;
            craftSlots.setItem(i, ItemStack.EMPTY);
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        if (!getCarried().isEmpty()) {
            ItemStack carried = getCarried();
            setCarried(ItemStack.EMPTY);
            if (!player.getInventory().add(carried)) player.drop(carried, false);
        }
    }
}
