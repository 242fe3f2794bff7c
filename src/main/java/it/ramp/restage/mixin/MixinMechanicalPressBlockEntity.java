/*
 * Empties the Optional recipe that Create's mechanical press gets from getRecipe for an item when
 * the global recipe rules block it, so the press has nothing to apply, and notifies nearby players
 * with the blocked recipe's id.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.kinetics.press.MechanicalPressBlockEntity;

import it.ramp.restage.StageManager;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MechanicalPressBlockEntity.class, remap = false)
public class MixinMechanicalPressBlockEntity {

    @Inject(method = "getRecipe", at = @At("RETURN"), cancellable = true, remap = false)
    private void restage$filterStagedRecipe(ItemStack item, CallbackInfoReturnable<Optional<RecipeHolder<?>>> cir) {
        Optional<RecipeHolder<?>> result = cir.getReturnValue();
        // A null or empty result means no recipe matched, so there is nothing to filter.
        if (result == null || result.isEmpty()) return;

        // With no recipe rules nothing can be blocked, so the global lookup is skipped.
        if (StageManager.getRecipeRules().isEmpty()) return;

        if (StageManager.isRecipeBlockedGlobally(result.get().id())) {
            // An empty Optional matches what getRecipe yields when nothing fits, so the press
            // treats a blocked recipe as no match.
            cir.setReturnValue(Optional.empty());
            // Chiamata senza player
            StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, result.get().id());
        }
    }
}
