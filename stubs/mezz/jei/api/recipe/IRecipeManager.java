// Stand-in for JEI's IRecipeManager: JEI's recipes by category, each one shown or hidden.
package mezz.jei.api.recipe;

import java.util.Collection;

public interface IRecipeManager {

    IRecipeCategoriesLookup createRecipeCategoryLookup();

    /** The recipes of a category that are not hidden. */
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes);

    <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> recipes);
}
