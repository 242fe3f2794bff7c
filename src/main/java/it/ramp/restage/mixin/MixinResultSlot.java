/*
 * Stops a server-side player from taking a crafting grid's output when the matched recipe is
 * staged for that player. It runs at the return of Slot.mayPickup and acts only when the pickup
 * was allowed, the slot is a ResultSlot and the player is a ServerPlayer. It reads the grid
 * through ResultSlotAccessor, rebuilds it as a CraftingInput, asks the server's recipe manager for
 * the matching crafting recipe, and forces false if the stage rules block it, optionally messaging
 * the player.
 */
package it.ramp.restage.mixin;

import it.ramp.restage.ReStageConfig;
import it.ramp.restage.StageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public class MixinResultSlot {

    /**
     * Blocca il prelievo dall'output di un crafting standard se la ricetta è limitata
     * per il giocatore senza lo stage richiesto.
     */
    @Inject(method = "mayPickup", at = @At("RETURN"), cancellable = true)
    private void restage$checkStageBlock(Player player, CallbackInfoReturnable<Boolean> cir) {
        // A false result is kept, so this check can only take a pickup away, never grant one.
        if (!cir.getReturnValue()) return;
        // The mixin applies to every Slot, so only ResultSlot instances go past this point.
        if (!((Object) this instanceof ResultSlot resultSlot)) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        // The cast works because ResultSlotAccessor is mixed into ResultSlot, giving access to the
        // grid that feeds this result slot.
        ResultSlotAccessor accessor = (ResultSlotAccessor) resultSlot;
        CraftingContainer craftSlots = accessor.restage$getCraftSlots();

        int size = craftSlots.getContainerSize();
        List<ItemStack> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(craftSlots.getItem(i));
        }

        // The player was checked to be a ServerPlayer, and its server level gives access to the
        // server's recipe manager.
        ServerLevel level = (ServerLevel) player.level();
        // Passing width and height keeps the grid's shape, which shaped recipes need in order to
        // match.
        CraftingInput craftingInput = CraftingInput.of(craftSlots.getWidth(), craftSlots.getHeight(), items);

        Optional<RecipeHolder<CraftingRecipe>> recipeOpt = level.getServer()
                .getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, craftingInput, level);

        // No matching recipe means there is no recipe id to check, so the result allowed above
        // stands.
        if (recipeOpt.isEmpty()) {
            return;
        }

        ResourceLocation recipeId = recipeOpt.get().id();

        if (StageManager.isRecipeBlocked(serverPlayer, recipeId)) {
            cir.setReturnValue(false);
            // Example: a template of "Needs %s" has every %s replaced by the stage name from
            // getBlockingStage, used raw without formatStage.
            if (ReStageConfig.STAGE_NOTIFY_ON_BLOCK.get()) {
                serverPlayer.sendSystemMessage(Component.literal(
                        ReStageConfig.STAGE_CRAFT_BLOCKED_MSG.get().replace("%s", StageManager.getBlockingStage(serverPlayer, recipeId))
                ));
            }
        }
    }
}
