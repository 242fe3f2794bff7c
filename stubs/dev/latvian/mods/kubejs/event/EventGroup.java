// Stand-in for KubeJS's EventGroup: a named set of event handlers (the global a script uses, e.g. RestageEvents).
package dev.latvian.mods.kubejs.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class EventGroup {

    private final String name;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    public String name() {
        return name;
    }

    /** Adds a server-script event, e.g. {@code RestageEvents.addStageRules(event => ...)}. */
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        EventHandler handler = new EventHandler(this, name, eventType);
        if (handlers.putIfAbsent(name, handler) != null) {
            throw new IllegalStateException("Event " + this.name + "." + name + " is already defined");
        }
        return handler;
    }

    /** The group's events by name, as scripts call them. */
    public Map<String, EventHandler> handlers() {
        return Collections.unmodifiableMap(handlers);
    }
}
