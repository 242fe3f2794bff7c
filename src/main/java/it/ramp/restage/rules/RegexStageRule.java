package it.ramp.restage.rules;

import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/**
 * Regola regex: blocca le ricette il cui ID completo (namespace:path)
 * corrisponde a un pattern regex.
 *
 * <p>Formato config: {@code "stage_name|regex:pattern"}
 * <p>Es: {@code "endgame|regex:.*iron_elytra.*"}
 */
public record RegexStageRule(
        String stage,
        Pattern pattern,
        Set<String> exceptions
) implements StageRule {

    @Override
    public boolean blocksRecipe(ResourceLocation id) {
        String full = id.toString();
        // Exceptions are checked first by exact recipe id, so they override any pattern match. The
        // pattern must cover the whole id.
        if (exceptions.contains(full)) return false;
        return pattern.matcher(full).matches();
    }
}
