/*
 * Holds one criterion configured in the UI editor, as an id, a type name, a target stage and
 * positional string params, and sends it over the network through a stream codec. addToLists
 * resolves the type string with ruleType, builds one recipe rule, dimension rule, unlock condition
 * or item restriction from the params, and appends it to the matching caller-supplied list. For
 * restrictions, applyFlags reads params from index 1 onward as boolean flags and then optional
 * messages, which parseRichMessage turns into plain or colored text. summary reads the same params
 * to build a short label for the GUI list.
 */
package it.ramp.restage.ui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.handler.codec.DecoderException;

import it.ramp.restage.conditions.AdvancementUnlockCondition;
import it.ramp.restage.conditions.CraftUnlockCondition;
import it.ramp.restage.conditions.ItemUnlockCondition;
import it.ramp.restage.conditions.KillUnlockCondition;
import it.ramp.restage.conditions.StagePrerequisiteCondition;
import it.ramp.restage.conditions.StageUnlockCondition;
import it.ramp.restage.items.ItemRestriction;
import it.ramp.restage.items.RestrictionMatcher;
import it.ramp.restage.rules.DimensionStageRule;
import it.ramp.restage.rules.IdStageRule;
import it.ramp.restage.rules.ModStageRule;
import it.ramp.restage.rules.OutputStageRule;
import it.ramp.restage.rules.RegexOutputStageRule;
import it.ramp.restage.rules.RegexStageRule;
import it.ramp.restage.rules.StageRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rappresenta un singolo criterio configurato nell'editor UI.
 *
 * <p>Ogni {@code UIStageRule} definisce quale tipo di criterio usare ({@link UIStageRuleType}),
 * lo stage di destinazione e i parametri. Viene serializzata tramite {@link #STREAM_CODEC}.</p>
 *
 * @param id   identificatore univoco della regola
 * @param type nome del {@link UIStageRuleType} come stringa
 * @param stage identificatore dello stage di destinazione (es. "tier_2")
 * @param params lista immutabile di parametri posizionali; il significato dipende dal tipo
 */
public record UIStageRule(String id, String type, String stage, List<String> params) {

    /**
     * Used only to warn about rules that throw while being converted in addToLists.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UIStageRule.class);

    /**
     * Pairs encode with decode, so the field order written by one must match the order read by the
     * other.
     */
    public static final StreamCodec<FriendlyByteBuf, UIStageRule> STREAM_CODEC =
            StreamCodec.of(UIStageRule::encode, UIStageRule::decode);

    /**
     * Writes the three strings, then a VarInt count, then each param; decode reads them back in
     * exactly this sequence.
     */
    private static void encode(FriendlyByteBuf buf, UIStageRule rule) {
        buf.writeUtf(rule.id());
        buf.writeUtf(rule.type());
        buf.writeUtf(rule.stage());
        buf.writeVarInt(rule.params().size());
        for (String p : rule.params()) buf.writeUtf(p);
    }

    private static UIStageRule decode(FriendlyByteBuf buf) {
        String id    = buf.readUtf();
        String type  = buf.readUtf();
        String stage = buf.readUtf();
        int    size  = buf.readVarInt();
        // Each param is a string with at least a one-byte length prefix, so a count larger than
        // the remaining readable bytes cannot be satisfied. For example, a count of 1000 with 20
        // bytes left throws before any list is sized from it.
        if (size < 0 || size > buf.readableBytes()) {
            throw new DecoderException(
                    "Invalid params count: " + size + " (readable bytes: " + buf.readableBytes() + ")");
        }
        List<String> params = new ArrayList<>(size);
        for (int i = 0; i < size; i++) params.add(buf.readUtf());
        // Wraps the decoded list so callers cannot change a received rule's params.
        return new UIStageRule(
                id, type, stage,
                Collections.unmodifiableList(params)
        );
    }

    /**
     * Restituisce il {@link UIStageRuleType} corrispondente al tipo salvato come stringa.
     * Ritorna {@link UIStageRuleType#ID_RULE} se il tipo non è riconosciuto.
     */
    public UIStageRuleType ruleType() {
        // valueOf needs an exact, case-sensitive constant name, so an unknown or differently cased
        // type is treated as ID_RULE, and params[0] is then read as a recipe id.
        try { return UIStageRuleType.valueOf(type); }
        catch (IllegalArgumentException e) { return UIStageRuleType.ID_RULE; }
    }

    /** Restituisce una stringa di sintesi leggibile per la visualizzazione nella lista della GUI. */
    public String summary() {
        UIStageRuleType rt = ruleType();
        // The first param is the main value; "?" stands in when there are no params.
        String main = params.isEmpty() ? "?" : params.get(0);
        // Example: ITEM_CONDITION with ["minecraft:diamond", "5"] gives "minecraft:diamond x5".
        // Count types are checked before exception types.
        if (rt.hasCount && params.size() > 1) return main + " x" + params.get(1);
        // Example: MOD_RULE with ["create", "a", "b"] gives "create (+2 eccezioni)". Restriction
        // types always show only the main value.
        if (rt.hasExceptions && params.size() > 1) return main + " (+" + (params.size() - 1) + " eccezioni)";
        return main;
    }

    /**
     * Factory method che genera un UUID casuale per la nuova regola.
     */
    public static UIStageRule create(String type, String stage, List<String> params) {
        // Copies the caller's list before wrapping it, so later changes to that list do not reach
        // the rule.
        return new UIStageRule(
                UUID.randomUUID().toString(),
                type, stage,
                Collections.unmodifiableList(new ArrayList<>(params))
        );
    }

    // ── Conversione ─────────────────────────────────────────────────────────

    /**
     * Aggiunge la regola corrispondente alla lista appropriata (ricette, dimensioni, condizioni o restrizioni).
     * Il tipo di regola determina in quale lista viene inserita.
     *
     * @param recipeRules      destinazione per le regole di copertura ricette
     * @param dimensionRules   destinazione per le regole di blocco dimensioni
     * @param conditions       destinazione per le condizioni di sblocco
     * @param restrictions     destinazione per le restrizioni sugli item
     */
    public void addToLists(
            List<StageRule> recipeRules,
            List<DimensionStageRule> dimensionRules,
            List<StageUnlockCondition> conditions,
            List<ItemRestriction> restrictions
    ) {
        // Every branch reads params.get(0), so a rule without params adds nothing.
        if (params.isEmpty()) return;
        // Pattern.compile can throw on bad regex syntax; because the add comes after compiling, a
        // failing rule adds nothing and is only logged below.
        try {
            switch (ruleType()) {
                case MOD_RULE -> {
                    // Params after the first are exceptions; the set drops duplicates.
                    Set<String> exc = params.size() > 1 ? new HashSet<>(params.subList(1, params.size())) : Set.of();
                    recipeRules.add(new ModStageRule(stage, params.get(0), exc));
                }
                case ID_RULE -> {
                    // tryParse yields null for a malformed id, and the rule is then skipped
                    // without a log entry.
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    if (rl != null) recipeRules.add(new IdStageRule(stage, rl));
                }
                case REGEX_RULE -> {
                    Set<String> exc = params.size() > 1 ? new HashSet<>(params.subList(1, params.size())) : Set.of();
                    recipeRules.add(new RegexStageRule(stage, Pattern.compile(params.get(0)), exc));
                }
                case OUTPUT_REGEX_RULE -> {
                    Set<String> exc = params.size() > 1 ? new HashSet<>(params.subList(1, params.size())) : Set.of();
                    recipeRules.add(new RegexOutputStageRule(stage, Pattern.compile(params.get(0)), exc));
                }
                case OUTPUT_RULE -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    if (rl != null) recipeRules.add(new OutputStageRule(stage, rl));
                }
                case DIMENSION_RULE -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    if (rl != null) dimensionRules.add(new DimensionStageRule(stage, rl));
                }
                case ITEM_CONDITION -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    // The count comes from params[1] after trimming and defaults to 1 when it is
                    // missing or not an integer. For example, " 3 " gives 3 and "abc" gives 1;
                    // zero and negative values pass through unchanged.
                    int count = params.size() > 1 ? safeInt(params.get(1), 1) : 1;
                    if (rl != null) conditions.add(new ItemUnlockCondition(stage, rl, count));
                }
                case KILL_CONDITION -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    int count = params.size() > 1 ? safeInt(params.get(1), 1) : 1;
                    if (rl != null) conditions.add(new KillUnlockCondition(stage, rl, count));
                }
                case CRAFT_CONDITION -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    int count = params.size() > 1 ? safeInt(params.get(1), 1) : 1;
                    if (rl != null) conditions.add(new CraftUnlockCondition(stage, rl, count));
                }
                case ADVANCEMENT_CONDITION -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    if (rl != null) conditions.add(new AdvancementUnlockCondition(stage, rl));
                }
                case STAGE_PREREQUISITE -> {
                    // An empty prerequisite stage name adds no condition.
                    if (!params.get(0).isEmpty())
                        conditions.add(new StagePrerequisiteCondition(stage, params.get(0)));
                }
                case ITEM_RESTRICTION -> {
                    ResourceLocation rl = ResourceLocation.tryParse(params.get(0));
                    // Flags and messages are set before the restriction is added to the list.
                    if (rl != null) { ItemRestriction r = new ItemRestriction(stage, RestrictionMatcher.ofItem(rl)); applyFlags(r); restrictions.add(r); }
                }
                case TAG_RESTRICTION -> {
                    // Tag and mod values are passed to the matcher as typed, with no id parsing.
                    ItemRestriction r = new ItemRestriction(stage, RestrictionMatcher.ofTag(params.get(0))); applyFlags(r); restrictions.add(r);
                }
                case MOD_RESTRICTION -> {
                    ItemRestriction r = new ItemRestriction(stage, RestrictionMatcher.ofMod(params.get(0))); applyFlags(r); restrictions.add(r);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[Stages] Invalid UI rule {} ({}): {}", id, type, e.getMessage());
        }
    }

    /**
     * Fixed positional layout: 1 pickup, 2 inventory storage, 3 equip, 4 right click, 5 left
     * click, 6 attack, 7 pickup message, 8 drop message, 9 usage message. Indices beyond the list
     * are left unset, and a present flag is false unless it reads "true".
     */
    private void applyFlags(ItemRestriction r) {
        if (params.size() > 1) r.setCanPickedUp(safeBool(params.get(1)));
        if (params.size() > 2) r.setCanBeStoredInInventory(safeBool(params.get(2)));
        if (params.size() > 3) r.setCanBeEquipped(safeBool(params.get(3)));
        if (params.size() > 4) r.setCanItemBeRightClicked(safeBool(params.get(4)));
        if (params.size() > 5) r.setCanItemBeLeftClicked(safeBool(params.get(5)));
        if (params.size() > 6) r.setCanAttack(safeBool(params.get(6)));
        if (params.size() > 7 && !params.get(7).isEmpty()) {
            // The message is parsed once, and the same Component is returned for every stack.
            Component msg = parseRichMessage(params.get(7));
            r.setPickupMessage(stack -> msg);
        }
        if (params.size() > 8 && !params.get(8).isEmpty()) {
            Component msg = parseRichMessage(params.get(8));
            r.setDropMessage(stack -> msg);
        }
        if (params.size() > 9 && !params.get(9).isEmpty()) {
            Component msg = parseRichMessage(params.get(9));
            r.setUsageMessage(stack -> msg);
        }
    }

    /** Parsea un messaggio plain-text o JSON con colori (array di oggetti {text,color}). */
    static Component parseRichMessage(String msg) {
        // A null or empty message gives an empty component.
        if (msg == null || msg.isEmpty()) return Component.empty();
        // Only text starting with "[" is tried as JSON. For example, "[Warning] hot" fails to
        // parse and comes back unchanged as a literal.
        if (!msg.startsWith("[")) return Component.literal(msg);
        try {
            JsonArray arr = JsonParser.parseString(msg).getAsJsonArray();
            MutableComponent root = Component.empty();
            for (JsonElement el : arr) {
                JsonObject obj = el.getAsJsonObject();
                // A segment without "text" still adds an empty part, which keeps its color if one
                // is given.
                String text = obj.has("text") ? obj.get("text").getAsString() : "";
                MutableComponent part = Component.literal(text);
                if (obj.has("color")) {
                    // The color is read as an int, and the mask drops the alpha byte. For example,
                    // 0xFFFF0000 (-65536) becomes 0xFF0000, which is red.
                    int argb = obj.get("color").getAsInt();
                    part = part.withStyle(Style.EMPTY
                            .withColor(TextColor.fromRgb(argb & 0xFFFFFF)));
                }
                root.append(part);
            }
            return root;
        } catch (Exception e) {
            return Component.literal(msg);
        }
    }

    private static int safeInt(String s, int def) {
        // Whitespace is trimmed before parsing; only a NumberFormatException falls back to the
        // default.
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    private static boolean safeBool(String s) {
        // Only "true" in any case, after trimming, gives true; values such as "yes" or "1" give
        // false.
        return "true".equalsIgnoreCase(s.trim());
    }
}
