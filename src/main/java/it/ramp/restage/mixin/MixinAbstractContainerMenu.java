package it.ramp.restage.mixin;

import it.ramp.restage.StageManager;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs only on the server and keeps restricted items out of non-player containers. It cancels the
 * click before vanilla moves anything.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class MixinAbstractContainerMenu {

    @Shadow
    public NonNullList<Slot> slots;

    @Shadow
    public abstract ItemStack getCarried();

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void restage$blockContainerRestriction(int slotIndex, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if (player instanceof ServerPlayer serverPlayer) {
            // When no item restrictions are configured, nothing can be blocked, so the per-slot
            // work is skipped.
            if (StageManager.getItemRestrictions().isEmpty()) return;

            // Negative indices, such as clicks outside the window, and out-of-range indices are
            // left to vanilla.
            if (slotIndex < 0 || slotIndex >= this.slots.size()) return;

            Slot slot = this.slots.get(slotIndex);
            boolean isPlayerInventory = slot.container instanceof Inventory;

            // Only two moves are checked: dropping the carried stack into a container slot, and
            // shift-clicking a stack out of the player inventory in another window than the
            // player's own. Every other click type passes through.
            if (clickType == ClickType.PICKUP) {
                ItemStack carried = this.getCarried();
                if (!carried.isEmpty() && !isPlayerInventory) {
                    if (isContainerStorageBlocked(serverPlayer, carried)) ci.cancel();
                }
            } else if (clickType == ClickType.QUICK_MOVE) {
                ItemStack slotItem = slot.getItem();
                if (!slotItem.isEmpty() && isPlayerInventory && !((Object) this instanceof InventoryMenu)) {
                    if (isContainerStorageBlocked(serverPlayer, slotItem)) ci.cancel();
                }
            }
        }
    }

    /**
     * An item counts as blocked only when an active restriction exists and forbids container
     * storage. An item with no active restriction is always allowed.
     */
    private boolean isContainerStorageBlocked(ServerPlayer player, ItemStack stack) {
        // Usiamo getActiveRestriction
        return StageManager.getActiveRestriction(player, stack)
                // Se c'è restrizione, bloccato se canBeStoredInContainers è false
                .map(r -> !r.isCanBeStoredInContainers())
                // Se non c'è restrizione, permesso (false)
                .orElse(false);
    }
}
