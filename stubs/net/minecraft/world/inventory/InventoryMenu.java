// Stand-in for Minecraft's InventoryMenu: the player's own inventory window, which holds no other container.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(int containerId) {
        super(containerId);
    }
}
