// Stand-in for Minecraft's ListTag: a list of saved-data tags, all of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListTag extends AbstractList<Tag> implements Tag {

    private final List<Tag> items = new ArrayList<>();

    /** The type of the elements; 0 while the list is empty. */
    public byte getElementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    /** Refuses an element whose type differs from the elements already there. */
    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        items.add(index, tag);
    }

    @Override
    public int size() {
        return items.size();
    }

    private void checkType(Tag tag) {
        Objects.requireNonNull(tag);
        if (!items.isEmpty() && tag.getId() != getElementType()) {
            throw new UnsupportedOperationException("Tag of type " + tag.getId()
                    + " in a list of type " + getElementType());
        }
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public String getAsString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(items.get(i).getAsString());
        }
        return sb.append(']').toString();
    }
}
