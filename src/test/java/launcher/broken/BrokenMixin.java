package launcher.broken;

import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A mixin whose target method does not exist: it can't apply. */
@Mixin(PlayerList.class)
public class BrokenMixin {
    @Inject(method = "noSuchMethod", at = @At("HEAD"))
    private void broken(CallbackInfo ci) {}
}
