package it.ramp.restage.rules;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Regola output: blocca le ricette che producono un item specifico.
 *
 * <p>Formato config: {@code "stage_name|output:namespace:item_id"}
 * <p>Es: {@code "mid|output:minecraft:crafting_table"}
 *
 * <p>Le ID delle ricette da bloccare vengono determinate a runtime tramite
 * {@link #resolve(Iterable, HolderLookup.Provider)}.
 */
public final class OutputStageRule implements StageRule {

    private final String           stage;
    private final ResourceLocation outputItem;

    /** Ricette il cui risultato coincide con {@link #outputItem} — popolate da {@link #resolve}. */
    private Set<ResourceLocation> resolvedRecipeIds = Set.of();

    public OutputStageRule(String stage, ResourceLocation outputItem) {
        this.stage      = stage;
        this.outputItem = outputItem;
    }

    @Override
    public String stage() {
        return stage;
    }

    /** L'item di output bloccato (es. minecraft:crafting_table). */
    public ResourceLocation outputItem() {
        return outputItem;
    }

    /**
     * Scansiona tutte le ricette e raccoglie quelle che producono {@link #outputItem}.
     *
     * @param allRecipes tutte le ricette iterabili dal RecipeManager
     * @param registries HolderLookup passato a {@code getResultItem}
     */
    public void resolve(Iterable<RecipeHolder<?>> allRecipes, HolderLookup.Provider registries) {
        // A fresh set is built on each call, so recipes gone since the previous resolve stop being
        // blocked.
        Set<ResourceLocation> ids = new HashSet<>();
        for (RecipeHolder<?> holder : allRecipes) {
            // A failure while reading one recipe's result skips only that recipe, and the scan
            // goes on.
            try {
                ItemStack result = holder.value().getResultItem(registries);
                // A recipe with an empty result stack can never match an output item.
                if (result.isEmpty()) continue;
                ResourceLocation outId = BuiltInRegistries.ITEM.getKey(result.getItem());
                if (outputItem.equals(outId)) {
                    ids.add(holder.id());
                }
            } catch (Exception ignored) {
                // Ricetta il cui output non è risolvibile: ignorata
            }
        }
        // The set is swapped whole rather than filled in place, and callers get an unmodifiable
        // view.
        this.resolvedRecipeIds = Collections.unmodifiableSet(ids);
    }

    @Override
    public boolean blocksRecipe(ResourceLocation recipeId) {
        // Before the first resolve the set is empty, so this rule blocks nothing.
        return resolvedRecipeIds.contains(recipeId);
    }
}
