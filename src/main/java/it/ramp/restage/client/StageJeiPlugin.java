package it.ramp.restage.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI integration: hides recipes whose id is stage-blocked.
 *
 * <p>Uses {@code IRecipeManager.hideRecipes()} to hide recipe entries from
 * view without removing the underlying recipe from the game.
 *
 * <p>Hidden recipes are tracked per category so they can be fully restored
 * on the next refresh.
 */
@JeiPlugin
public class StageJeiPlugin implements IModPlugin {

    /**
     * Null whenever JEI has no runtime; refresh() returns early while it is null.
     */
    private static IJeiRuntime jeiRuntime;

    // Tracks every recipe we hid so we can unhide them all on the next refresh.
    // Grouped by recipe type because hideRecipes/unhideRecipes are category-scoped.
    private static final Map<RecipeType, List<Object>> hiddenByType = new LinkedHashMap<>();

    @Nonnull
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("restage", "stages_jei");
    }

    @Override
    public void onRuntimeAvailable(@Nonnull IJeiRuntime runtime) {
        jeiRuntime = runtime;
        // A new runtime starts with nothing hidden by this plugin, so entries left from an earlier
        // runtime must not be unhidden against it.
        hiddenByType.clear();
        // Registered before the first refresh so StageClientCache can trigger later re-evaluations
        // through the same static entry point.
        StageClientCache.setJeiRefreshCallback(StageJeiPlugin::refresh);
        populateBrowserCache(runtime);
        refresh();
    }

    @Override
    public void onRuntimeUnavailable() {
        jeiRuntime = null;
        hiddenByType.clear();
        StageClientCache.setJeiRefreshCallback(null);
        JeiBrowserCache.clear();
    }

    /**
     * Copies all JEI-known items and all client-side recipes with an output
     * into {@link JeiBrowserCache}.
     */
    private static void populateBrowserCache(IJeiRuntime runtime) {
        // Items
        List<JeiBrowserCache.BrowsableItem> newItems = new ArrayList<>();
        for (ItemStack stack : runtime.getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK)) {
            if (stack.isEmpty()) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id != null) {
                newItems.add(new JeiBrowserCache.BrowsableItem(stack.copy(), id));
            }
        }
        JeiBrowserCache.setItems(newItems);

        // Recipes — iterate all client-side recipes and collect those with a usable output
        Minecraft mc = Minecraft.getInstance();
        // Recipes are read only while a level is loaded; otherwise the recipe list of
        // JeiBrowserCache is left as it was.
        if (mc.level != null) {
            List<JeiBrowserCache.BrowsableRecipe> newRecipes = new ArrayList<>();
            for (RecipeHolder<?> holder :
                    mc.level.getRecipeManager().getRecipes()) {
                // A recipe that throws while reporting its result is skipped, so one bad entry
                // does not abort the whole scan.
                try {
                    ItemStack result = holder.value().getResultItem(mc.level.registryAccess());
                    if (result.isEmpty()) continue;
                    ResourceLocation outputId = BuiltInRegistries.ITEM.getKey(result.getItem());
                    if (outputId == null) continue;
                    newRecipes.add(new JeiBrowserCache.BrowsableRecipe(result.copy(), holder.id(), outputId));
                } catch (Exception ignored) {}
            }
            JeiBrowserCache.setRecipes(newRecipes);
        }
    }

    static void refresh() {
        if (jeiRuntime == null) return;
        var rm = jeiRuntime.getRecipeManager();

        // Restore previously hidden recipes before re-evaluating stage state
        unhideAll(rm);

        // Hide blocked recipes in every category
        rm.createRecipeCategoryLookup().get().forEach(c -> hideBlockedInCategory(rm, c.getRecipeType()));
    }

    private static <T> void hideBlockedInCategory(
            IRecipeManager rm, RecipeType<T> recipeType) {
        List<T> blocked = rm.createRecipeLookup(recipeType).get()
                .filter(recipe -> {
                    // Only RecipeHolder entries carry an id to check, so any other recipe object
                    // is never hidden.
                    if (recipe instanceof RecipeHolder<?> holder) {
                        return StageClientCache.isBlocked(holder.id());
                    }
                    return false;
                })
                .collect(Collectors.toList());

        // Types with nothing blocked are not recorded, so unhideAll only touches categories this
        // plugin changed.
        if (!blocked.isEmpty()) {
            rm.hideRecipes(recipeType, blocked);
            // Raw cast because the map stores List<Object>; one list per type, replaced on each
            // pass.
            hiddenByType.put(recipeType, (List) blocked);
        }
    }

    private static void unhideAll(IRecipeManager rm) {
        for (var entry : hiddenByType.entrySet()) {
            rm.unhideRecipes(entry.getKey(), entry.getValue());
        }
        hiddenByType.clear();
    }
}
