// Stand-in for KubeJS's EventHandler: one event of a group; keeps the script handlers and calls them on post.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");

    private final EventGroup group;
    private final String name;
    private final Supplier<Class<? extends KubeEvent>> eventType;
    private final List<Consumer<KubeEvent>> listeners = new ArrayList<>();

    EventHandler(EventGroup group, String name, Supplier<Class<? extends KubeEvent>> eventType) {
        this.group = group;
        this.name = name;
        this.eventType = eventType;
    }

    /** Registers a handler, as a script's {@code Group.event(e => ...)} does. */
    public void listen(Consumer<KubeEvent> listener) {
        listeners.add(listener);
    }

    /** Drops every handler, as KubeJS does before it runs the scripts again. */
    public void clear() {
        listeners.clear();
    }

    /**
     * Calls every handler in registration order. A handler that throws is logged (as a script
     * error) and the others still run; the result is then ERROR instead of PASS.
     */
    public EventResult post(KubeEvent event) {
        Class<? extends KubeEvent> type = eventType.get();
        if (!type.isInstance(event)) {
            throw new IllegalArgumentException(group.name() + "." + name + " expects " + type.getName()
                    + ", got " + event.getClass().getName());
        }
        EventResult result = EventResult.PASS;
        for (Consumer<KubeEvent> listener : List.copyOf(listeners)) {
            try {
                listener.accept(event);
            } catch (RuntimeException e) {
                LOGGER.error("[KubeJS] Error in {}.{}: {}", group.name(), name, e.toString());
                result = EventResult.ERROR;
            }
        }
        event.afterPosted(result);
        return result;
    }
}
