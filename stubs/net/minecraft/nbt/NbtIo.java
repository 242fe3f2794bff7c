// Stand-in for Minecraft's NbtIo: writes a CompoundTag to a file and reads it back, here as JSON
// (compound = object, list = array, string = string, int = number).
package net.minecraft.nbt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Converts the tag tree to and from JSON recursively, so only compound, list, int and string tags
 * can be saved. Minecraft's NbtIo handles every tag type, but here any other tag makes write throw
 * IllegalArgumentException. On read, a JSON boolean or null makes read throw IOException.
 */
public final class NbtIo {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private NbtIo() {}

    /** Writes the compound to the file, creating missing parent folders. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        Files.writeString(file, GSON.toJson(toJson(tag)), StandardCharsets.UTF_8);
    }

    /** Reads a compound written by {@link #write}. */
    public static CompoundTag read(Path file) throws IOException {
        JsonElement json;
        try {
            json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new IOException("Not a saved compound: " + file, e);
        }
        if (!(fromJson(json, file) instanceof CompoundTag tag)) {
            throw new IOException("Not a saved compound: " + file);
        }
        return tag;
    }

    private static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject obj = new JsonObject();
            for (String name : compound.getAllKeys()) obj.add(name, toJson(compound.get(name)));
            return obj;
        }
        if (tag instanceof ListTag list) {
            JsonArray arr = new JsonArray();
            for (Tag element : list) arr.add(toJson(element));
            return arr;
        }
        if (tag instanceof IntTag i) return new JsonPrimitive(i.getAsInt());
        if (tag instanceof StringTag s) return new JsonPrimitive(s.getAsString());
        throw new IllegalArgumentException("Cannot save tag of type " + tag.getId());
    }

    private static Tag fromJson(JsonElement json, Path file) throws IOException {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                compound.put(e.getKey(), fromJson(e.getValue(), file));
            }
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement element : json.getAsJsonArray()) list.add(fromJson(element, file));
            return list;
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return IntTag.valueOf(json.getAsInt());
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            return StringTag.valueOf(json.getAsString());
        }
        throw new IOException("Unreadable value " + json + " in " + file);
    }
}
