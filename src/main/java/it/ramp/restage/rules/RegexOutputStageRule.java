package it.ramp.restage.rules;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Regola output regex: blocca le ricette il cui output item corrisponde
 * a un pattern regex (formato {@code output_regex:pattern}).
 *
 * <h3>Esempi di pattern</h3>
 * <ul>
 *   <li>{@code output_regex:.*iron.*}</li>
 * </ul>
 *
 * Il matching è contro l'intera stringa {@code namespace:item_id} tramite
 * {@link java.util.regex.Matcher#matches}. Aggiungi {@code .*} per corrispondenze parziali.
 */
public final class RegexOutputStageRule implements StageRule {

    private final String                    stage;
    private final Pattern                   pattern;
    private final Set<String>               exceptions;

    /**
     * Stays empty until resolve runs, and until then blocksRecipe returns false for every recipe.
     */
    private Set<ResourceLocation> resolvedRecipeIds = Set.of();

    public RegexOutputStageRule(String stage, Pattern pattern, Set<String> exceptions) {
        this.stage       = stage;
        this.pattern     = pattern;
        this.exceptions  = exceptions;
    }

    /**
     * Scansiona tutte le ricette e raccoglie quelle il cui output corrisponde alla regex.
     *
     * @param allRecipes tutte le ricette iterabili dal RecipeManager
     * @param registries HolderLookup passato a {@code getResultItem}
     */
    public void resolve(Iterable<RecipeHolder<?>> allRecipes, HolderLookup.Provider registries) {
        Set<ResourceLocation> ids = new HashSet<>();
        for (RecipeHolder<?> holder : allRecipes) {
            // A failure while reading one recipe's result skips only that recipe.
            try {
                ItemStack result = holder.value().getResultItem(registries);
                if (result.isEmpty()) continue;
                ResourceLocation outId = BuiltInRegistries.ITEM.getKey(result.getItem());
                // The pattern must match the whole item id: .*iron.* accepts minecraft:iron_ingot,
                // but iron alone does not. Exceptions here are item ids, not recipe ids.
                if (outId != null && pattern.matcher(outId.toString()).matches()
                        && !exceptions.contains(outId.toString())) {
                    ids.add(holder.id());
                }
            } catch (Exception ignored) {}
        }
        // Each resolve replaces the previous result wholesale.
        this.resolvedRecipeIds = Collections.unmodifiableSet(ids);
    }

    @Override public String stage() { return stage; }

    @Override
    public boolean blocksRecipe(ResourceLocation recipeId) {
        return resolvedRecipeIds.contains(recipeId);
    }
}
