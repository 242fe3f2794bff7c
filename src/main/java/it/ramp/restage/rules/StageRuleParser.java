package it.ramp.restage.rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser delle regole di stage da stringa di configurazione.
 *
 * <p>Formato ricetta:
 * <ul>
 *   <li>{@code "stage|mod:modid"}                          → blocca tutta la mod</li>
 *   <li>{@code "stage|mod:modid|exc1,exc2"}                → blocca la mod con eccezioni</li>
 *   <li>{@code "stage|id:namespace:recipe_path"}           → blocca una ricetta specifica</li>
 *   <li>{@code "stage|regex:pattern"}                      → blocca per pattern regex sull'ID</li>
 *   <li>{@code "stage|output:namespace:item_id"}           → blocca le ricette che producono l'item</li>
 *   <li>{@code "stage|output_regex:pattern"}               → blocca le ricette il cui output matcha il regex</li>
 * </ul>
 *
 * <p>Formato dimensione:
 * <ul>
 *   <li>{@code "stage|namespace:dimension_id"}</li>
 * </ul>
 *
 * <p>Separatore campi: {@code |}
 */
public final class StageRuleParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(StageRuleParser.class);

    private StageRuleParser() {}

    // -------------------------------------------------------------------------
    // Parsing regole ricette
    // -------------------------------------------------------------------------

    /**
     * Analizza una lista di stringhe di regole per le ricette.
     *
     * @param entries lista grezza dalle impostazioni
     * @return lista non modificabile di {@link StageRule} valide
     */
    public static List<StageRule> parseRecipeRules(List<? extends String> entries) {
        List<StageRule> rules = new ArrayList<>();
        for (String entry : entries) {
            StageRule rule = parseRecipeRule(entry);
            // Invalid entries are skipped, so one bad line never stops the others from loading,
            // and order is kept.
            if (rule != null) rules.add(rule);
        }
        return Collections.unmodifiableList(rules);
    }

    private static StageRule parseRecipeRule(String entry) {
        // Null or blank entries are dropped without a warning.
        if (entry == null || entry.isBlank()) return null;

        // A limit of 3 leaves any further '|' inside the exceptions field. For "a|mod:x|b|c",
        // "b|c" becomes a single exception.
        String[] parts = entry.split("\\|", 3);
        if (parts.length < 2) {
            LOGGER.warn("[Stages] Invalid rule format (missing '|'): {}", entry);
            return null;
        }

        // The stage name is not checked, so "|mod:x" gives a rule with an empty stage.
        String stage      = parts[0].trim();
        String typeAndValue = parts[1].trim();
        // Exceptions are parsed for every type, but only mod, regex and output_regex rules keep
        // them. Id and output rules ignore the third field.
        Set<String> exceptions = parts.length == 3
                ? parseExceptions(parts[2])
                : Set.of();

        if (typeAndValue.startsWith("mod:")) {
            String modId = typeAndValue.substring("mod:".length()).trim();
            // An empty mod id returns null with no warning, unlike the other invalid cases.
            if (modId.isEmpty()) return null;
            return new ModStageRule(stage, modId, exceptions);
        }

        if (typeAndValue.startsWith("id:")) {
            String rest = typeAndValue.substring("id:".length()).trim();
            // tryParse returns null instead of throwing. A value with no namespace gets the
            // minecraft namespace.
            ResourceLocation rl = ResourceLocation.tryParse(rest);
            if (rl == null) {
                LOGGER.warn("[Stages] Invalid ResourceLocation in id rule: {}", entry);
                return null;
            }
            return new IdStageRule(stage, rl);
        }

        if (typeAndValue.startsWith("regex:")) {
            String pattern = typeAndValue.substring("regex:".length()).trim();
            try {
                return new RegexStageRule(stage, Pattern.compile(pattern), exceptions);
            } catch (PatternSyntaxException e) {
                LOGGER.warn("[Stages] Invalid regex '{}': {}", pattern, e.getMessage());
                return null;
            }
        }

        if (typeAndValue.startsWith("output_regex:")) {
            String pattern = typeAndValue.substring("output_regex:".length()).trim();
            try {
                return new RegexOutputStageRule(stage, Pattern.compile(pattern), exceptions);
            } catch (PatternSyntaxException e) {
                LOGGER.warn("[Stages] Invalid regex '{}': {}", pattern, e.getMessage());
                return null;
            }
        }

        if (typeAndValue.startsWith("output:")) {
            String rest = typeAndValue.substring("output:".length()).trim();
            ResourceLocation rl = ResourceLocation.tryParse(rest);
            if (rl == null) {
                LOGGER.warn("[Stages] Invalid ResourceLocation in output rule: {}", entry);
                return null;
            }
            return new OutputStageRule(stage, rl);
        }

        LOGGER.warn("[Stages] Unknown rule type (expected mod/id/regex/output): {}", entry);
        return null;
    }

    // -------------------------------------------------------------------------
    // Parsing regole dimensioni
    // -------------------------------------------------------------------------

    /**
     * Analizza una lista di stringhe di regole per le dimensioni.
     *
     * @param entries lista grezza dalle impostazioni
     * @return lista non modificabile di {@link DimensionStageRule} valide
     */
    public static List<DimensionStageRule> parseDimensionRules(List<? extends String> entries) {
        List<DimensionStageRule> rules = new ArrayList<>();
        for (String entry : entries) {
            DimensionStageRule rule = parseDimensionRule(entry);
            if (rule != null) rules.add(rule);
        }
        // Invalid dimension entries are dropped after their warning.
        return Collections.unmodifiableList(rules);
    }

    private static DimensionStageRule parseDimensionRule(String entry) {
        if (entry == null || entry.isBlank()) return null;

        // Only the first '|' splits the entry. Anything after it, further pipes included, becomes
        // the dimension string and then fails to parse.
        int pipe = entry.indexOf('|');
        if (pipe < 0) {
            LOGGER.warn("[Stages] Invalid dimension rule format (missing '|'): {}", entry);
            return null;
        }

        String stage = entry.substring(0, pipe).trim();
        String dimStr = entry.substring(pipe + 1).trim();
        ResourceLocation dim = ResourceLocation.tryParse(dimStr);
        if (dim == null) {
            LOGGER.warn("[Stages] Invalid dimension ResourceLocation: {}", entry);
            return null;
        }

        return new DimensionStageRule(stage, dim);
    }

    // -------------------------------------------------------------------------
    // Helper interni
    // -------------------------------------------------------------------------

    private static Set<String> parseExceptions(String csv) {
        Set<String> result = new HashSet<>();
        for (String s : csv.split(",")) {
            String t = s.trim();
            // Empty items from doubled or trailing commas are dropped, and duplicates collapse
            // into one.
            if (!t.isEmpty()) result.add(t);
        }
        return Collections.unmodifiableSet(result);
    }
}
