// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress, kept in
// <world>/advancements/<uuid>.json as {"advancement id": ["met criterion", ...]}.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Reads the player's saved progress from file, if it exists. */
    public PlayerAdvancements(ServerAdvancementManager manager, Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                AdvancementHolder holder = manager.get(ResourceLocation.parse(e.getKey()));
                // An unknown advancement id is skipped silently; Minecraft logs a warning for it.
                if (holder == null) continue;
                for (JsonElement criterion : e.getValue().getAsJsonArray())
                    getOrStartProgress(holder).grantProgress(criterion.getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.criteria()));
    }

    /** Meets one criterion of the advancement; true when that was new. */
    public boolean award(AdvancementHolder holder, String criterion) {
        // Only marks the criterion; Minecraft's award also gives the rewards, and may announce the
        // advancement, once it is completed.
        return getOrStartProgress(holder).grantProgress(criterion);
    }

    public void save() {
        JsonObject root = new JsonObject();
        progress.forEach((holder, p) -> {
            JsonArray met = new JsonArray();
            p.getCompletedCriteria().forEach(met::add);
            if (!met.isEmpty()) root.add(holder.id().toString(), met);
        });
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            // A failed write throws here; Minecraft logs the error instead.
            throw new UncheckedIOException("Cannot write " + file, e);
        }
    }
}
