// Stand-in for KubeJS's KubeJSPlugin: a plugin listed in kubejs.plugins.txt, asked to register its event groups.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;

public interface KubeJSPlugin {

    /** A plugin without event groups registers nothing. */
    default void registerEvents(EventGroupRegistry registry) {
    }
}
