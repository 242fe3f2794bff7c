// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name; each is read from
// <data folder>/<name>.dat on first use and written back by save() when dirty.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Unlike Minecraft's storage, save writes no DataVersion next to "data", and reading applies no
 * data fixing to older files.
 */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            if (Files.exists(file)) {
                CompoundTag root;
                try {
                    root = NbtIo.read(file);
                } catch (IOException e) {
                    // Minecraft logs an unreadable file and starts fresh data from the
                    // constructor, but this throws.
                    throw new UncheckedIOException("Cannot read saved data " + file, e);
                }
                data = factory.deserializer().apply(root.getCompound("data"), registries);
            } else {
                data = factory.constructor().get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty data to its file as {"data": ...}. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), registries));
            Path file = dataFolder.resolve(e.getKey() + ".dat");
            try {
                NbtIo.write(root, file);
            } catch (IOException ex) {
                throw new UncheckedIOException("Cannot write saved data " + file, ex);
            }
            data.setDirty(false);
        }
    }
}
