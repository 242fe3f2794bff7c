// Stand-in for Create's MillingRecipe: a milling recipe of the game data, as the millstone keeps it.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Forwards matches, assemble, result and type to a wrapped create:milling recipe; Create's
 * MillingRecipe instead holds its own ingredients and results.
 */
public class MillingRecipe implements Recipe<SingleRecipeInput> {
    private final Recipe<SingleRecipeInput> recipe;

    /** Wraps a loaded recipe of type create:milling. */
    public MillingRecipe(Recipe<SingleRecipeInput> recipe) {
        if (recipe.getType() != AllRecipeTypes.MILLING.getType())
            throw new IllegalArgumentException("Not a milling recipe: " + recipe.getType());
        this.recipe = recipe;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return recipe.matches(input, level);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return recipe.assemble(input, registries);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return recipe.getResultItem(registries);
    }

    @Override
    public RecipeType<?> getType() {
        return recipe.getType();
    }
}
