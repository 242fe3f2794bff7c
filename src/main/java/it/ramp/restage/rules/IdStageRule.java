package it.ramp.restage.rules;

import net.minecraft.resources.ResourceLocation;

/**
 * Regola esatta: blocca una singola ricetta per ResourceLocation esatta.
 *
 * <p>Formato config: {@code "stage_name|id:namespace:path"}
 */
public record IdStageRule(String stage, ResourceLocation recipeId) implements StageRule {

    @Override
    public boolean blocksRecipe(ResourceLocation id) {
        // Exact equality on namespace and path, with no exceptions for this rule type.
        return id.equals(recipeId);
    }
}
