/*
 * Checks that server scripts feed rules into the same stores as the config. One script adds every
 * rule, condition and restriction kind, while a broken script beside it must not stop loading. The
 * editor's JSON of every rule type is also loaded, sent back through the save packet and, with the
 * JSON file deleted, a second start must reach identical state. Both starts are compared through
 * loaded, which flattens blocked recipes, dimension rules, unlock conditions and each item
 * restriction into strings.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.client.StageClientCache;
import it.ramp.restage.items.ItemRestriction;
import it.ramp.restage.network.StageUiSavePacket;
import it.ramp.restage.ui.StageRuleStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class KubeJsTest {

    @Test
    void aScriptAddsEveryKindOfRule() {
        TestGame.fresh();
        TestGame.write("kubejs/server_scripts/stages.js", """
            RestageEvents.addStageRules(event => {
                event.addModRule("iron_age", "create", "create:cutting/oak_log", "create:mixing/brass_ingot");
                event.addIdRule("iron_age", "minecraft:iron_pickaxe");
                event.addRegexRule("iron_age", ".*furnace.*");
                event.addOutputRule("iron_age", "minecraft:chest");
                event.addOutputRegexRule("iron_age", ".*diamond.*");
                event.addDimensionRule("nether_age", "minecraft:the_nether");
                event.addItemCondition("iron_age", "minecraft:iron_ingot", 3);
                event.addKillCondition("iron_age", "minecraft:zombie", 2);
                event.addAdvancementCondition("nether_age", "minecraft:story/smelt_iron");
                event.addCraftCondition("nether_age", "minecraft:furnace", 1);
                event.addStagePrerequisite("nether_age", "iron_age");
                event.addItemRestriction("iron_age", "minecraft:diamond").setCanPickedUp(false)
                    .setPickupMessage(stack => Component.literal("Diamonds need the iron age"));
                event.addTagRestriction("iron_age", "c:ingots").setCanItemBeRightClicked(false);
                event.addModItemRestriction("iron_age", "create").setCanBeEquipped(false);
            });
            """);
        // A broken script is logged and skipped; the others still run.
        TestGame.write("kubejs/server_scripts/a_broken.js", "RestageEvents.addStageRules(event => { event.addIdRule(\"x\"");
        TestGame game = TestGame.start();
        List<String> rules = game.run("/restage rules");
        // There is one recipe rule per kind, so the header plus five recipe lines puts the
        // dimension line at index 6.
        assertEquals("[Dev] feedback: [Stages] 5 recipe rule(s), 1 dimension rule(s):", rules.get(0));
        assertTrue(rules.get(1).contains("ModStageRule[stage=iron_age, modId=create"));
        assertEquals("[Dev] feedback:   dim:    nether_age → minecraft:the_nether", rules.get(6));
        assertEquals(2, StageClientCache.getConditions("iron_age").size());
        // nether_age holds the advancement, the craft condition and the prerequisite.
        assertEquals(3, StageClientCache.getConditions("nether_age").size());
        // The script's pickup message replaces the default chat text, and the refused diamond
        // stays on the ground.
        assertEquals(List.of("[Dev] chat: Diamonds need the iron age", "[Dev] pickup: left on the ground: 1 minecraft:diamond"),
            game.run("pickup Dev minecraft:diamond"));
        game.stop();
    }

    /** The editor's export of every rule type, run as a script, gives what its JSON gives. */
    @Test
    void theEditorsExportRunsAsAScript() {
        TestGame.fresh();
        // These are six capability flags, all false, followed by pickup, drop and use messages,
        // appended after the item or tag in a restriction's params.
        String flags = "\"false\",\"false\",\"false\",\"false\",\"false\",\"false\",\"No pickup\",\"No drop\",\"No use\"";
        // The mod restriction mixes true and false flags and has an empty pickup message. Its drop
        // message is JSON text components holding an escaped newline, so message parsing is
        // exercised too.
        TestGame.write("config/restage/ui_stage_rules.json", "["
            + rule("MOD_RULE", "\"create\",\"create:cutting/oak_log\"") + "," + rule("ID_RULE", "\"minecraft:stick\"") + ","
            + rule("REGEX_RULE", "\".*planks\",\"minecraft:birch_planks\"") + "," + rule("OUTPUT_RULE", "\"minecraft:chest\"") + ","
            + rule("OUTPUT_REGEX_RULE", "\".*pickaxe\",\"minecraft:wooden_pickaxe\"") + ","
            + rule("DIMENSION_RULE", "\"minecraft:the_end\"") + "," + rule("ITEM_CONDITION", "\"minecraft:diamond\",\"4\"") + ","
            + rule("KILL_CONDITION", "\"minecraft:zombie\",\"2\"") + "," + rule("CRAFT_CONDITION", "\"minecraft:stick\",\"3\"") + ","
            + rule("ADVANCEMENT_CONDITION", "\"minecraft:story/mine_stone\"") + "," + rule("STAGE_PREREQUISITE", "\"wood_age\"") + ","
            + rule("ITEM_RESTRICTION", "\"minecraft:diamond\"," + flags) + "," + rule("TAG_RESTRICTION", "\"c:ingots\"," + flags) + ","
            + rule("MOD_RESTRICTION", "\"create\",\"true\",\"false\",\"true\",\"false\",\"true\",\"false\",\"\",\"[{\\\"text\\\":\\\"No\\\\n\\\"},{\\\"text\\\":\\\"drop\\\"}]\"") + "]");
        TestGame game = TestGame.start();
        List<String> fromJson = loaded(game);
        // Sends the stored rules back as the editor's save would, before the game stops.
        PacketDistributor.sendToServer(new StageUiSavePacket(StageRuleStorage.load()));
        game.run("stop");
        // With the JSON gone, the next start can only load what the save left. The assert also
        // confirms the file existed.
        assertTrue(StageRuleStorage.storagePath().toFile().delete());

        game = TestGame.start();
        assertEquals(fromJson, loaded(game));
        game.stop();
    }

    private static String rule(String type, String params) {
        // The type doubles as the id, and every rule goes to iron_age. params is spliced in raw,
        // so callers pass values already quoted as JSON.
        return "{\"id\":\"" + type + "\",\"type\":\"" + type + "\",\"stage\":\"iron_age\",\"params\":[" + params + "]}";
    }

    /** What the loaded rules do, in plain text: blocked recipes, dimensions, conditions, restrictions. */
    private static List<String> loaded(TestGame game) {
        List<String> out = new ArrayList<>();
        // Each store is reduced to its toString, so the caller's equality compares contents and
        // order together.
        out.add(StageManager.computeBlockedRecipes(game.player("Dev"), Set.of()).toString());
        out.add(StageManager.getDimensionRules().toString());
        out.add(StageManager.getUnlockConditions().toString());
        for (ItemRestriction r : StageManager.getItemRestrictions()) {
            // The probe stack is the diamond when this restriction matches a diamond, otherwise
            // create:shaft.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(
                ResourceLocation.parse(r.isRestricted(new ItemStack(BuiltInRegistries.ITEM.getOptional(
                    ResourceLocation.parse("minecraft:diamond")).orElseThrow())) ? "minecraft:diamond" : "create:shaft"))
                .orElseThrow());
            // Records the stage, whether the probe matches, the six capability flags and the three
            // messages rendered against that stack.
            out.add(List.of(r.getStage(), r.isRestricted(stack), r.isCanPickedUp(), r.isCanBeStoredInInventory(),
                r.isCanBeEquipped(), r.isCanItemBeRightClicked(), r.isCanItemBeLeftClicked(), r.isCanAttack(),
                message(r.getPickupMessage(), stack), message(r.getDropMessage(), stack), message(r.getUsageMessage(), stack))
                .toString());
        }
        return out;
    }

    private static String message(java.util.function.Function<ItemStack, net.minecraft.network.chat.Component> m, ItemStack stack) {
        // A missing message prints as a dash, so restrictions without one still compare.
        return m == null ? "-" : m.apply(stack).getString();
    }
}
