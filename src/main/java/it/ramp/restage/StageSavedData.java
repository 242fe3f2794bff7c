/*
 * Keeps, per world, each player's unlocked stage names and named integer progress counters, both
 * keyed by the UUID as a string. Mutators call setDirty so the storage writes the changes. save
 * lays the data out as a "stages" compound of string lists and a "progress" compound of int
 * compounds, and load rebuilds both maps from that layout. Readers get unmodifiable views backed
 * by the live maps.
 */
package it.ramp.restage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class StageSavedData extends SavedData {

    private static final String KEY = "restage_stages";
    private final Map<String, Set<String>>        playerStages = new HashMap<>();
    private final Map<String, Map<String, Integer>> progress   = new HashMap<>();

    public static StageSavedData get(ServerLevel level) {
        // computeIfAbsent returns the instance cached in this level's data storage, loading or
        // creating it on first use, so callers on the same level share one object.
        return level.getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(
                        StageSavedData::new, StageSavedData::load), KEY);
    }

    // ── Stage methods ─────────────────────────────────────────────

    public boolean hasStage(UUID playerId, String stage) {
        Set<String> s = playerStages.get(playerId.toString());
        return s != null && s.contains(stage);
    }

    public void addStage(UUID playerId, String stage) {
        // Re-adding a stage the player already has still marks the data dirty.
        playerStages.computeIfAbsent(playerId.toString(), k -> new HashSet<>()).add(stage);
        setDirty();
    }

    /**
     * Returns true only when the stage was present, and marks dirty only then.
     */
    public boolean removeStage(UUID playerId, String stage) {
        Set<String> s = playerStages.get(playerId.toString());
        if (s == null) return false;
        boolean removed = s.remove(stage);
        if (removed) setDirty();
        return removed;
    }

    public void clearStages(UUID playerId) {
        Set<String> s = playerStages.get(playerId.toString());
        // The emptied set stays in the map and is still saved as an empty list.
        if (s != null && !s.isEmpty()) { s.clear(); setDirty(); }
    }

    public Set<String> getStages(UUID playerId) {
        // Unknown players get an empty view; known players get a view that reflects later
        // additions.
        return Collections.unmodifiableSet(
                playerStages.getOrDefault(playerId.toString(), Set.of()));
    }

    public Map<String, Set<String>> getAllPlayerStages() {
        return Collections.unmodifiableMap(playerStages);
    }

    // ── Progress methods ──────────────────────────────────────────

    public int getProgress(UUID playerId, String progressKey) {
        Map<String, Integer> map = progress.get(playerId.toString());
        return map == null ? 0 : map.getOrDefault(progressKey, 0);
    }

    public int incrementProgress(UUID playerId, String progressKey) {
        // merge stores 1 for a new key and otherwise adds 1, so a counter at 4 becomes 5; the new
        // value is returned.
        int newVal = progress
                .computeIfAbsent(playerId.toString(), k -> new HashMap<>())
                .merge(progressKey, 1, Integer::sum);
        setDirty();
        return newVal;
    }

    public Map<String, Integer> getAllProgress(UUID playerId) {
        Map<String, Integer> map = progress.get(playerId.toString());
        // Unknown players get an empty immutable map rather than null.
        return map == null ? Map.of() : Collections.unmodifiableMap(map);
    }

    // ── NBT serialization ─────────────────────────────────────────

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag stagesTag = new CompoundTag();
        for (Map.Entry<String, Set<String>> e : playerStages.entrySet()) {
            ListTag list = new ListTag();
            // Each stage becomes one string element under the player's UUID key.
            for (String s : e.getValue()) list.add(StringTag.valueOf(s));
            stagesTag.put(e.getKey(), list);
        }
        tag.put("stages", stagesTag);

        CompoundTag progressTag = new CompoundTag();
        for (Map.Entry<String, Map<String, Integer>> outer : progress.entrySet()) {
            CompoundTag inner = new CompoundTag();
            outer.getValue().forEach(inner::putInt);
            progressTag.put(outer.getKey(), inner);
        }
        tag.put("progress", progressTag);
        return tag;
    }

    public static StageSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        StageSavedData data = new StageSavedData();

        CompoundTag stagesTag = tag.getCompound("stages");
        for (String uuid : stagesTag.getAllKeys()) {
            // Only string elements are read from the list.
            ListTag list = stagesTag.getList(uuid, Tag.TAG_STRING);
            Set<String> set = new HashSet<>();
            // Each element is a string tag, so getAsString yields the stored stage name.
            for (Tag t : list) set.add(t.getAsString());
            data.playerStages.put(uuid, set);
        }

        CompoundTag progressTag = tag.getCompound("progress");
        for (String uuid : progressTag.getAllKeys()) {
            CompoundTag inner = progressTag.getCompound(uuid);
            Map<String, Integer> map = new HashMap<>();
            // Counters are read back as ints, the same type save wrote.
            for (String key : inner.getAllKeys()) map.put(key, inner.getInt(key));
            data.progress.put(uuid, map);
        }
        return data;
    }
}
