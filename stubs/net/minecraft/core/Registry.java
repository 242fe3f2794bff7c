// Stand-in for Minecraft's Registry: the game's id <-> value table of one kind (items, entity types), with
// its tags; filled at start by the game-data loader.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds a value under its id; an id or value registered twice is an error. */
    public T register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (idByValue.containsKey(value)) {
            throw new IllegalStateException("Value for " + id + " is already registered as " + idByValue.get(value));
        }
        byId.put(id, value);
        idByValue.put(value, id);
        return value;
    }

    /** Names the values that make up a tag of this registry (they must be registered). */
    public void bindTag(TagKey<T> tag, Collection<T> values) {
        if (!tag.registry().equals(key)) {
            throw new IllegalArgumentException("Tag " + tag.location() + " is not a tag of " + key.location());
        }
        Set<T> members = Collections.newSetFromMap(new IdentityHashMap<>());
        for (T value : values) {
            if (!idByValue.containsKey(value)) throw new IllegalArgumentException("Unregistered value in tag " + tag.location());
            members.add(value);
        }
        tags.put(tag, members);
    }

    /** The id of a registered value, or null when the value is not registered. */
    public ResourceLocation getKey(T value) {
        return idByValue.get(value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The ids in registration order. */
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    /** Whether the value is one of the tag's members; an unbound tag has none. */
    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    /** The tags bound in this registry. */
    public Stream<TagKey<T>> getTagNames() {
        return tags.keySet().stream();
    }
}
