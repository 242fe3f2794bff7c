// Stand-in for NeoForge's KeyConflictContext: where a key mapping is active; IN_GAME = only while no screen is open.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
