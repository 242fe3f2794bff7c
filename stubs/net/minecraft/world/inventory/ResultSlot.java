// Stand-in for Minecraft's ResultSlot: a crafting window's output; taking the result uses up one item of
// each filled grid slot. It keeps Slot's mayPickup (the mod's mixins act there).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;

    public ResultSlot(CraftingContainer craftSlots, Container container, int slot) {
        super(container, slot);
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    /** Crafts: the whole result is taken, whatever the amount, and the grid gives up its inputs. */
    @Override
    public ItemStack remove(int amount) {
        ItemStack crafted = super.remove(getItem().getCount());
        if (crafted.isEmpty()) return crafted;
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
        }
        return crafted;
    }
}
