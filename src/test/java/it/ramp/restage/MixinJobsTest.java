/*
 * Runs the game against stage locks applied where items are made or moved: the crafting grid, a
 * vanilla furnace, Create's press, millstone, crusher, deployer, saw and basin, a furnace output
 * slot, and chest clicks. Each test writes a fresh config or script, starts the game, drives it
 * with typed lines and compares the feedback lines returned. The shared game field lets the
 * after-each hook stop whichever game a test started.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The locks that the mod's mixins put on crafting, furnaces, Create's machines and containers. */
class MixinJobsTest {

    private TestGame game;

    @AfterEach
    void stop() {
        // The field is null when a test failed before start, so stop is skipped then.
        if (game != null) game.stop();
    }

    /**
     * This is the chat line Dev gets each time a machine refuses a recipe locked by iron_age,
     * shown with its display name.
     */
    private static final String MACHINE_LOCKED = "[Dev] chat: [Stages] This machine cannot work: recipe locked by stage Iron Age.";

    @Test
    void craftingALockedRecipe() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:stick\"]", "unlockConditions = [\"iron_age|kill:minecraft:cow:5\","
            + " \"iron_age|prereq:wood_age\", \"stone_age|craft:minecraft:stick:1\"]");
        game = TestGame.start();
        // Without iron_age the stick recipe is refused, and the two planks stay in the inventory.
        assertEquals(List.of("[Dev] chat: [Stages] You don't have stage iron_age to craft this.",
            "[Dev] craft: cannot take 4 minecraft:stick", "[Dev] inv: 2 minecraft:oak_planks"),
            game.run("craft Dev minecraft:oak_planks minecraft:oak_planks", "inv Dev"));
        // wood_age is iron_age's prerequisite, so both are granted. One stick craft then meets
        // stone_age's craft condition of 1.
        game.run("/restage add Dev iron_age", "/restage add Dev wood_age");
        assertTrue(game.run("craft Dev minecraft:oak_planks minecraft:oak_planks")
            .contains("[Dev] chat: [Stages] Stage Stone Age unlocked!"));
    }

    @Test
    void aFurnaceWithALockedRecipe() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:iron_ingot_from_smelting_raw_iron\"]");
        game = TestGame.start();
        // The lock message still reaches Dev, not Far, who joined at 20 64 0.
        game.run("join Far 20 64 0");
        // The lock message appears only on the first smelt. The second smelt still does not burn
        // and does not repeat it.
        assertEquals(List.of("[Game] furnace at 2 64 0: holds 1 minecraft:raw_iron", MACHINE_LOCKED,
            "[Game] smelt at 2 64 0: does not burn", "[Game] smelt at 2 64 0: does not burn"),
            game.run("furnace 2 64 0 minecraft:raw_iron", "smelt 2 64 0", "smelt 2 64 0"));
        game.run("/restage add Dev iron_age");
        // Once the stage is granted, the same loaded furnace finishes the ingot.
        assertEquals(List.of("[Game] smelt at 2 64 0: output 1 minecraft:iron_ingot"), game.run("smelt 2 64 0"));
    }

    @Test
    void createMachinesSkipLockedRecipes() {
        TestGame.fresh("recipeRules = [\"iron_age|mod:create|create:cutting/oak_log,create:mixing/brass_ingot\"]");
        game = TestGame.start();
        // Press, mill, crush and deploy recipes belong to the create mod and are locked. The
        // cutting and mixing recipes listed in the rule still run on the saw and basin.
        assertEquals(List.of(MACHINE_LOCKED, "[Game] press at 1 64 1: made nothing (0 particle effects)",
            MACHINE_LOCKED, "[Game] mill at 1 64 2: made nothing", MACHINE_LOCKED, "[Game] crush at 1 64 3: made nothing",
            MACHINE_LOCKED, "[Game] deploy at 1 64 5: made nothing",
            "[Game] saw at 1 64 4: made 6 minecraft:oak_planks", "[Game] basin at 1 64 6: made 2 create:brass_ingot"),
            game.run("press 1 64 1 minecraft:iron_ingot", "mill 1 64 2 minecraft:wheat", "crush 1 64 3 minecraft:raw_iron",
                "deploy 1 64 5 create:shaft minecraft:oak_planks", "saw 1 64 4 minecraft:oak_log",
                "basin 1 64 6 minecraft:copper_ingot create:zinc_ingot"));
        // The millstone's cached recipe is checked again once a rule exists.
        game.run("/restage add Dev iron_age", "mill 1 64 2 minecraft:wheat");
        // The new config locks the milling recipe behind stone_age, which Dev lacks.
        TestGame.write("world/serverconfig/restage-server.toml", "[stages]\nrecipeRules = [\"stone_age|id:create:milling/wheat\"]\n");
        // Index 1 skips the reload feedback. The rerun mill must now make nothing.
        assertEquals(List.of("[Game] mill at 1 64 2: made nothing"), game.run("/restage reload", "mill 1 64 2 minecraft:wheat").subList(1, 2));
        // Compacting over a basin with an empty slot: that slot's particle effect is skipped.
        assertEquals(List.of("[Game] press at 1 64 7: made 1 minecraft:iron_block (9 particle effects)"),
            game.run("/restage add Dev iron_age", "press 1 64 7" + " minecraft:iron_ingot".repeat(9) + " minecraft:air").subList(1, 2));
    }

    @Test
    void anOutputSlotRefusesAnItemWhoseRecipesAreAllLocked() {
        // The output rule locks every recipe whose result is an iron ingot.
        TestGame.fresh("recipeRules = [\"iron_age|output:minecraft:iron_ingot\"]");
        game = TestGame.start();
        // Dev holds iron_age and smelts the ore, so the ingot waits in the output slot for Alex,
        // who has no stages.
        game.run("/restage add Dev iron_age", "furnace 2 64 0 minecraft:raw_iron", "smelt 2 64 0", "join Alex");
        assertEquals(List.of("[Alex] chat: [Stages] You don't have stage Iron Age to craft this.",
            "[Alex] output: cannot take 1 minecraft:iron_ingot"), game.run("output Alex 2 64 0"));
        // Dev has the stage, so the same slot gives up the ingot.
        assertEquals(List.of("[Dev] output: took 1 minecraft:iron_ingot"), game.run("output Dev 2 64 0"));
    }

    @Test
    void anItemRestrictedFromContainersStaysOut() {
        TestGame.fresh();
        // The script forbids storing diamonds in containers, while stone stays unrestricted.
        TestGame.write("kubejs/server_scripts/chest.js",
            "RestageEvents.addStageRules(e => { e.addItemRestriction('iron_age', 'minecraft:diamond').setCanBeStoredInContainers(false); });");
        game = TestGame.start();
        game.run("give Dev minecraft:diamond", "give Dev minecraft:stone", "chest Dev");
        // Quick-moving the diamond is refused twice. Picking it up puts it on the cursor, and
        // clicking slot 1 does not place it. Quick-moving the stone sends it from 55 to slot 0.
        assertEquals(List.of("[Dev] chest: slots 54: 1 minecraft:diamond, 55: 1 minecraft:stone; carried nothing",
            "[Dev] chest: slots 54: 1 minecraft:diamond, 55: 1 minecraft:stone; carried nothing",
            "[Dev] chest: slots 55: 1 minecraft:stone; carried 1 minecraft:diamond",
            "[Dev] chest: slots 55: 1 minecraft:stone; carried 1 minecraft:diamond",
            "[Dev] chest: slots 0: 1 minecraft:stone; carried 1 minecraft:diamond"),
            game.run("click Dev 54 quick", "click Dev 54 quick", "click Dev 54 pickup", "click Dev 1 pickup", "click Dev 55 quick")
                .subList(0, 5));
    }
}
