package it.ramp.restage.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

public class RestageEvents {

    /**
     * This name is the global scripts use, as in RestageEvents.addStageRules(event => ...).
     */
    public static final EventGroup GROUP = EventGroup.of("RestageEvents");

    /**
     * Server event posted when the server starts, before stage rules are loaded.
     * Use {@code addModRule}, {@code addIdRule}, {@code addRegexRule} and
     * {@code addOutputRegexRule} to register recipe restrictions per stage.
     */
    public static final EventHandler ADD_STAGE_RULES =
            GROUP.server("addStageRules", () -> StageRulesKubeEvent.class);
}
