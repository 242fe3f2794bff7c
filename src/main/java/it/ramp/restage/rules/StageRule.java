package it.ramp.restage.rules;

import net.minecraft.resources.ResourceLocation;

/**
 * Regola di blocco ricetta agganciata a uno stage.
 *
 * <p>Formato config:
 * <ul>
 *   <li>{@code "nome_stage|mod:modid|exc1,exc2"}   — blocca tutta la mod tranne le eccezioni</li>
 *   <li>{@code "nome_stage|id:namespace:path"}        — blocca solo questa ricetta specifica</li>
 *   <li>{@code "nome_stage|regex:pattern"}             — blocca ricette il cui ID corrisponde al regex</li>
 * </ul>
 */
public sealed interface StageRule
        permits ModStageRule, IdStageRule, RegexStageRule, DimensionStageRule, OutputStageRule, RegexOutputStageRule {

    /** Stage a cui appartiene questa regola. */
    String stage();

    /**
     * Ritorna {@code true} se questa regola blocca la ricetta con l'ID indicato.
     *
     * @param recipeId ID della ricetta da valutare
     */
    boolean blocksRecipe(ResourceLocation recipeId);
}
