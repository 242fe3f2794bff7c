// Stand-in for Create's MillstoneBlockEntity: mills its input item by milling recipes, keeping the last recipe used.
package com.simibubi.create.content.kinetics.millstone;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class MillstoneBlockEntity extends SmartBlockEntity {
    private MillingRecipe lastRecipe;
    private ItemStack input = ItemStack.EMPTY;

    public MillstoneBlockEntity(Level level, BlockPos pos) {
        super(level, pos);
    }

    public void setInput(ItemStack stack) {
        input = stack.copy();
    }

    public ItemStack getInput() {
        return input;
    }

    /**
     * One milling: the cached recipe is reused while it still matches, otherwise the first matching
     * milling recipe is looked up. One input item becomes the recipe's result; nothing happens when
     * no recipe matches.
     */
    public void process() {
        SingleRecipeInput inv = new SingleRecipeInput(input);
        if (lastRecipe == null || !lastRecipe.matches(inv, level)) {
            Optional<RecipeHolder<Recipe<SingleRecipeInput>>> recipe = AllRecipeTypes.MILLING.find(inv, level);
            if (recipe.isEmpty()) return;
            lastRecipe = new MillingRecipe(recipe.get().value());
        }
        output(lastRecipe, inv);
        input.shrink(1);
    }
}
