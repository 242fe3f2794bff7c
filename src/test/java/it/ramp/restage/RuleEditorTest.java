/*
 * Drives the in-game rule editor with typed clicks and text input, then checks the saved JSON.
 * Creating a stage with an item condition appends a rule after the existing one, and editing keeps
 * the rule's id. Cancelling and going back leaves the file unchanged.
 */
package it.ramp.restage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ramp.restage.ui.StageRuleStorage;
import it.ramp.restage.ui.UIStageRule;

import java.util.List;

import org.junit.jupiter.api.Test;

class RuleEditorTest {

    @Test
    void newStageEditAndCancelThroughTheEditor() {
        TestGame.fresh();
        TestGame.write("config/restage/ui_stage_rules.json",
            "[{\"id\":\"r1\",\"type\":\"MOD_RULE\",\"stage\":\"iron_age\",\"params\":[\"create\"]}]");
        TestGame game = TestGame.start();

        // + New Stage, a name, an Item Condition with a count, Save the rule, Save the stage.
        assertTrue(String.join("\n", game.run("/restage gui", "click + New Stage", "type Stage name copper",
            "click + Condition", "type Item Condition minecraft:diamond", "type Count 3", "click ✓ Save",
            "click ✓ Save", "screen")).contains("Rules saved and applied."));
        List<UIStageRule> saved = StageRuleStorage.load();
        assertEquals(2, saved.size());
        // The pre-existing rule keeps first place and its single param.
        assertEquals(new UIStageRule("r1", "MOD_RULE", "iron_age", List.of("create")), saved.get(0));
        UIStageRule condition = saved.get(1);
        // The count is stored as a string param after the item id.
        assertEquals(List.of("ITEM_CONDITION", "copper", List.of("minecraft:diamond", "3")),
            List.of(condition.type(), condition.stage(), condition.params()));

        // Editing the rule keeps its id.
        game.run("click Edit #2", "click Edit", "type Count 5", "click ✓ Save", "click ✓ Save");
        // Only the count changes; the id captured before the edit must still match.
        assertEquals(List.of(new UIStageRule(condition.id(), "ITEM_CONDITION", "copper", List.of("minecraft:diamond", "5"))),
            StageRuleStorage.load().subList(1, 2));

        // Cancel in the rule editor, then Back: nothing changes and nothing is sent.
        String before = TestGame.read("config/restage/ui_stage_rules.json");
        // The screen still shows x5, so Cancel discarded the typed 9.
        assertTrue(String.join("\n", game.run("click Edit #2", "click Edit", "type Count 9", "click ✕ Cancel",
            "screen")).contains("minecraft:diamond x5"));
        game.run("click ← Back");
        assertEquals(before, TestGame.read("config/restage/ui_stage_rules.json"));
    }
}
