// Stand-in for KubeJS's KubeEvent: the object handed to script handlers; told when the post is over.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {

    /** Called once after all handlers ran; events with nothing to finish do nothing. */
    default void afterPosted(EventResult result) {
    }
}
