// Stand-in for Minecraft's Container: numbered slots of item stacks (an inventory, a chest, a furnace).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to amount items out of the slot; the slot keeps the rest. */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        else setItem(slot, stack);
        return taken;
    }

    default int getMaxStackSize() {
        return 64;
    }
}
