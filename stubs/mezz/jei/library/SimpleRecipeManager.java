// Stand-in for JEI's recipe manager: holds the recipes of each category in order, and which of
// them are hidden. Lookups give only the recipes that are not hidden.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

public class SimpleRecipeManager implements IRecipeManager {

    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, Set<Object>> hidden = new LinkedHashMap<>();

    /** Adds recipes to a category, creating the category on first use. */
    public <T> void addRecipes(RecipeType<T> recipeType, Collection<? extends T> list) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    /** The categories, in the order they were first given recipes. */
    public List<RecipeType<?>> getRecipeTypes() {
        return List.copyOf(recipes.keySet());
    }

    /** Every recipe of a category, hidden ones included. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getAllRecipes(RecipeType<T> recipeType) {
        return (List<T>) List.copyOf(recipes.getOrDefault(recipeType, List.of()));
    }

    public <T> boolean isHidden(RecipeType<T> recipeType, T recipe) {
        return hidden.getOrDefault(recipeType, Set.of()).contains(recipe);
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        List<IRecipeCategory<?>> categories = new ArrayList<>();
        for (RecipeType<?> type : recipes.keySet()) categories.add(categoryOf(type));
        return categories::stream;
    }

    private static <T> IRecipeCategory<T> categoryOf(RecipeType<T> type) {
        return () -> type;
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> getAllRecipes(recipeType).stream()
                .filter(r -> !isHidden(recipeType, r));
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> list) {
        hidden.computeIfAbsent(recipeType, t -> new HashSet<>()).addAll(list);
    }

    @Override
    public <T> void unhideRecipes(RecipeType<T> recipeType, Collection<T> list) {
        Set<Object> set = hidden.get(recipeType);
        if (set != null) set.removeAll(list);
    }
}
