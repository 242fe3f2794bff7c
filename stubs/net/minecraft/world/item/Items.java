// Stand-in for Minecraft's Items: the item constants the mod names, looked up in BuiltInRegistries.ITEM
// after the game data (stubs/gamedata.json) is loaded.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.GameData;

public final class Items {
    private Items() {}

    public static final Item AIR = get("minecraft:air");

    private static Item get(String id) {
        GameData.bootstrap();
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalStateException("gamedata has no item " + id));
    }
}
