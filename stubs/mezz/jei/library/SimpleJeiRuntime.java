// Stand-in for JEI's runtime: its recipe manager and the ingredients it lists, built by the
// launcher from the game's recipes (grouped by recipe type) and items.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public class SimpleJeiRuntime implements IJeiRuntime, IIngredientManager {

    private final SimpleRecipeManager recipeManager = new SimpleRecipeManager();
    private final Map<IIngredientType<?>, List<Object>> ingredients = new LinkedHashMap<>();

    /**
     * A runtime with one JEI category per game recipe type (uid: the recipe type's id; recipes:
     * the RecipeHolders of that type, in load order) and the given item stacks as ingredients.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SimpleJeiRuntime of(RecipeManager recipes, Collection<ItemStack> items) {
        SimpleJeiRuntime runtime = new SimpleJeiRuntime();
        Map<ResourceLocation, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            byType.computeIfAbsent(holder.value().getType().id(), k -> new ArrayList<>()).add(holder);
        }
        byType.forEach((uid, holders) -> runtime.recipeManager.addRecipes(
                new RecipeType<RecipeHolder<?>>(uid, (Class) RecipeHolder.class), holders));
        runtime.addIngredients(VanillaTypes.ITEM_STACK, items);
        return runtime;
    }

    public <V> void addIngredients(IIngredientType<V> type, Collection<? extends V> list) {
        List<Object> all = ingredients.computeIfAbsent(type, t -> new ArrayList<>());
        // Each ingredient is checked against the type's class, as JEI does on registration.
        for (V v : list) all.add(type.getIngredientClass().cast(v));
    }

    @Override
    public SimpleRecipeManager getRecipeManager() {
        return recipeManager;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
        return (Collection<V>) List.copyOf(ingredients.getOrDefault(ingredientType, List.of()));
    }
}
