// Stand-in for Create's DeployerBlockEntity: applies its held item to the item in front of it by deploying recipes.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.StacksInput;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;

public class DeployerBlockEntity extends SmartBlockEntity {
    private ItemStack heldItem = ItemStack.EMPTY;
    private ItemStack target = ItemStack.EMPTY;

    public DeployerBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    public void setHeldItem(ItemStack stack) {
        heldItem = stack.copy();
    }

    /** The item in front of the deployer (on a belt or depot). */
    public void setTarget(ItemStack stack) {
        target = stack.copy();
    }

    public ItemStack getTarget() {
        return target;
    }

    /** The first deploying recipe for this stack with the held item, or null when none matches. */
    public RecipeHolder<? extends Recipe<? extends RecipeInput>> getRecipe(ItemStack stack) {
        return AllRecipeTypes.DEPLOYING.find(new StacksInput(List.of(stack, heldItem)), level).orElse(null);
    }

    /** One deployment: one target item and one held item become the recipe's result. False when none matched. */
    public boolean deploy() {
        RecipeHolder<? extends Recipe<? extends RecipeInput>> recipe = getRecipe(target);
        if (recipe == null) return false;
        output(recipe.value(), new StacksInput(List.of(target, heldItem)));
        target.shrink(1);
        heldItem.shrink(1);
        return true;
    }
}
