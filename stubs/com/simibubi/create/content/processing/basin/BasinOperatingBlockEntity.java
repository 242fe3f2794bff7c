// Stand-in for Create's BasinOperatingBlockEntity: a machine over a basin (mixer or press) that runs a
// mixing or compacting recipe on the basin's slots.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.StacksInput;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class BasinOperatingBlockEntity extends SmartBlockEntity {
    /** The basin's slots; a used-up slot stays as an empty stack. */
    protected final List<ItemStack> basinInputs = new ArrayList<>();

    public BasinOperatingBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    /** Fills the basin's slots with these stacks (copies), replacing what was there. */
    public void setBasinInputs(List<ItemStack> stacks) {
        basinInputs.clear();
        stacks.forEach(s -> basinInputs.add(s.copy()));
    }

    /** Every mixing and compacting recipe that matches the basin's contents, in load order. */
    protected List<RecipeHolder<?>> getMatchingRecipes() {
        StacksInput input = new StacksInput(List.copyOf(basinInputs));
        List<RecipeHolder<?>> matches = new ArrayList<>();
        for (AllRecipeTypes type : List.of(AllRecipeTypes.MIXING, AllRecipeTypes.COMPACTING)) {
            RecipeType<Recipe<RecipeInput>> recipeType = type.getType();
            for (RecipeHolder<Recipe<RecipeInput>> holder : level.getRecipeManager().getAllRecipesFor(recipeType)) {
                if (holder.value().matches(input, level)) matches.add(holder);
            }
        }
        return matches;
    }

    /**
     * One operation: runs the first matching recipe, taking one item from every non-empty slot (a
     * recipe matches only when each non-empty slot pairs with one ingredient). False when none matched.
     */
    public boolean processBasin() {
        List<RecipeHolder<?>> recipes = getMatchingRecipes();
        if (recipes.isEmpty()) return false;
        output(recipes.get(0).value(), new StacksInput(List.copyOf(basinInputs)));
        for (ItemStack slot : basinInputs) {
            if (!slot.isEmpty()) slot.shrink(1);
        }
        return true;
    }
}
