/*
 * Filters the list of recipes that Create's saw gets from getRecipes, removing every recipe the
 * global recipe rules block. The list is replaced only when something was removed. Nearby players
 * are notified only when the filtered list ends up empty.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.kinetics.saw.SawBlockEntity;

import it.ramp.restage.StageManager;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SawBlockEntity.class, remap = false)
public class MixinSawBlockEntity {

    @Inject(method = "getRecipes", at = @At("RETURN"), cancellable = true, remap = false)
    private void restage$filterStagedRecipes(CallbackInfoReturnable<List<RecipeHolder<? extends Recipe<?>>>> cir) {
        List<RecipeHolder<? extends Recipe<?>>> recipes = cir.getReturnValue();
        // A null or empty list has nothing to filter.
        if (recipes == null || recipes.isEmpty()) return;

        // With no recipe rules nothing can be blocked, so the stream pass is skipped.
        if (StageManager.getRecipeRules().isEmpty()) return;

        List<RecipeHolder<? extends Recipe<?>>> filtered = recipes.stream()
                .filter(holder -> !StageManager.isRecipeBlockedGlobally(holder.id()))
                .collect(Collectors.toList());

        // The size comparison detects removals. Example: two recipes with one blocked give a list
        // of one, which differs from two, so the list is replaced with no notice; both blocked
        // give an empty list and trigger the notice.
        if (filtered.size() != recipes.size()) {
            cir.setReturnValue(filtered);
            if (filtered.isEmpty()) {
                // This second pass over the original list runs only when everything was removed;
                // it asks the rules again to find the first blocked id for the notice.
                ResourceLocation blockedId = recipes.stream()
                        .filter(h -> StageManager.isRecipeBlockedGlobally(h.id()))
                        .map(RecipeHolder::id)
                        .findFirst()
                        .orElse(null);
                StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, blockedId);
            }
        }
    }
}
