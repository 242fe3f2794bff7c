// Stand-in for Minecraft's EquipmentSlot: the hands and the four armor slots; armor slots carry their
// index in the inventory's armor list.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(-1),
    OFFHAND(-1),
    FEET(0),
    LEGS(1),
    CHEST(2),
    HEAD(3);

    private final int armorIndex;

    EquipmentSlot(int armorIndex) {
        this.armorIndex = armorIndex;
    }

    /** Index in the armor list (feet 0 .. head 3), or -1 for a hand. */
    public int getIndex() {
        return armorIndex;
    }
}
