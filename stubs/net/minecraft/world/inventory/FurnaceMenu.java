// Stand-in for Minecraft's FurnaceMenu: a furnace window. Slot 0 is the ingredient, 1 the fuel, 2 the
// output, 3-38 the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractContainerMenu {
    public FurnaceMenu(int containerId, Inventory playerInventory, Container furnace) {
        super(containerId);
        addSlot(new Slot(furnace, 0));
        addSlot(new Slot(furnace, 1));
        addSlot(new FurnaceResultSlot(furnace, 2));
        addPlayerInventorySlots(playerInventory);
    }
}
