/*
 * Defines the mod's server configuration schema with NeoForge's ModConfigSpec builder: one toggle
 * for the in-game GUI, one for block notifications, a set of player-facing message templates,
 * three string-list rule tables and an output path for generated scripts. A single static
 * initializer pushes a "stages" section, defines every value under it, pops the section and then
 * builds SPEC, which Restage registers as a SERVER config. Other classes read the values through
 * these public static handles with get(), so the key names and defaults here are what appear in
 * the generated TOML file.
 */
package it.ramp.restage;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ReStageConfig {

    /**
     * Shared builder used during static initialization; each comment() call attaches help text to
     * the very next define() or push(), so the two must stay paired and in order.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned last, after the section is popped; building earlier would leave out every value
     * defined after that point.
     */
    public static final ModConfigSpec SPEC;

    // ── GUI configurazione in-game ────────────────────────────────────────
    public static final ModConfigSpec.BooleanValue ENABLE_GUI;

    // ── Blocco notifiche ─────────────────────────────────────────────────
    public static final ModConfigSpec.BooleanValue STAGE_NOTIFY_ON_BLOCK;

    /**
     * The message templates below are plain strings using Minecraft § formatting codes; where a
     * value's help text names a %s placeholder, the default carries exactly one, and edited
     * defaults should keep it.
     */
    public static final ModConfigSpec.ConfigValue<String> STAGE_GRANT_TITLE;
    public static final ModConfigSpec.ConfigValue<String> STAGE_GRANT_SUBTITLE;
    public static final ModConfigSpec.ConfigValue<String> STAGE_GRANT_CHAT_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_DIMENSION_BLOCKED_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_MACHINE_BLOCKED_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_CRAFT_BLOCKED_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_MISSING_ITEMS_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_CONDITION_NOT_MET_MSG;
    public static final ModConfigSpec.ConfigValue<String> STAGE_ITEM_BLOCKED_TOOLTIP;
    public static final ModConfigSpec.ConfigValue<String> ITEM_RESTRICT_PICKUP_MSG;
    public static final ModConfigSpec.ConfigValue<String> ITEM_RESTRICT_INVENTORY_MSG;
    public static final ModConfigSpec.ConfigValue<String> ITEM_RESTRICT_EQUIP_MSG;
    public static final ModConfigSpec.ConfigValue<String> ITEM_RESTRICT_USE_MSG;
    public static final ModConfigSpec.ConfigValue<String> ITEM_RESTRICT_ATTACK_MSG;
    /**
     * Each rule list holds raw strings; the spec only checks that every entry is a String, so the
     * pipe-separated syntax from the section header is not validated here.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STAGE_RECIPE_RULES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STAGE_DIMENSION_RULES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STAGE_UNLOCK_CONDITIONS;
    /**
     * Relative path of the script written by the in-game UI, resolved against the game folder
     * according to its help text.
     */
    public static final ModConfigSpec.ConfigValue<String> STAGE_UI_OUTPUT_PATH;

    static {
        // The section header documents the rule syntax, and push("stages") nests every following
        // key under a stages table until the matching pop. For example, the unlock entry
        // "iron|kill:minecraft:zombie:10" splits on | into stage iron and a kill condition on
        // minecraft:zombie with a count of 10.
        BUILDER.comment(
            "═══════════════════════════════════",
            " STAGE SYSTEM",
            " Locks recipes/dimensions based on the player's stage.",
            " recipeRules format:",
            "   stage|mod:modid|exc1,exc2   (block entire mod with exceptions)",
            "   stage|id:ns:path            (block a single recipe)",
            "   stage|regex:.*pattern.*     (block by regex on the full id)",
            "   stage|output:ns:item        (block all recipes that produce that item)",
            " dimensionRules format: stage|ns:dim_id",
            " unlockConditions format:",
            "   stage|item:ns:path:count    (submit items - manual)",
            "   stage|kill:ns:entity:count  (kill entity - automatic)",
            "   stage|advancement:ns:adv    (advancement - automatic)",
            "   stage|craft:ns:item:count   (craft item - automatic)",
            "═══════════════════════════════════"
        ).push("stages");

        // StageCommands reads this in the /restage gui permission check, so turning it off hides
        // that subcommand from every command source.
        ENABLE_GUI = BUILDER.comment("If true, the in-game configuration GUI (G key and /restage gui command) is available.")
                .define("enableGui", true);

        // ── Blocco notifiche ─────────────────────────────────────────────
        STAGE_NOTIFY_ON_BLOCK = BUILDER.comment(
                "If true, sends a message to the player when an action is blocked by a stage.")
                .define("notifyOnBlock", true);

        // ── Sblocco stage ────────────────────────────────────────────────
        STAGE_GRANT_TITLE = BUILDER.comment(
                "Title shown to the player when a stage is unlocked.")
                .define("grantTitle", "§a§lStage Unlocked!");

        // The default is just %s behind a formatting prefix, so the subtitle shows only the stage
        // name.
        STAGE_GRANT_SUBTITLE = BUILDER.comment(
                "Subtitle shown with the title. Use %s for the stage name.")
                .define("grantSubtitle", "§f%s");

        STAGE_GRANT_CHAT_MSG = BUILDER.comment(
                "Chat message when a stage is unlocked. Use %s for the stage name.")
                .define("grantChatMsg", "§a[Stages] §fStage §e%s§f unlocked!");

        // ── Blocco dimensione ────────────────────────────────────────────
        STAGE_DIMENSION_BLOCKED_MSG = BUILDER.comment(
                "Message when a player is prevented from entering a dimension. Use %s for the required stage name.")
                .define("dimensionBlockedMsg", "§c[Stages] §fYou don't have stage §e%s§f to enter this dimension.");

        // ── Blocco macchine ──────────────────────────────────────────────
        STAGE_MACHINE_BLOCKED_MSG = BUILDER.comment(
                "Message sent to nearby players when a machine cannot work due to a stage. Use %s for the stage name.")
                .define("machineBlockedMsg", "§c[Stages] §fThis machine cannot work: recipe locked by stage §e%s§f.");

        // ── Blocco crafting manuale ──────────────────────────────────────
        STAGE_CRAFT_BLOCKED_MSG = BUILDER.comment(
                "Message when manual crafting is blocked. Use %s for the required stage name.")
                .define("craftBlockedMsg", "§c[Stages] §fYou don't have stage §e%s§f to craft this.");

        // ── Condizioni sblocco tramite oggetti ───────────────────────────
        STAGE_MISSING_ITEMS_MSG = BUILDER.comment(
                "Message when items are missing to unlock a stage. Use %s for the condition description.")
                .define("missingItemsMsg", "§c[Stages] §fYou are missing §e%s§f.");

        // ── Condizioni generiche ─────────────────────────────────────────
        STAGE_CONDITION_NOT_MET_MSG = BUILDER.comment(
                "Message when a condition is not satisfied. Use %s for the condition description.")
                .define("conditionNotMetMsg", "§c[Stages] §fCondition not met: §e%s§f.");

        // ── Tooltip item bloccati ────────────────────────────────────────
        STAGE_ITEM_BLOCKED_TOOLTIP = BUILDER.comment(
                "Tooltip shown on items whose recipes are all locked by a stage. Use %s for the stage name.")
                .define("itemBlockedTooltip", "§c[Stages] Recipe locked by stage §e%s");

        // ── Blocco interazione item ──────────────────────────────────────
        ITEM_RESTRICT_PICKUP_MSG = BUILDER.comment(
                "Message when picking up an item is blocked by a restriction. Use %s for the stage name.")
                .define("itemRestrictPickupMsg", "§c[Stages] §fYou cannot pick up this item: stage §e%s§f required.");

        ITEM_RESTRICT_INVENTORY_MSG = BUILDER.comment(
                "Message when an item is ejected from the inventory by a restriction. Use %s for the stage name.")
                .define("itemRestrictInventoryMsg", "§c[Stages] §fItem removed from inventory: stage §e%s§f required.");

        ITEM_RESTRICT_EQUIP_MSG = BUILDER.comment(
                "Message when equipping an item is blocked by a restriction. Use %s for the stage name.")
                .define("itemRestrictEquipMsg", "§c[Stages] §fYou cannot equip this item: stage §e%s§f required.");

        ITEM_RESTRICT_USE_MSG = BUILDER.comment(
                "Message when using (right-click) an item is blocked by a restriction. Use %s for the stage name.")
                .define("itemRestrictUseMsg", "§c[Stages] §fYou cannot use this item: stage §e%s§f required.");

        ITEM_RESTRICT_ATTACK_MSG = BUILDER.comment(
                "Message when attacking with an item is blocked by a restriction. Use %s for the stage name.")
                .define("itemRestrictAttackMsg", "§c[Stages] §fYou cannot attack with this item: stage §e%s§f required.");

        // ── Regole ───────────────────────────────────────────────────────
        STAGE_RECIPE_RULES = BUILDER.comment(
                "Recipe lock rules. See the section comment for the format.")
                .defineListAllowEmpty("recipeRules",
                        List.of(),
                        e -> e instanceof String);

        // Each entry pairs one stage with one dimension id; for example,
        // "nether_stage|minecraft:the_nether" ties that dimension to the nether_stage stage.
        STAGE_DIMENSION_RULES = BUILDER.comment(
                "Dimension lock rules. Format: stage|namespace:dimension_id")
                .defineListAllowEmpty("dimensionRules",
                        List.of(),
                        e -> e instanceof String);

        // The header marks item conditions as manual, while kill, advancement and craft conditions
        // are tracked automatically; an empty list is both the default and accepted.
        STAGE_UNLOCK_CONDITIONS = BUILDER.comment(
                "Stage unlock conditions. See the section comment for the format.")
                .defineListAllowEmpty("unlockConditions",
                        List.of(),
                        e -> e instanceof String);

        // ── Output GUI ───────────────────────────────────────────────────
        STAGE_UI_OUTPUT_PATH = BUILDER.comment(
                "Path of the KubeJS file generated by the in-game UI (relative to the game folder).")
                .define("uiOutputPath", "kubejs/server_scripts/restage_generated.js");

        // Closes the stages section; every define must stay above this call to land inside it.
        BUILDER.pop();
        // Freezes the schema into the spec that the Restage constructor registers.
        SPEC = BUILDER.build();
    }
}
