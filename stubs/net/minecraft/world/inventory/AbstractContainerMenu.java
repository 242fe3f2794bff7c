// Stand-in for Minecraft's AbstractContainerMenu: an open window's slots and the stack on the cursor;
// clicked() does plain pick-up/put-down and shift-click moves, asking each slot mayPickup/mayPlace.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Adds the player's 27 main slots, then the 9 hotbar slots. */
    protected void addPlayerInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i));
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /**
     * PICKUP with button 0 takes or puts the whole stack, with button 1 half of it or one item; a
     * negative slot id (outside the window) drops the carried stack. QUICK_MOVE moves the slot's stack
     * between the player's inventory and the other slots.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP) {
            if (slotId < 0) {
                if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            } else {
                pickup(slots.get(slotId), button, player);
            }
        } else if (clickType == ClickType.QUICK_MOVE && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem() && slot.mayPickup(player)) quickMove(slot);
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(carried)) {
                int amount = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(carried.split(amount));
            }
        } else if (ItemStack.isSameItem(inSlot, carried)) {
            if (slot.mayPlace(carried)) {
                int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                int amount = Math.min(button == 0 ? carried.getCount() : 1, room);
                if (amount > 0) {
                    inSlot.grow(amount);
                    carried.shrink(amount);
                    slot.set(inSlot);
                }
            } else if (slot.mayPickup(player) && carried.getCount() + inSlot.getCount() <= carried.getMaxStackSize()) {
                carried.grow(slot.remove(inSlot.getCount()).getCount());
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)
                && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.set(carried);
            carried = inSlot;
        }
    }

    private void quickMove(Slot slot) {
        boolean fromPlayer = slot.container instanceof Inventory;
        List<Slot> targets = new ArrayList<>();
        for (Slot s : slots) {
            if ((s.container instanceof Inventory) != fromPlayer) targets.add(s);
        }
        ItemStack stack = slot.getItem();
        int fits = place(stack, targets, false);
        // A result slot gives its whole stack or nothing.
        if (fits == 0 || (slot instanceof ResultSlot && fits < stack.getCount())) return;
        place(slot.remove(fits), targets, true);
    }

    /** How many of the stack the targets take: first onto the same item, then into empty slots. */
    private static int place(ItemStack stack, List<Slot> targets, boolean execute) {
        int left = stack.getCount();
        for (boolean merge : new boolean[] {true, false}) {
            for (Slot target : targets) {
                if (left == 0) break;
                if (!target.mayPlace(stack)) continue;
                ItemStack there = target.getItem();
                int n;
                if (merge && !there.isEmpty() && ItemStack.isSameItem(there, stack)) {
                    n = Math.min(left, target.getMaxStackSize(stack) - there.getCount());
                    if (n > 0 && execute) {
                        there.grow(n);
                        target.set(there);
                    }
                } else if (!merge && there.isEmpty()) {
                    n = Math.min(left, target.getMaxStackSize(stack));
                    if (execute) target.set(stack.copyWithCount(n));
                } else {
                    continue;
                }
                left -= Math.max(n, 0);
            }
        }
        return stack.getCount() - left;
    }
}
