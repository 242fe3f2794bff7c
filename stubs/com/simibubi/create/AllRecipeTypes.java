// Stand-in for Create's AllRecipeTypes: Create's machine recipe types, and the lookup of a type's first matching recipe.
package com.simibubi.create;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public enum AllRecipeTypes {
    PRESSING("pressing"),
    MILLING("milling"),
    CRUSHING("crushing"),
    CUTTING("cutting"),
    DEPLOYING("deploying"),
    MIXING("mixing"),
    COMPACTING("compacting");

    private final RecipeType<?> type;

    AllRecipeTypes(String path) {
        // RecipeType.simple gives the same instance the game data's "create:<path>" recipes carry.
        this.type = RecipeType.simple(ResourceLocation.fromNamespaceAndPath("create", path));
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> RecipeType<T> getType() {
        return (RecipeType<T>) type;
    }

    /** The first recipe of this type, in load order, that matches the input. */
    public <I extends RecipeInput, R extends Recipe<I>> Optional<RecipeHolder<R>> find(I inv, Level world) {
        return world.getRecipeManager().getRecipeFor(this.<R>getType(), inv, world);
    }
}
