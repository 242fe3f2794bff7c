/*
 * Replaces the recipe found by Create's crushing wheel controller with an empty Optional when the
 * global recipe rules block it, so the wheels find nothing to process, and notifies nearby players
 * with the blocked recipe's id.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.kinetics.crusher.CrushingWheelControllerBlockEntity;

import it.ramp.restage.StageManager;

import java.util.Optional;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CrushingWheelControllerBlockEntity.class, remap = false)
public class MixinCrushingWheelControllerBlockEntity {

    @Inject(method = "findRecipe", at = @At("RETURN"), cancellable = true, remap = false)
    private void restage$filterStagedRecipe(CallbackInfoReturnable<Optional<RecipeHolder<?>>> cir) {
        Optional<RecipeHolder<?>> result = cir.getReturnValue();
        // A null or empty result and an empty rule set both return early, so the usual case does
        // no rule lookup.
        if (result == null || result.isEmpty()) return;

        if (StageManager.getRecipeRules().isEmpty()) return;

        if (StageManager.isRecipeBlockedGlobally(result.get().id())) {
            // An empty Optional is what findRecipe yields when nothing matches, so a blocked
            // recipe looks like no recipe at all.
            cir.setReturnValue(Optional.empty());
            StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, result.get().id());
        }
    }
}
