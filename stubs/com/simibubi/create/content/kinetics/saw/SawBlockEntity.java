// Stand-in for Create's SawBlockEntity: cuts its input item by cutting recipes.
package com.simibubi.create.content.kinetics.saw;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class SawBlockEntity extends SmartBlockEntity {
    private ItemStack input = ItemStack.EMPTY;

    public SawBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    public void setInput(ItemStack stack) {
        input = stack.copy();
    }

    public ItemStack getInput() {
        return input;
    }

    /** Every cutting recipe that matches the input, in load order. */
    protected List<RecipeHolder<? extends Recipe<?>>> getRecipes() {
        SingleRecipeInput inv = new SingleRecipeInput(input);
        RecipeType<Recipe<RecipeInput>> type = AllRecipeTypes.CUTTING.getType();
        List<RecipeHolder<? extends Recipe<?>>> matches = new ArrayList<>();
        for (RecipeHolder<Recipe<RecipeInput>> holder : level.getRecipeManager().getAllRecipesFor(type)) {
            if (holder.value().matches(inv, level)) matches.add(holder);
        }
        return matches;
    }

    /** One cut with the first matching recipe: one input item becomes its result. False when none matched. */
    public boolean cut() {
        List<RecipeHolder<? extends Recipe<?>>> recipes = getRecipes();
        if (recipes.isEmpty()) return false;
        output(recipes.get(0).value(), new SingleRecipeInput(input));
        input.shrink(1);
        return true;
    }
}
