// Stand-in for Minecraft's ChestMenu: a chest's slots first, then the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(int containerId, Inventory playerInventory, Container chest) {
        super(containerId);
        for (int i = 0; i < chest.getContainerSize(); i++) addSlot(new Slot(chest, i));
        addPlayerInventorySlots(playerInventory);
    }
}
