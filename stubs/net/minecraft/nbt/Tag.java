// Stand-in for Minecraft's NBT Tag: one value of saved data, of a numbered type.
package net.minecraft.nbt;

public interface Tag {

    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** The type number (TAG_INT, TAG_STRING, ...). */
    byte getId();

    /** The value as text: a string tag's own string, the number for an int, a listing for lists and compounds. */
    String getAsString();
}
