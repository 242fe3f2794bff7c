// Stand-in for Create's MechanicalPressBlockEntity: presses the item below it (pressing recipes) or, over a
// basin, compacts the basin's contents.
package com.simibubi.create.content.kinetics.press;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MechanicalPressBlockEntity extends BasinOperatingBlockEntity {
    public final PressingBehaviour pressingBehaviour = new PressingBehaviour();
    private ItemStack input = ItemStack.EMPTY;

    public MechanicalPressBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    /** The item lying under the press (on a belt or depot). */
    public void setInput(ItemStack stack) {
        input = stack.copy();
    }

    public ItemStack getInput() {
        return input;
    }

    public Optional<RecipeHolder<?>> getRecipe(ItemStack item) {
        return AllRecipeTypes.PRESSING.find(new SingleRecipeInput(item), level).map(holder -> holder);
    }

    /** One press on the item below: one item becomes the recipe's result. False when nothing was pressed. */
    public boolean press() {
        Optional<RecipeHolder<?>> recipe = getRecipe(input);
        if (recipe.isEmpty()) return false;
        output(recipe.get().value(), new SingleRecipeInput(input));
        input.shrink(1);
        return true;
    }

    /** Compacting over the basin: particles of every basin slot as the press comes down, then the recipe. */
    @Override
    public boolean processBasin() {
        List<ItemStack> slots = new ArrayList<>();
        basinInputs.forEach(s -> slots.add(s.copy()));
        if (!super.processBasin()) return false;
        Vec3 basinCentre = new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() - 1.5, worldPosition.getZ() + 0.5);
        for (ItemStack slot : slots) {
            pressingBehaviour.makeCompactingParticleEffect(basinCentre, slot);
        }
        return true;
    }
}
