// Stand-in for Minecraft's ResourceKey: names an entry (location) of a given registry (registry).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** {@code registry} is the id of the registry the entry belongs to; T is the entry's type. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {

    /** The registry that holds the names of all registries. */
    private static final ResourceLocation ROOT = ResourceLocation.fromNamespaceAndPath("minecraft", "root");

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    /** The key of a registry itself, e.g. minecraft:item. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation registryName) {
        return new ResourceKey<>(ROOT, registryName);
    }
}
