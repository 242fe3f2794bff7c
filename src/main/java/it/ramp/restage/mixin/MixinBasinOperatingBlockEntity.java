/*
 * Filters the recipe list that a Create basin-operated machine gets from getMatchingRecipes at its
 * return, dropping each entry the global recipe rules block, so the machine only ever sees allowed
 * recipes. The list is replaced only when at least one entry was removed, and nearby players are
 * notified only when nothing is left to run. Any exception thrown during the check is caught and
 * ignored.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.processing.basin.BasinOperatingBlockEntity;

import it.ramp.restage.StageManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BasinOperatingBlockEntity.class, remap = false)
public class MixinBasinOperatingBlockEntity {

    @Inject(method = "getMatchingRecipes", at = @At("RETURN"), cancellable = true, remap = false)
    private void restage$filterStagedRecipes(CallbackInfoReturnable<List> cir) {
        try {
            List<?> list = cir.getReturnValue();
            if (list == null || list.isEmpty()) return;

            // With no recipe rules nothing can be blocked, so the list is returned untouched
            // without scanning it.
            if (StageManager.getRecipeRules().isEmpty()) return;

            boolean hasBlocked = false;
            List<Object> filteredList = new ArrayList<>(list.size());
            // Only RecipeHolder entries carry an id, so if every blocked entry is a bare Recipe
            // this stays null when it reaches the notifier.
            ResourceLocation firstBlockedId = null;

            // Entries that are neither a RecipeHolder nor a Recipe are never blocked and are
            // always kept.
            for (Object obj : list) {
                boolean blocked = false;

                // Controllo che gestisce sia Recipe che RecipeHolder
                if (obj instanceof RecipeHolder<?> holder) {
                    blocked = StageManager.isRecipeBlockedGlobally(holder.id());
                    if (blocked && firstBlockedId == null) firstBlockedId = holder.id();
                } else if (obj instanceof Recipe<?> rec) {
                    blocked = StageManager.isRecipeObjectBlocked(rec);
                }

                if (blocked) {
                    hasBlocked = true;
                } else {
                    filteredList.add(obj);
                }
            }

            // Example: three matches with one blocked return a two-element list and send no
            // notice; all three blocked return an empty list and notify with the first blocked
            // holder's id.
            if (hasBlocked) {
                cir.setReturnValue(filteredList);

                if (filteredList.isEmpty()) {
                    StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, firstBlockedId);
                }
            }
        } catch (Exception ignored) {
            // Eventuali errori vengono ignorati
        }
    }
}
