/*
 * Turns config strings of the form stage|type:args into typed unlock conditions, at most one per
 * entry. parse walks the list and hands each entry to parseOne, which splits on the first pipe,
 * trims both halves and picks a branch by the prefix of the remainder. The item, kill and craft
 * branches follow one path: split the rest into namespace, path and count, build the id with
 * tryParse, and keep the entry only when the count is positive. Malformed entries are logged and
 * dropped instead of thrown, so one bad line never stops the rest from loading.
 */
package it.ramp.restage.conditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parsa le stringhe di {@code unlockConditions} nel formato:
 * <pre>
 *   [stage]|item:&lt;namespace:id&gt;:&lt;count&gt;
 *   [stage]|kill:&lt;namespace:id&gt;:&lt;count&gt;
 *   [stage]|advancement:&lt;namespace:id&gt;
 *   [stage]|craft:&lt;namespace:id&gt;:&lt;count&gt;
 *   [stage]|prereq:&lt;required_stage_name&gt;
 * </pre>
 * Le stringhe con formato invalido vengono scartate con un warning nel log.
 */
public final class ConditionParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionParser.class);

    private ConditionParser() {}

    /**
     * Converte una lista di stringhe config in condizioni tipizzate.
     * Le stringhe invalide vengono ignorate.
     */
    public static List<StageUnlockCondition> parse(List<? extends String> entries) {
        // Entries that parseOne rejects come back as null and are skipped here, so the result can
        // be shorter than the input, or empty.
        List<StageUnlockCondition> result = new ArrayList<>();
        for (String entry : entries) {
            StageUnlockCondition cond = parseOne(entry);
            if (cond != null) result.add(cond);
        }
        return Collections.unmodifiableList(result);
    }

    private static StageUnlockCondition parseOne(String entry) {
        // Null or blank entries are dropped without a warning, unlike every other rejection below.
        if (entry == null || entry.isBlank()) return null;

        // indexOf finds the first pipe, so the stage name can never contain '|', while the
        // remainder may.
        int pipe = entry.indexOf('|');
        if (pipe < 0) {
            LOGGER.warn("[Stages] Invalid condition format (missing '|'): {}", entry);
            return null;
        }
        // An entry that starts with '|' gives an empty stage name, and nothing here rejects it.
        String stage = entry.substring(0, pipe).trim();
        String rest  = entry.substring(pipe + 1).trim();

        if (rest.startsWith("item:")) {
            // With limit 3, "minecraft:stone:16" splits into "minecraft", "stone" and "16";
            // anything after the second colon stays in the count part, so "a:b:1:2" gets the count
            // text "1:2" and fails in parseCount.
            String[] p = rest.substring("item:".length()).split(":", 3);
            if (p.length < 3) { warn(entry); return null; }
            ResourceLocation rl = ResourceLocation.tryParse(p[0] + ":" + p[1]);
            if (rl == null) { warn(entry); return null; }
            int count = parseCount(p[2], entry);
            // A zero or negative count drops the entry with no log line; only non-numeric text is
            // warned about, inside parseCount.
            return count > 0 ? new ItemUnlockCondition(stage, rl, count) : null;

        } else if (rest.startsWith("kill:")) {
            String[] p = rest.substring("kill:".length()).split(":", 3);
            if (p.length < 3) { warn(entry); return null; }
            ResourceLocation rl = ResourceLocation.tryParse(p[0] + ":" + p[1]);
            if (rl == null) { warn(entry); return null; }
            int count = parseCount(p[2], entry);
            return count > 0 ? new KillUnlockCondition(stage, rl, count) : null;

        } else if (rest.startsWith("advancement:")) {
            // The whole remainder is the id and is not split on colons, so ids with slashes such
            // as "minecraft:story/root" parse as written, and no count is read.
            String rlStr = rest.substring("advancement:".length()).trim();
            ResourceLocation rl = ResourceLocation.tryParse(rlStr);
            if (rl == null) { warn(entry); return null; }
            return new AdvancementUnlockCondition(stage, rl);

        } else if (rest.startsWith("craft:")) {
            String[] p = rest.substring("craft:".length()).split(":", 3);
            if (p.length < 3) { warn(entry); return null; }
            ResourceLocation rl = ResourceLocation.tryParse(p[0] + ":" + p[1]);
            if (rl == null) { warn(entry); return null; }
            int count = parseCount(p[2], entry);
            return count > 0 ? new CraftUnlockCondition(stage, rl, count) : null;

        } else if (rest.startsWith("prereq:")) {
            // Only emptiness is checked; nothing here verifies that the required stage exists.
            String req = rest.substring("prereq:".length()).trim();
            if (req.isEmpty()) { warn(entry); return null; }
            return new StagePrerequisiteCondition(stage, req);

        } else {
            LOGGER.warn("[Stages] Unknown condition type (expected item/kill/advancement/craft/prereq): {}", entry);
            return null;
        }
    }

    /**
     * Returns -1 for text that is not an integer, including values past the int range, so the
     * callers' count > 0 test drops the entry after this warning.
     */
    private static int parseCount(String s, String entry) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            LOGGER.warn("[Stages] Invalid count '{}' in: {}", s, entry);
            return -1;
        }
    }

    private static void warn(String entry) {
        LOGGER.warn("[Stages] Invalid condition format: {}", entry);
    }
}
