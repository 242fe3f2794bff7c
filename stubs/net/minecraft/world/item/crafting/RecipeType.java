// Stand-in for Minecraft's RecipeType: a named kind of recipe (crafting, smelting, Create's machines);
// one instance per id, so types named in the game data and by Create's stand-in are the same object.
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T extends Recipe<?>> {
    private static final Map<ResourceLocation, RecipeType<?>> TYPES = new ConcurrentHashMap<>();

    public static final RecipeType<CraftingRecipe> CRAFTING = simple(ResourceLocation.parse("minecraft:crafting"));
    public static final RecipeType<SmeltingRecipe> SMELTING = simple(ResourceLocation.parse("minecraft:smelting"));

    private final ResourceLocation id;

    private RecipeType(ResourceLocation id) {
        this.id = id;
    }

    /** The one type with this id, made on first use. */
    @SuppressWarnings("unchecked")
    public static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return (RecipeType<T>) TYPES.computeIfAbsent(id, RecipeType::new);
    }

    public ResourceLocation id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
