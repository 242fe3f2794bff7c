// Stand-in for Minecraft's RegistryAccess: a server's or level's registry access, passed where a Provider is wanted.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {}
