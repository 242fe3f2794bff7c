/*
 * Cancels Create's compacting particle effect at its head whenever the given stack is empty, so
 * the effect code never runs for an empty stack.
 */
package it.ramp.restage.mixin;

import com.simibubi.create.content.kinetics.press.PressingBehaviour;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PressingBehaviour.class, remap = false)
public class MixinPressingBehaviour {

    /**
     * Injecting at HEAD means the cancel skips the whole method body, and non-empty stacks pass
     * through with no change.
     */
    @Inject(method = "makeCompactingParticleEffect", at = @At("HEAD"), cancellable = true, remap = false)
    private void restage$skipEmptyStack(Vec3 pos, ItemStack stack, CallbackInfo ci) {
        if (stack.isEmpty()) {
            // Se lo stack è vuoto, usciamo subito dal metodo.
            ci.cancel();
        }
    }
}
