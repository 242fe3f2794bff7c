/*
 * Starts a game from a server config holding recipe, dimension and unlock-condition lists, each
 * with one malformed entry. It then checks the /restage rules listing and the conditions mirrored
 * into the client cache. Finally it rewrites the config file and checks that /restage reload
 * replaces the rules.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.client.StageClientCache;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigRulesTest {

    @Test
    void configRulesLoadAtStartAndReloadAfterAnEdit() {
        TestGame.fresh(
            "recipeRules = [\"iron_age|mod:create|create:cutting/oak_log\", \"iron_age|id:minecraft:iron_pickaxe\","
                + " \"iron_age|regex:.*furnace.*\", \"iron_age|output:minecraft:chest\","
                + " \"iron_age|output_regex:.*diamond.*\", \"broken entry\"]",
            "dimensionRules = [\"nether|minecraft:the_nether\"]",
            "unlockConditions = [\"iron_age|item:minecraft:iron_ingot:3\", \"iron_age|kill:minecraft:zombie:2\","
                + " \"nether|advancement:minecraft:story/mine_stone\", \"nether|craft:minecraft:furnace:1\","
                + " \"nether|prereq:iron_age\", \"nether|kill:no_count\"]");
        TestGame game = TestGame.start();

        // The config has six recipe entries, but "broken entry" is not counted, so the header
        // reports five.
        List<String> seen = game.run("/restage rules");
        assertEquals("[Dev] feedback: [Stages] 5 recipe rule(s), 1 dimension rule(s):", seen.get(0));
        String text = String.join("\n", seen);
        for (String rule : List.of("ModStageRule", "IdStageRule", "RegexStageRule", "OutputStageRule@", "RegexOutputStageRule@",
                "dim:    nether → minecraft:the_nether"))
            assertTrue(text.contains(rule), rule + " in\n" + text);
        // The malformed condition is skipped; the five others reach the client.
        assertEquals(2, StageClientCache.getConditions("iron_age").size());
        // iron_age keeps its item and kill conditions, and nether keeps advancement, craft and
        // prereq, making 2 + 3 = 5.
        assertEquals(3, StageClientCache.getConditions("nether").size());

        TestGame.write("world/serverconfig/restage-server.toml",
            "[stages]\nrecipeRules = [\"stone_age|id:minecraft:stick\"]\n");
        // subList(1, 3) drops the reload's own feedback line and keeps the header and its single
        // rule, which shows the earlier rules were replaced, not merged.
        assertEquals(List.of("[Dev] feedback: [Stages] 1 recipe rule(s), 0 dimension rule(s):",
                "[Dev] feedback:   recipe: stone_age → IdStageRule[stage=stone_age, recipeId=minecraft:stick]"),
            game.run("/restage reload", "/restage rules").subList(1, 3));
    }
}
