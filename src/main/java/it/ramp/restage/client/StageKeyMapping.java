/*
 * Declares a client-only key binding for opening the stages view and registers it when the client
 * collects key mappings. The default key is G, and the binding only responds in game.
 */
package it.ramp.restage.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "restage", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class StageKeyMapping {

    /**
     * Built once at class load, so the instance registered below is the same one any other code
     * reads through this field; the two strings are translation keys for the binding and its
     * controls category.
     */
    public static final KeyMapping OPEN_STAGE_SCREEN = new KeyMapping(
            "key.restage.stages",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.restage"
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_STAGE_SCREEN);
    }
}
