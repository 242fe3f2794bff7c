package it.ramp.restage.rules;

import net.minecraft.resources.ResourceLocation;

/**
 * Regola per una dimensione: blocca l'accesso alla dimensione
 * se il player non possiede lo stage.
 *
 * <p>Formato config: {@code "stage_name|namespace:dimension"}
 * <p>Es: {@code "endgame|endgame:endgame"}
 */
public record DimensionStageRule(String stage, ResourceLocation dimensionId) implements StageRule {

    /**
     * Dimension rules never block recipes, so they only take part in dimension checks.
     */
    @Override
    public boolean blocksRecipe(ResourceLocation id) {
        // Non gestisce le ricette
        return false;
    }

    /** Ritorna true se la regola blocca l'accesso alla dimensione indicata. */
    public boolean blocksDimension(ResourceLocation dim) {
        // Exact match on the full namespace:path id, with no wildcard or namespace-only form.
        return dim.equals(dimensionId);
    }
}
