// Stand-in for NeoForge's RegisterKeyMappingsEvent: posted on the mod bus so mods add their key mappings to the client's list.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {

    private final List<KeyMapping> keyMappings;

    /** keyMappings: the client's (mutable) list of key mappings, which register() appends to. */
    public RegisterKeyMappingsEvent(List<KeyMapping> keyMappings) {
        this.keyMappings = keyMappings;
    }

    public void register(KeyMapping key) {
        if (keyMappings.contains(key)) throw new IllegalArgumentException("Key mapping registered twice");
        keyMappings.add(key);
    }
}
