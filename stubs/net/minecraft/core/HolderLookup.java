// Stand-in for Minecraft's HolderLookup: its Provider is the registry access handed to saving and recipe code.
package net.minecraft.core;

public interface HolderLookup {

    /** What save/load and recipe results are given to look registries up; nothing here reads from it. */
    interface Provider {}
}
