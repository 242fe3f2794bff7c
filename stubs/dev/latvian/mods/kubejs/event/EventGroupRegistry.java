// Stand-in for KubeJS's EventGroupRegistry: collects the event groups that plugins register, by name.
package dev.latvian.mods.kubejs.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventGroupRegistry {

    private final Map<String, EventGroup> groups = new LinkedHashMap<>();

    public void register(EventGroup group) {
        EventGroup old = groups.putIfAbsent(group.name(), group);
        if (old != null && old != group) {
            throw new IllegalStateException("Event group " + group.name() + " is already registered");
        }
    }

    /** The registered groups by the global name scripts see them under. */
    public Map<String, EventGroup> groups() {
        return Collections.unmodifiableMap(groups);
    }
}
