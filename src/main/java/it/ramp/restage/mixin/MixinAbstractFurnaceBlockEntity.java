package it.ramp.restage.mixin;

import it.ramp.restage.StageManager;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Injected at the end of canBurn, so vanilla's own conditions are decided first. This can only
 * turn true into false.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public class MixinAbstractFurnaceBlockEntity {

    /**
     * Intercetta la logica interna del forno.
     * Prima di fondere un item, controlla se è bloccato dalle regole globali.
     */
    @Inject(method = "canBurn", at = @At("RETURN"), cancellable = true)
    private static void restage$blockStagedRecipe(RegistryAccess registries, RecipeHolder<?> recipe, NonNullList<?> slots, int count, AbstractFurnaceBlockEntity blockEntity, CallbackInfoReturnable<Boolean> cir) {

        // 1. Se Vanilla dice che non si può fondere (es. slot output pieno), non facciamo nulla.
        if (!cir.getReturnValue()) return;

        // 2. Controllo GLOBALE sulla Ricetta fornita
        if (recipe != null) {
            // A blocked recipe forces false, which keeps the furnace idle. Nearby players are then
            // told which recipe id was stopped.
            if (StageManager.isRecipeBlockedGlobally(recipe.id())) {
                // FORZIAMO IL RISULTATO A FALSE -> IL FORNO NON SI ACCENDE
                cir.setReturnValue(false);

                // Notifica ai giocatori vicini
                StageManager.notifyNearbyPlayersIfBlocked(blockEntity, recipe.id());
            }
        }
    }
}
