// Stand-in for JEI's IModPlugin: a mod's JEI plugin, told when the JEI runtime comes and goes.
package mezz.jei.api;

import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {

    ResourceLocation getPluginUid();

    /** Hook: JEI is ready; nothing to do unless the plugin overrides it. */
    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
    }

    /** Hook: JEI stopped (the player left the world). */
    default void onRuntimeUnavailable() {
    }
}
