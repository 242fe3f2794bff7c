/*
 * Two checks, each on a fresh game. An advancement earned while playing unlocks its stage at once.
 * The editor's stage card, given one rule of each editor type, counts them per section.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.ui.UIStageRuleType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SlipsTest {

    @Test
    void anAdvancementEarnedDuringPlayUnlocksAtOnce() {
        TestGame.fresh("unlockConditions = [\"stone_age|advancement:minecraft:story/mine_stone\"]");
        TestGame game = TestGame.start();
        assertTrue(game.run("advance Dev minecraft:story/mine_stone").contains("[Dev] chat: [Stages] Stage Stone Age unlocked!"));
        game.stop();
    }

    @Test
    void aStageCardCountsEachSectionOfTheRuleTypes() {
        TestGame.fresh();
        TestGame.write("config/restage/ui_stage_rules.json", Arrays.stream(UIStageRuleType.VALUES)
            .map(t -> "{\"id\":\"" + t + "\",\"type\":\"" + t + "\",\"stage\":\"s\",\"params\":[\"minecraft:stone\"]}")
            .collect(Collectors.joining(",", "[", "]")));
        TestGame game = TestGame.start();
        List<String> screen = game.run("/restage gui", "screen");
        // There is one rule per type, so each count equals the number of types in its section: 6,
        // 5 and 3.
        for (String count : List.of("Rules: 6", "Conditions: 5", "Restrictions: 3"))
            assertTrue(screen.stream().anyMatch(l -> l.endsWith(count)), count + " in " + screen);
        game.stop();
    }
}
