/*
 * Exercises the server side through a launched game. It covers the /restage command tree with its
 * permission level and suggestions, and dimension travel locks. It covers unlock conditions met by
 * kills, crafts, advancements and item hand-ins, and item restrictions on pickup, use, attack,
 * equip and inventory. It also checks persistence across a restart and the sync of stages,
 * conditions, progress and blocked recipes into the client cache. Each test starts a fresh config
 * and stores its game in the shared field for the after-each hook to stop.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.client.StageClientCache;
import it.ramp.restage.network.StageSubmitItemsPacket;

import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server-side jobs, each through the launcher's typed lines. */
class ServerJobsTest {

    private TestGame game;

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * These are the lines a grant to Dev produces, in order: title timings, a subtitle with the
     * stage's display name, the title, then chat. Tests compare a command's first four lines
     * against them.
     */
    private static final List<String> GRANTED_IRON_AGE = List.of("[Dev] title-times: 10/70/20",
        "[Dev] subtitle: Iron Age", "[Dev] title: Stage Unlocked!", "[Dev] chat: [Stages] Stage Iron Age unlocked!");

    @Test
    void commands() {
        TestGame.fresh("dimensionRules = [\"iron_age|minecraft:the_nether\", \"nether_age|minecraft:the_end\"]");
        game = TestGame.start();
        // Alex is opped at level 2, so he receives the broadcast of Dev's admin commands.
        game.run("join Alex", "op Alex 2");
        assertEquals(List.of("[Dev] feedback: Stage iron_age added to Dev", "[Alex] feedback: [Dev: Stage iron_age added to Dev]"),
            game.run("/restage add Dev iron_age"));
        // The grant lines go to the player granted, so Dev is replaced by Alex in the expected
        // lines.
        assertEquals(GRANTED_IRON_AGE.stream().map(l -> l.replace("Dev", "Alex")).toList(),
            game.run("/restage grant Alex iron_age").subList(0, 4));
        assertEquals(List.of("[Dev] failure: Player did not have stage nether_age"), game.run("/restage remove Dev nether_age"));
        assertEquals(List.of("[Dev] feedback: Stage: iron_age"), game.run("/restage info"));
        assertEquals(List.of("[Dev] feedback: Stage di Alex: iron_age"), game.run("/restage info Alex"));
        // From the console, info without a player name fails.
        assertEquals(List.of("[Server] failure: Requires a player"), game.run("console /restage info"));
        // add suggests every stage named in the rules, here the two dimension-rule stages.
        assertEquals(List.of("[Dev] suggestions: iron_age, nether_age"), game.run("tab /restage add Alex "));
        // remove suggests only the stages Dev holds.
        assertEquals(List.of("[Dev] suggestions: iron_age"), game.run("tab /restage remove Dev "));
        assertEquals("[Dev] feedback: Stage iron_age removed from Dev", game.run("/restage remove Dev iron_age").get(0));
        assertTrue(game.run("/restage list").stream().anyMatch(l -> l.endsWith(": iron_age")));
        // Alex held only iron_age from the grant, so the count is 1.
        assertEquals("[Dev] feedback: All stages (1) removed from Alex", game.run("/restage removeall Alex").get(0));
        assertEquals("[Dev] feedback: [Stages] Rules reloaded.", game.run("/restage reload").get(0));
        // Alex is op level 2: the root asks for 4, so the whole tree is hidden from him.
        assertTrue(game.run("as Alex /restage list").get(0).startsWith("[Alex] failure: Unknown or incomplete command"));
    }

    @Test
    void dimensionLock() {
        TestGame.fresh("dimensionRules = [\"nether_age|minecraft:the_nether\"]",
            "unlockConditions = [\"nether_age|prereq:iron_age\"]");
        game = TestGame.start();
        // This refusal names the stage by id, not by display name.
        assertEquals(List.of("[Dev] chat: [Stages] You don't have stage nether_age to enter this dimension."),
            game.run("travel Dev minecraft:the_nether"));
        // nether_age requires iron_age, so both are added before travelling.
        game.run("/restage add Dev iron_age", "/restage add Dev nether_age");
        assertEquals(List.of("[Dev] travel: now in minecraft:the_nether"), game.run("travel Dev minecraft:the_nether"));
        // Without its prerequisite the stage no longer opens the dimension.
        game.run("/restage remove Dev iron_age", "travel Dev minecraft:overworld");
        // Dev is back in the overworld, so a refused trip yields only the lock message.
        assertEquals(1, game.run("travel Dev minecraft:the_nether").size());
        assertEquals("[Dev] chat: [Stages] You don't have stage nether_age to enter this dimension.",
            game.run("travel Dev minecraft:the_nether").get(0));
    }

    @Test
    void killAndCraftUnlocks() {
        TestGame.fresh("unlockConditions = [\"iron_age|kill:minecraft:zombie:2\", \"stone_age|craft:minecraft:stick:2\","
            + " \"stone_age|prereq:wood_age\"]");
        game = TestGame.start();
        // The cow kill must not count toward the zombie condition.
        game.run("kill Dev minecraft:zombie", "kill Dev minecraft:cow");
        // Progress keys read stage/kind/target.
        assertEquals(1, StageClientCache.getProgress("iron_age/kill/minecraft:zombie"));
        // The second zombie meets the count of 2 and grants iron_age.
        assertEquals(GRANTED_IRON_AGE, game.run("kill Dev minecraft:zombie").subList(0, 4));
        assertEquals(Set.of("iron_age"), StageClientCache.getPlayerStages());
        // No progress counts while the prerequisite is missing.
        game.run("give Dev minecraft:oak_planks 8", "craft Dev minecraft:oak_planks minecraft:oak_planks");
        // A craft made before wood_age is held is not counted at all, not even for later.
        assertEquals(0, StageClientCache.getProgress("stone_age/craft/minecraft:stick"));
        // With wood_age, one craft counts 1 of 2, and the next craft grants stone_age.
        game.run("/restage add Dev wood_age", "craft Dev minecraft:oak_planks minecraft:oak_planks");
        assertEquals(1, StageClientCache.getProgress("stone_age/craft/minecraft:stick"));
        assertTrue(game.run("craft Dev minecraft:oak_planks minecraft:oak_planks")
            .contains("[Dev] chat: [Stages] Stage Stone Age unlocked!"));
    }

    @Test
    void advancementUnlocksAtLogin() {
        TestGame.fresh();
        game = TestGame.start();
        // The advancement is done before any condition names it.
        game.run("join Alex", "advance Alex minecraft:story/mine_stone", "quit Alex");
        TestGame.write("world/serverconfig/restage-server.toml",
            "[stages]\nunlockConditions = [\"stone_age|advancement:minecraft:story/mine_stone\"]\n");
        game.run("/restage reload");
        assertTrue(game.run("join Alex").contains("[Alex] chat: [Stages] Stage Stone Age unlocked!"));
    }

    @Test
    void itemHandIn() {
        TestGame.fresh("unlockConditions = [\"iron_age|item:minecraft:iron_ingot:3\", \"iron_age|prereq:stone_age\","
            + " \"iron_age|kill:minecraft:zombie:1\"]");
        game = TestGame.start();
        game.run("give Dev minecraft:iron_ingot 2");
        // Two ingots are held, yet the message quotes the full required count of 3.
        assertEquals(List.of("[Dev] chat: [Stages] You are missing 3x minecraft:iron_ingot."), submit("iron_age"));
        game.run("give Dev minecraft:iron_ingot 2");
        // With four ingots the item count is met, but the missing prerequisite stops the hand-in
        // before anything is taken.
        assertEquals(List.of("[Dev] chat: [Stages] Condition not met: Richiede stage: stone_age."), submit("iron_age"));
        assertEquals(List.of("[Dev] inv: 4 minecraft:iron_ingot"), game.run("inv Dev"));
        // The kill meets its count, but the stage still waits for the hand-in.
        game.run("/restage add Dev stone_age", "kill Dev minecraft:zombie");
        assertEquals(Set.of("stone_age"), StageClientCache.getPlayerStages());
        // The hand-in completes iron_age and takes exactly three ingots, leaving one.
        assertEquals(GRANTED_IRON_AGE, submit("iron_age"));
        assertEquals(List.of("[Dev] inv: 1 minecraft:iron_ingot"), game.run("inv Dev"));
    }

    /** The client's hand-in request, as the Submit Items button sends it. */
    private List<String> submit(String stage) {
        PacketDistributor.sendToServer(new StageSubmitItemsPacket(stage));
        // The lines returned by running save include the chat the hand-in produced.
        return game.run("save");
    }

    @Test
    void itemRestrictions() {
        TestGame.fresh();
        // After the id, flags go in the order pickup, keep in inventory, equip, right-click,
        // left-click, attack, followed by a pickup message. Shorter lists leave out trailing
        // entries.
        TestGame.write("config/restage/ui_stage_rules.json", "["
            + "{\"id\":\"a\",\"type\":\"ITEM_RESTRICTION\",\"stage\":\"iron_age\",\"params\":[\"minecraft:diamond\","
            + "\"false\",\"true\",\"true\",\"true\",\"true\",\"true\",\"Not yet!\"]},"
            + "{\"id\":\"b\",\"type\":\"ITEM_RESTRICTION\",\"stage\":\"iron_age\",\"params\":[\"minecraft:iron_pickaxe\","
            + "\"true\",\"true\",\"true\",\"false\",\"true\",\"false\"]},"
            + "{\"id\":\"c\",\"type\":\"TAG_RESTRICTION\",\"stage\":\"iron_age\",\"params\":[\"c:ingots\","
            + "\"true\",\"false\",\"false\"]},"
            + "{\"id\":\"d\",\"type\":\"ITEM_RESTRICTION\",\"stage\":\"iron_age\",\"params\":[\"minecraft:iron_helmet\","
            + "\"true\",\"true\",\"false\"]}]");
        game = TestGame.start();
        assertEquals(List.of("[Dev] chat: Not yet!", "[Dev] pickup: left on the ground: 1 minecraft:diamond"),
            game.run("pickup Dev minecraft:diamond"));
        assertEquals(List.of("[Dev] chat: [Stages] You cannot use this item: stage iron_age required.",
            "[Dev] use: cannot use 1 minecraft:iron_pickaxe"), game.run("hold Dev minecraft:iron_pickaxe", "use Dev"));
        assertEquals(List.of("[Dev] chat: [Stages] You cannot attack with this item: stage iron_age required.",
            "[Dev] attack: cannot hit minecraft:zombie with 1 minecraft:iron_pickaxe"), game.run("attack Dev"));
        assertEquals(List.of("[Dev] chat: [Stages] You cannot equip this item: stage iron_age required.",
            "[Dev] inv: 1 minecraft:iron_pickaxe, 1 minecraft:iron_helmet"),
            game.run("equip Dev head minecraft:iron_helmet", "inv Dev"));
        // The gold ingots fall under c:ingots. Nineteen ticks leave them, and the next tick
        // removes both with one message.
        game.run("give Dev minecraft:gold_ingot 2", "tick Dev 19");
        assertEquals(List.of("[Dev] chat: [Stages] Item removed from inventory: stage iron_age required."), game.run("tick Dev"));
        assertEquals(List.of("[Dev] inv: 1 minecraft:iron_pickaxe, 1 minecraft:iron_helmet"), game.run("inv Dev"));

        game.run("/restage add Dev iron_age", "give Dev minecraft:gold_ingot", "equip Dev head minecraft:iron_helmet");
        // After the grant, every earlier refusal succeeds, and twenty ticks keep the gold ingot.
        assertEquals(List.of("[Dev] pickup: picked up 1 minecraft:diamond", "[Dev] use: used 1 minecraft:iron_pickaxe",
            "[Dev] attack: hit minecraft:zombie with 1 minecraft:iron_pickaxe",
            "[Dev] inv: 1 minecraft:iron_pickaxe, 1 minecraft:iron_helmet, 1 minecraft:gold_ingot, 1 minecraft:diamond, head: 1 minecraft:iron_helmet"),
            game.run("pickup Dev minecraft:diamond", "use Dev", "attack Dev", "tick Dev 20", "inv Dev"));

        // With the inventory full, the refused helmet is dropped, not lost.
        game.run("/restage remove Dev iron_age", "give Dev minecraft:cobblestone 2048", "equip Dev head minecraft:iron_helmet");
        // Searches the level's entities for the dropped helmet stack.
        assertTrue(game.player("Dev").level().getAllEntities().stream()
            .anyMatch(e -> e instanceof ItemEntity i && i.getItem().toString().equals("1 minecraft:iron_helmet")));
    }

    @Test
    void stagesAndProgressSurviveARestart() {
        TestGame.fresh("unlockConditions = [\"iron_age|kill:minecraft:zombie:3\"]");
        game = TestGame.start();
        // stop inside run ends the first game, so the second start must read the saved stages and
        // progress.
        game.run("/restage add Dev stone_age", "kill Dev minecraft:zombie", "stop");
        game = TestGame.start();
        assertEquals(Set.of("stone_age"), StageClientCache.getPlayerStages());
        assertEquals(1, StageClientCache.getProgress("iron_age/kill/minecraft:zombie"));
    }

    @Test
    void syncReachesTheClientThroughTheCodec() {
        TestGame.fresh("recipeRules = [\"iron_age|id:minecraft:iron_pickaxe\"]",
            "unlockConditions = [\"iron_age|kill:minecraft:zombie:2\"]");
        game = TestGame.start();
        game.run("kill Dev minecraft:zombie", "/restage add Dev stone_age");
        assertEquals(Set.of("stone_age"), StageClientCache.getPlayerStages());
        // Only stages named in rules or conditions are listed as defined; stone_age was only added
        // by command.
        assertEquals(List.of("iron_age"), StageClientCache.getAllDefinedStages());
        assertEquals("Uccidi 2x zombie", StageClientCache.getConditions("iron_age").get(0).displayText());
        assertEquals(1, StageClientCache.getProgress("iron_age/kill/minecraft:zombie"));
        // The recipe rule's id stays blocked for Dev until iron_age is added.
        assertEquals(Set.of("minecraft:iron_pickaxe"), StageClientCache.getBlockedRecipes());
        game.run("/restage add Dev iron_age");
        assertEquals(Set.of(), StageClientCache.getBlockedRecipes());
    }
}
