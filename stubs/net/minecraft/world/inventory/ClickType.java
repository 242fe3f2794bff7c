// Stand-in for Minecraft's ClickType: how a slot in an open window is clicked.
package net.minecraft.world.inventory;

public enum ClickType {
    /** Plain click: pick the slot's stack up onto the cursor, or put the carried stack down. */
    PICKUP,
    /** Shift-click: move the slot's stack to the other part of the window. */
    QUICK_MOVE
}
