// Stand-in for NeoForge's ClientPlayerNetworkEvent: posted on the game bus when the client's connection to a server changes.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {

    /** Posted when the client leaves the server it was playing on. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
