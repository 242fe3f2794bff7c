// Stand-in for Minecraft's ClientPacketListener: the local client's connection to the server,
// with the recipes and registries the server sent on join.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientPacketListener {

    private final RecipeManager recipeManager;
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RecipeManager recipeManager, RegistryAccess registryAccess) {
        this.recipeManager = recipeManager;
        this.registryAccess = registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
