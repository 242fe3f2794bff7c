// Not a Minecraft class: the stand-ins' game-data loader. Reads stubs/gamedata.json (items, item tags,
// entity types, dimensions, advancements, recipes), registers items, tags and entity types into
// BuiltInRegistries once per JVM, and gives the server its dimensions, recipes and advancements.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;

public final class GameData {
    private static GameData loaded;
    private static boolean loading;

    private final JsonObject json;

    private GameData(JsonObject json) {
        this.json = json;
    }

    /** Loads /gamedata.json from the class path and registers its content, the first time only. */
    public static synchronized void bootstrap() {
        if (loaded != null) return;
        try (InputStream in = GameData.class.getResourceAsStream("/gamedata.json")) {
            if (in == null) throw new IllegalStateException("/gamedata.json is not on the class path");
            bootstrap(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read /gamedata.json", e);
        }
    }

    /** Loads the game data from this file instead; must come before anything loads the default one. */
    public static synchronized void bootstrap(Path file) {
        if (loaded != null) throw new IllegalStateException("Game data is already loaded");
        try (Reader reader = Files.newBufferedReader(file)) {
            bootstrap(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }

    private static void bootstrap(Reader reader) {
        if (loading) throw new IllegalStateException("Game data asked for while it is being registered");
        loading = true;
        try {
            GameData data = new GameData(JsonParser.parseReader(reader).getAsJsonObject());
            data.register();
            loaded = data;
        } finally {
            loading = false;
        }
    }

    public static GameData get() {
        bootstrap();
        return loaded;
    }

    // ── Registration ─────────────────────────────────────────────

    private void register() {
        JsonObject stackSizes = json.getAsJsonObject("max_stack_sizes");
        for (JsonElement id : json.getAsJsonArray("items")) {
            JsonElement size = stackSizes.get(id.getAsString());
            BuiltInRegistries.ITEM.register(ResourceLocation.parse(id.getAsString()),
                    new Item(size == null ? 64 : size.getAsInt()));
        }
        for (Map.Entry<String, JsonElement> tag : json.getAsJsonObject("item_tags").entrySet()) {
            List<Item> members = new ArrayList<>();
            for (JsonElement id : tag.getValue().getAsJsonArray()) members.add(item(id.getAsString()));
            BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse(tag.getKey())), members);
        }
        for (Map.Entry<String, JsonElement> type : json.getAsJsonObject("entity_types").entrySet()) {
            EntityType<?> entityType = switch (type.getValue().getAsString()) {
                case "player" -> EntityType.PLAYER;
                case "item" -> EntityType.ITEM;
                case "mob" -> new EntityType<LivingEntity>(LivingEntity::new);
                default -> throw new IllegalArgumentException("Unknown entity kind for " + type.getKey());
            };
            BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(type.getKey()), entityType);
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("gamedata names unknown item " + id));
    }

    // ── What the server is given ─────────────────────────────────

    public List<ResourceKey<Level>> dimensions() {
        List<ResourceKey<Level>> keys = new ArrayList<>();
        for (JsonElement id : json.getAsJsonArray("dimensions"))
            keys.add(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(id.getAsString())));
        return keys;
    }

    public List<AdvancementHolder> advancements() {
        List<AdvancementHolder> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("advancements")) {
            JsonObject adv = e.getAsJsonObject();
            List<String> criteria = new ArrayList<>();
            for (JsonElement c : adv.getAsJsonArray("criteria")) criteria.add(c.getAsString());
            list.add(new AdvancementHolder(ResourceLocation.parse(adv.get("id").getAsString()), criteria));
        }
        return list;
    }

    /**
     * Each recipe: {"id", "type", "inputs": [item id or "#tag", ...], "result": item id, "count"}. The
     * inputs are matched shapeless, each non-empty input stack counting as one item.
     */
    public List<RecipeHolder<?>> recipes() {
        List<RecipeHolder<?>> list = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("recipes")) {
            JsonObject r = e.getAsJsonObject();
            List<Ingredient> inputs = new ArrayList<>();
            for (JsonElement in : r.getAsJsonArray("inputs")) inputs.add(ingredient(in.getAsString()));
            ItemStack result = new ItemStack(item(r.get("result").getAsString()),
                    r.has("count") ? r.get("count").getAsInt() : 1);
            String type = r.get("type").getAsString();
            Recipe<?> recipe = switch (type) {
                case "minecraft:crafting" -> new ShapelessRecipe(inputs, result);
                case "minecraft:smelting" -> {
                    if (inputs.size() != 1) throw new IllegalArgumentException("Smelting takes one input: " + r.get("id"));
                    yield new SmeltingRecipe(inputs.get(0), result);
                }
                default -> new MachineRecipe(RecipeType.simple(ResourceLocation.parse(type)), inputs, result);
            };
            list.add(new RecipeHolder<>(ResourceLocation.parse(r.get("id").getAsString()), recipe));
        }
        return list;
    }

    private static Ingredient ingredient(String id) {
        if (id.startsWith("#"))
            return Ingredient.of(TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1))));
        return Ingredient.of(item(id));
    }

    /** A recipe of any other type (Create's machines): the inputs, in any order, give the result. */
    public record MachineRecipe(RecipeType<?> type, List<Ingredient> ingredients, ItemStack result)
            implements Recipe<RecipeInput> {
        @Override
        public boolean matches(RecipeInput input, Level level) {
            return Ingredient.matchesShapeless(ingredients, input);
        }

        @Override
        public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
            return result.copy();
        }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider registries) {
            return result;
        }

        @Override
        public RecipeType<?> getType() {
            return type;
        }
    }
}
