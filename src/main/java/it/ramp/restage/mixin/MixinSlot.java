/*
 * Refuses pickup from container slots holding an item that the player's stages fully block, by
 * setting false at the head of Slot.mayPickup. It skips non-server players, an empty rule set,
 * ResultSlot instances, slots of the player's own inventory, empty slots and any slot that would
 * accept the stack through mayPlace. Only slots that refuse their own item are checked, and the
 * item is matched by its registry id.
 */
package it.ramp.restage.mixin;

import it.ramp.restage.ReStageConfig;
import it.ramp.restage.StageManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public class MixinSlot {

    /**
     * Setting a return value at HEAD cancels the rest of mayPickup, so vanilla's own checks do not
     * run for a blocked item.
     */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void restage$blockStagedOutputSlot(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Only server-side players have stages checked; on the client, pickup follows vanilla.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // Early-exit: nessuna regola di ricetta registrata
        if (StageManager.getRecipeRules().isEmpty()) return;
        // ResultSlot è gestito da MixinResultSlot
        if ((Object) this instanceof ResultSlot) return;
        // Slot appartenenti all'inventario del player: saltati
        if (((Slot) (Object) this).container instanceof Inventory) return;

        // The stack is read only after the cheaper checks on the slot type and container have
        // passed.
        ItemStack stack = ((Slot) (Object) this).getItem();
        if (stack.isEmpty()) return;
        // Slot che accettano l'item sono slot di processing -> saltiamo
        if (((Slot) (Object) this).mayPlace(stack)) return;

        // Items are matched by registry id, the key the stage rules use in this check.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemId == null) return;

        // Only a complete block stops the pickup; isItemCompletelyBlocked decides what counts as
        // complete.
        if (StageManager.isItemCompletelyBlocked(serverPlayer, itemId)) {
            if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
                String blockingStage = StageManager.getBlockingStageForItemOutput(serverPlayer, itemId);
                String template = ReStageConfig.STAGE_CRAFT_BLOCKED_MSG.get();
                // A template without %s is sent as is; otherwise the blocking stage is passed
                // through formatStage before it replaces every %s.
                String msg = template.contains("%s")
                        ? template.replace("%s", StageManager.formatStage(blockingStage))
                        : template;
                serverPlayer.sendSystemMessage(Component.literal(msg));
            }
            // The notice is optional, but the refusal happens whether or not the message was sent.
            cir.setReturnValue(false);
        }
    }
}
