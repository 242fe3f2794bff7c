// Stand-in for Minecraft's ServerAdvancementManager: the server's advancements, from the game data.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(List<AdvancementHolder> holders) {
        for (AdvancementHolder holder : holders) advancements.put(holder.id(), holder);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
