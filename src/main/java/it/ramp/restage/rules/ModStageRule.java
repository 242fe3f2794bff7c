package it.ramp.restage.rules;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Regola mod: blocca tutte le ricette di un namespace (mod),
 * salvo le eccezioni esplicite specificate.
 *
 * <p>Formato config: {@code "stage_name|mod:modid|exc1,exc2"}
 * <p>Es: {@code "early|mod:extendedcrafting|extendedcrafting:shaped/ritual/blank_piece"}
 */
public record ModStageRule(String stage, String modId, Set<String> exceptions) implements StageRule {

    @Override
    public boolean blocksRecipe(ResourceLocation recipeId) {
        // Exceptions are full recipe ids compared as strings, such as
        // "extendedcrafting:shaped/ritual/blank_piece", and they win over the namespace match.
        if (exceptions.contains(recipeId.toString())) return false;
        return recipeId.getNamespace().equals(modId);
    }
}
