// Stand-in for Minecraft's CompoundTag: named saved-data tags; a missing or mistyped entry reads as empty / 0.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** Stores the tag under the name and gives back the tag it replaced, or null. */
    public Tag put(String name, Tag tag) {
        return tags.put(name, tag);
    }

    public void putInt(String name, int value) {
        tags.put(name, IntTag.valueOf(value));
    }

    public Tag get(String name) {
        return tags.get(name);
    }

    /** The int under the name, or 0 when there is none or it is not an int. */
    public int getInt(String name) {
        return tags.get(name) instanceof IntTag t ? t.getAsInt() : 0;
    }

    /** The compound under the name, or a new empty one (not stored) when there is none. */
    public CompoundTag getCompound(String name) {
        return tags.get(name) instanceof CompoundTag t ? t : new CompoundTag();
    }

    /**
     * The list under the name if its elements are of {@code elementType} (or it is empty);
     * otherwise a new empty list (not stored).
     */
    public ListTag getList(String name, int elementType) {
        if (tags.get(name) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public Set<String> getAllKeys() {
        return Collections.unmodifiableSet(tags.keySet());
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue().getAsString());
        }
        return sb.append('}').toString();
    }
}
