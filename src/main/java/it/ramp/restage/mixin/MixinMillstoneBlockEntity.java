/*
 * Makes Create's millstone check the global recipe rules during process. At the head of process it
 * clears the shadowed lastRecipe field whenever any recipe rule exists. It also redirects the
 * AllRecipeTypes.find call inside process, so that a blocked result comes back as an empty
 * Optional and nearby players are notified.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillstoneBlockEntity;

import it.ramp.restage.StageManager;

import java.util.Optional;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MillstoneBlockEntity.class, remap = false)
public class MixinMillstoneBlockEntity {

    /**
     * Shadowed from the millstone; this mixin only writes null to it.
     */
    @Shadow(remap = false)
    private MillingRecipe lastRecipe;

    @Inject(method = "process", at = @At("HEAD"), remap = false)
    private void restage$resetForStageCheck(CallbackInfo ci) {
        // When no recipe rules exist, the cached recipe is left alone, because nothing could be
        // blocked.
        if (this.lastRecipe != null) {
            if (!StageManager.getRecipeRules().isEmpty()) {
                this.lastRecipe = null;
            }
        }
    }

    @Redirect(
            method = "process",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/simibubi/create/AllRecipeTypes;find(Lnet/minecraft/world/item/crafting/RecipeInput;Lnet/minecraft/world/level/Level;)Ljava/util/Optional;"
            ),
            remap = false
    )
    private Optional<?> restage$filterMillingRecipe(AllRecipeTypes type, RecipeInput inv, Level level) {
        // The raw cast is needed because the redirect handler must return Optional<?>, matching
        // the redirected call, while the id check needs the RecipeHolder type.
        Optional<RecipeHolder<MillingRecipe>> result = (Optional) type.find(inv, level);

        if (result.isPresent()) {
            if (StageManager.isRecipeBlockedGlobally(result.get().id())) {
                StageManager.notifyNearbyPlayersIfBlocked((BlockEntity) (Object) this, result.get().id());
                // An empty Optional is returned in place of the blocked holder; the notice is sent
                // before it, while the id is still at hand.
                return Optional.empty();
            }
        }
        // Absent results and allowed recipes pass through unchanged.
        return result;
    }
}
