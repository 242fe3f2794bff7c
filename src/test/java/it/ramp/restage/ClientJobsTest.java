package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.client.JeiBrowserCache;
import it.ramp.restage.client.StageClientCache;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The local client's jobs: the stage overview, tooltips, JEI, the rule editor, leaving. */
class ClientJobsTest {

    private TestGame game;

    @AfterEach
    void stop() {
        game.stop();
    }

    private static boolean shows(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.endsWith(text));
    }

    @Test
    void stageOverview() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:iron_nugget\", \"a_age|id:minecraft:stick\", \"b_age|id:minecraft:chest\", \"c_age|id:minecraft:furnace\","
            + " \"d_age|id:minecraft:bread\", \"e_age|id:minecraft:diamond_sword\"]",
            "unlockConditions = [\"iron_age|item:minecraft:iron_ingot:2\", \"a_age|kill:minecraft:zombie:3\", \"b_age|prereq:iron_age\"]");
        game = TestGame.start();
        List<String> screen = game.run("kill Dev minecraft:zombie", "key G", "screen");
        for (String text : List.of("(308,-11) 0 / 6", "(84,20) ✗", "(99,20) Iron Age", "(262,21) Submit Items",
                "  • 2x minecraft:iron_ingot  0/2", "  • Uccidi 3x zombie  1/3", "  • Richiede stage: iron_age  0/1", "(99,224) D Age"))
            assertTrue(shows(screen, text), text + " in " + screen);
        assertFalse(shows(screen, "E Age"));
        assertTrue(shows(game.run("scroll -1", "screen"), "E Age"));

        game.run("scroll 1", "give Dev minecraft:iron_ingot 2");
        assertTrue(game.run("click 265 24").contains("[Dev] chat: [Stages] Stage Iron Age unlocked!"));
        screen = game.run("screen");
        assertTrue(shows(screen, "(84,20) ✓") && shows(screen, "1 / 6") && shows(screen, "  • Richiede stage: iron_age  1/1"), screen.toString());
        assertEquals(List.of("[Dev] screen: (no screen)"), game.run("close", "screen"));

        TestGame.write("world/serverconfig/restage-server.toml", "[stages]\nenableGui = false\n");
        assertEquals(List.of("[Dev] screen: (no screen)"), game.run("key G", "screen"));
        assertEquals("[Dev] failure: Incorrect argument for command", game.run("/restage gui").get(0));
    }

    @Test
    void tooltipOfAnItemWhoseRecipesAreAllLocked() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:iron_pickaxe\", \"iron_age|id:minecraft:iron_ingot_from_smelting_raw_iron\"]",
            "itemBlockedTooltip = \"100% locked by %s\"");
        game = TestGame.start();
        assertEquals(List.of("[Dev] tooltip: minecraft:iron_pickaxe", "[Dev] tooltip: 100% locked by Iron Age"),
            game.run("tooltip minecraft:iron_pickaxe"));
        assertEquals(List.of("[Dev] tooltip: minecraft:iron_ingot"), game.run("tooltip minecraft:iron_ingot"));
    }

    @Test
    void jeiHidesLockedRecipesUntilTheStageIsGranted() {
        TestGame.fresh("recipeRules = [\"iron_age|regex:minecraft:.*pickaxe\"]");
        game = TestGame.start();
        String crafting = game.run("jei").get(0);
        assertTrue(crafting.endsWith("; hidden minecraft:wooden_pickaxe, minecraft:stone_pickaxe, minecraft:iron_pickaxe,"
            + " minecraft:diamond_pickaxe"), crafting);
        assertTrue(game.run("/restage add Dev iron_age", "jei").get(1).endsWith("; hidden "));
        assertTrue(JeiBrowserCache.isPopulated());
        assertEquals("minecraft:stick", JeiBrowserCache.searchRecipes("stick").get(0).recipeId().toString());
    }

    @Test
    void quittingClearsTheClientCache() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:iron_pickaxe\"]");
        game = TestGame.start();
        assertEquals(List.of("iron_age"), StageClientCache.getAllDefinedStages());
        game.run("quit Dev");
        assertEquals(List.of(), StageClientCache.getAllDefinedStages());
    }

    @Test
    void ruleEditorEndToEnd() {
        TestGame.fresh();
        TestGame.write("config/restage/ui_stage_rules.json",
            "[{\"id\":\"r1\",\"type\":\"KILL_CONDITION\",\"stage\":\"old_age\",\"params\":[\"minecraft:cow\",\"2\"]}]");
        game = TestGame.start();
        game.run("join Alex", "op Alex 2");
        assertTrue(game.run("as Alex /restage gui").get(0).startsWith("[Alex] failure: Unknown or incomplete command"));
        List<String> list = game.run("/restage gui", "screen");
        assertTrue(shows(list, "old_age") && shows(list, "Conditions: 1"), list.toString());

        game.run("click + New Stage", "type Stage name iron_age",
            // A mod rule whose second exception comes from the server's suggestions.
            "click + Rule", "type Mod Rule create", "type Exceptions (comma separated) create:cutting/oak_log, create:mix",
            "click create:mixing/brass_ingot", "click ✓ Save",
            // An item condition whose item comes from the item browser.
            "click + Condition", "type Item Condition diam", "click minecraft:diamond", "type Count 2", "click ✓ Save",
            "click + Restriction", "type Item Restriction minecraft:gold_ingot", "click Pickup: allowed",
            "type Pickup message Gold needs the iron age", "click ✓ Save");
        List<String> editor = game.run("screen");
        for (String text : List.of("create (+2 eccezioni)", "minecraft:diamond x2", "minecraft:gold_ingot"))
            assertTrue(shows(editor, text), text + " in " + editor);
        assertTrue(shows(game.run("click ✓ Save", "screen"), "Rules saved and applied."));
        assertTrue(TestGame.read("kubejs/server_scripts/restage_generated.js").contains(".setCanPickedUp(false)"));
        assertTrue(game.run("/restage rules").get(1).endsWith(
            "ModStageRule[stage=iron_age, modId=create, exceptions=[create:cutting/oak_log, create:mixing/brass_ingot]]"));
        assertEquals("[Dev] chat: Gold needs the iron age", game.run("pickup Dev minecraft:gold_ingot").get(0));

        // Edit keeps the stage; Del asks first, then deletes.
        game.run("/restage gui", "click Edit", "type Stage name older_age", "click ✓ Save");
        assertTrue(shows(game.run("screen"), "older_age"));
        List<String> confirm = game.run("click Del #2", "screen");
        assertTrue(shows(confirm, "Delete stage \"older_age\" and all its rules?"), confirm.toString());
        game.run("click Yes");
        game.stop();
        game = TestGame.start();
        assertEquals(List.of("iron_age"), StageClientCache.getAllDefinedStages());
    }
}
