// Stand-in for Create's CrushingWheelControllerBlockEntity: crushes the item between the wheels by crushing recipes.
package com.simibubi.create.content.kinetics.crusher;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class CrushingWheelControllerBlockEntity extends SmartBlockEntity {
    private ItemStack input = ItemStack.EMPTY;

    public CrushingWheelControllerBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    public void setInput(ItemStack stack) {
        input = stack.copy();
    }

    public ItemStack getInput() {
        return input;
    }

    /** The first crushing recipe that matches the item between the wheels. */
    public Optional<RecipeHolder<?>> findRecipe() {
        return AllRecipeTypes.CRUSHING.find(new SingleRecipeInput(input), level).map(holder -> holder);
    }

    /** One crushing: one input item becomes the recipe's result. False when no recipe was found. */
    public boolean crush() {
        Optional<RecipeHolder<?>> recipe = findRecipe();
        if (recipe.isEmpty()) return false;
        output(recipe.get().value(), new SingleRecipeInput(input));
        input.shrink(1);
        return true;
    }
}
