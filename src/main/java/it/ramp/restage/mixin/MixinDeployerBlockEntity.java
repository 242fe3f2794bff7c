/*
 * Replaces the recipe that Create's deployer looks up for a stack with null when the global recipe
 * rules block it, and notifies nearby players with the blocked recipe's id.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.kinetics.deployer.DeployerBlockEntity;

import it.ramp.restage.StageManager;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DeployerBlockEntity.class, remap = false)
public class MixinDeployerBlockEntity {

    @Inject(method = "getRecipe", at = @At("RETURN"), cancellable = true, remap = false)
    private void restage$filterStagedRecipe(ItemStack stack, CallbackInfoReturnable<RecipeHolder<? extends Recipe<? extends RecipeInput>>> cir) {
        RecipeHolder<?> holder = cir.getReturnValue();
        // Null means no recipe matched, so there is nothing to check.
        if (holder == null) return;

        // There is no early return on an empty rule set here, so every non-null lookup reaches
        // isRecipeBlockedGlobally.
        if (StageManager.isRecipeBlockedGlobally(holder.id())) {
            // The deployer receives null, the same value the check above treats as no recipe.
            cir.setReturnValue(null);
            StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, holder.id());
        }
    }
}
