// Stand-in for Minecraft's (integrated) MinecraftServer: the dimensions, recipes and advancements of the
// game data, the joined players, the task queue and saving, over a world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path worldPath;
    private final RegistryAccess registryAccess = new RegistryAccess() {};
    private final RecipeManager recipeManager;
    private final ServerAdvancementManager advancements;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** A server over the world folder with the game data of stubs/gamedata.json (from the class path). */
    public MinecraftServer(Path worldPath) {
        this(worldPath, GameData.get());
    }

    public MinecraftServer(Path worldPath, GameData data) {
        this.worldPath = worldPath;
        this.recipeManager = new RecipeManager(data.recipes());
        this.advancements = new ServerAdvancementManager(data.advancements());
        for (ResourceKey<Level> key : data.dimensions()) {
            levels.put(key, new ServerLevel(this, key, dataFolder(key)));
        }
        if (!levels.containsKey(Level.OVERWORLD)) throw new IllegalStateException("gamedata has no overworld");
    }

    private Path dataFolder(ResourceKey<Level> key) {
        if (key.equals(Level.OVERWORLD)) return worldPath.resolve("data");
        ResourceLocation id = key.location();
        return worldPath.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath()).resolve("data");
    }

    public Path getWorldPath() {
        return worldPath;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** The level of that dimension, or null when the game data has no such dimension. */
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** Queues a task for the game thread; it runs at the next runAllTasks(). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including those they queue; true when any ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    /** Writes the levels' dirty saved data and the players' advancements. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        playerList.saveAll();
    }

    /** Runs what is still queued, then saves. */
    public void stop() {
        runAllTasks();
        saveAll();
    }
}
