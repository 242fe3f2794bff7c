// Stand-in for the game itself (NeoForge's mod loader and single player): loads the mod as NeoForge
// does, runs the integrated server and the local client in one process, and plays the game's part
// from typed lines (see the README for the verbs).
package launcher;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.ScriptManager;

import launcher.mixin.MixinLoader;

import mezz.jei.api.JeiPlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.GameData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GameLauncher {

    private static final Logger LOGGER = LoggerFactory.getLogger("Game");
    /** The player of the local client, as in single player. */
    public static final String LOCAL_PLAYER = "Dev";

    /** The mod is loaded once a process, as the game loads its mods once; worlds come and go. */
    private static ModContainer mod;
    private static final List<Class<?>> JEI_PLUGINS = new ArrayList<>();
    private static final EventGroupRegistry KUBEJS_EVENTS = new EventGroupRegistry();

    private final Path gameDir;
    private MinecraftServer server;
    private Commands commands;
    private LocalClient client;
    private final Machines machines = new Machines();

    public GameLauncher(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Arguments: [game folder, default run] [game data file, default the stand-in's own]. */
    public static void main(String[] args) throws IOException {
        // NeoForge applies the mods' mixins before any game class is loaded.
        MixinLoader.init();
        if (args.length > 1) GameData.bootstrap(Path.of(args[1]));
        GameLauncher game = new GameLauncher(Path.of(args.length > 0 ? args[0] : "run"));
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (game.isRunning() && (line = in.readLine()) != null) game.run(line);
        if (game.isRunning()) game.stop();
    }

    // ── Loading the mod, as NeoForge does ────────────────────────────────────

    private static synchronized void loadMod(Path gameDir) {
        if (mod != null) return;
        FMLPaths.setGameDir(gameDir);
        URL toml = GameLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        Config modsToml = new TomlParser().parse(toml);
        List<Config> mods = modsToml.get("mods");
        // Only the first entry of the mods list is read, so exactly one mod is loaded; NeoForge
        // loads every mod that a mods.toml lists.
        String modId = mods.get(0).get("modId");
        mod = new ModContainer(modId);
        ModList.addMod(mod);
        LOGGER.info("Loading mod {}", modId);

        // The mod file is the class-path root that holds mods.toml; its classes are read, not
        // loaded, to find the annotated ones.
        List<Class<?>> subscribers = new ArrayList<>();
        for (String className : annotatedClasses(toml)) {
            Class<?> c = load(className);
            Mod m = c.getAnnotation(Mod.class);
            if (m != null && m.value().equals(modId)) construct(c);
            if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
            if (c.isAnnotationPresent(JeiPlugin.class)) JEI_PLUGINS.add(c);
        }
        for (Class<?> c : subscribers) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (!s.modid().equals(modId)) continue;
            // Single player runs both sides, so every subscriber is registered.
            (s.bus() == EventBusSubscriber.Bus.MOD ? mod.getEventBus() : NeoForge.EVENT_BUS).register(c);
        }
        // KubeJS asks the plugins that mods list in kubejs.plugins.txt for their event groups.
        for (String plugin : resourceLines("kubejs.plugins.txt"))
            ((KubeJSPlugin) instance(load(plugin))).registerEvents(KUBEJS_EVENTS);
        IEventBus modBus = mod.getEventBus();
        // These two are the only mod-bus events posted here while the mod loads. NeoForge also
        // posts its setup events, such as FMLCommonSetupEvent and FMLClientSetupEvent, to the mod
        // bus while loading.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(new ArrayList<>()));
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(mod.getEventBus(), mod);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    static Object instance(Class<?> c) {
        try {
            return c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }

    private static List<String> resourceLines(String name) {
        try (InputStream in = GameLauncher.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) return List.of();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines()
                .map(String::strip).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<String> ANNOTATIONS = List.of(
        "Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;",
        "Lmezz/jei/api/JeiPlugin;");

    /** Names of the classes under the mod's root that carry @Mod, @EventBusSubscriber or @JeiPlugin. */
    static List<String> annotatedClasses(URL modsToml) {
        Path root;
        try {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(p -> p.toString().endsWith(".class")).sorted()
                .filter(GameLauncher::isAnnotated)
                .map(p -> root.relativize(p).toString().replace(root.getFileSystem().getSeparator(), ".")
                    .replaceAll("\\.class$", ""))
                .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean isAnnotated(Path classFile) {
        boolean[] found = {false};
        try (InputStream in = Files.newInputStream(classFile)) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (ANNOTATIONS.contains(descriptor)) found[0] = true;
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found[0];
    }

    // ── The integrated server ────────────────────────────────────────────────

    /** Loads the mod (once), starts the server on the game folder's world and joins the local player. */
    public void start() {
        loadMod(gameDir);
        // Only server configs are loaded, each time a world starts. NeoForge also loads common and
        // client configs when the mod loads, and nothing here loads those.
        for (ModConfig config : mod.getConfigs())
            if (config.getType() == ModConfig.Type.SERVER) config.load();
        server = new MinecraftServer(gameDir.resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        commands = new Commands();
        client = new LocalClient(JEI_PLUGINS);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        ScriptManager.loadServerScripts(gameDir.resolve("kubejs").resolve("server_scripts"), KUBEJS_EVENTS);
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        LOGGER.info("Server started");
        // The local player always starts at 0, 64, 0 here; the game places a joining player at the
        // world spawn instead.
        join(LOCAL_PLAYER, 4, 0, 64, 0);
        settle();
        // A mixin that failed to apply stops the game instead of leaving a class unchanged.
        MixinLoader.checkApplied();
    }

    public boolean isRunning() {
        return server != null;
    }

    public MinecraftServer server() {
        return server;
    }

    /** Saves and stops the server; the local client leaves the world. */
    public void stop() {
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) quit(p);
        server.stop();
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
        LOGGER.info("Server stopped");
    }

    private void join(String name, int opLevel, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, opLevel);
        player.setPos(x, y, z);
        server.getPlayerList().placeNewPlayer(player);
        // The local client enters the world before the server greets it, so synced data arrives.
        if (name.equals(LOCAL_PLAYER)) client.join(server, player);
        LOGGER.info("{} joined the game", name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void quit(ServerPlayer player) {
        server.getPlayerList().remove(player);
        if (client.isPlayer(player)) client.leave();
        LOGGER.info("{} left the game", player.getName().getString());
    }

    // ── Typed lines ──────────────────────────────────────────────────────────

    /** Runs one typed line; what players see is shown through GameOutput. */
    public void run(String line) {
        // Only leading space goes: a trailing one matters to tab.
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return;
        try {
            dispatch(line);
        } catch (IllegalArgumentException e) {
            GameOutput.show("Game", "error", e.getMessage());
        }
        settle();
    }

    /** The client and server threads run what they were handed (packets, screen changes) until both are idle. */
    private void settle() {
        while (Minecraft.getInstance().runAllTasks() | (server != null && server.runAllTasks())) {
            // Each round may hand new work to the other side.
        }
    }

    private void dispatch(String line) {
        if (line.startsWith("/")) {
            command(player(LOCAL_PLAYER), line);
            return;
        }
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).stripLeading();
        switch (w[0]) {
            case "as" -> command(player(w[1]), rest.substring(w[1].length()).strip());
            case "console" -> commands.performPrefixedCommand(CommandSourceStack.forConsole(server), rest.strip());
            case "tab" -> GameOutput.show(LOCAL_PLAYER, "suggestions", String.join(", ",
                commands.getDispatcher().suggest(rest.startsWith("/") ? rest.substring(1) : rest,
                    CommandSourceStack.forPlayer(player(LOCAL_PLAYER)))));
            case "join" -> {
                if (server.getPlayerList().getPlayerByName(w[1]) != null)
                    throw new IllegalArgumentException(w[1] + " is already online");
                join(w[1], 0, num(w, 2, 0), num(w, 3, 64), num(w, 4, 0));
            }
            case "quit" -> quit(player(w[1]));
            case "op" -> {
                player(w[1]).setPermissionLevel((int) num(w, 2, 4));
                LOGGER.info("Made {} a server operator (level {})", w[1], (int) num(w, 2, 4));
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(w[2]), (int) num(w, 3, 1));
                String what = describe(stack);
                player(w[1]).getInventory().add(stack);
                GameOutput.show(w[1], "give", "Gave " + what);
            }
            case "inv" -> GameOutput.show(w[1], "inv", inventory(player(w[1])));
            case "hold" -> player(w[1]).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item(w[2])));
            case "kill" -> kill(player(w[1]), w[2]);
            case "craft" -> craft(player(w[1]), Arrays.copyOfRange(w, 2, w.length));
            case "advance" -> advance(player(w[1]), id(w[2]));
            case "travel" -> travel(player(w[1]), id(w[2]));
            case "pickup" -> pickup(player(w[1]), new ItemStack(item(w[2]), (int) num(w, 3, 1)));
            case "use" -> {
                ServerPlayer p = player(w[1]);
                boolean done = !post(new PlayerInteractEvent.RightClickItem(p, p.getMainHandItem()));
                GameOutput.show(w[1], "use", (done ? "used " : "cannot use ") + describe(p.getMainHandItem()));
            }
            case "attack" -> {
                ServerPlayer p = player(w[1]);
                LivingEntity target = entity(p, w.length > 2 ? w[2] : "minecraft:zombie");
                // A hit deals no damage here; only the event and the message follow. In the game,
                // an attack whose AttackEntityEvent is not cancelled goes on to strike the target.
                boolean done = !post(new AttackEntityEvent(p, target));
                GameOutput.show(w[1], "attack", (done ? "hit " : "cannot hit ")
                    + BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()) + " with " + describe(p.getMainHandItem()));
            }
            case "equip" -> {
                ServerPlayer p = player(w[1]);
                EquipmentSlot slot = EquipmentSlot.valueOf(w[2].toUpperCase(Locale.ROOT));
                ItemStack to = new ItemStack(item(w[3]));
                p.setItemSlot(slot, to);
                post(new LivingEquipmentChangeEvent(p, slot, to));
            }
            case "tick" -> {
                ServerPlayer p = player(w[1]);
                for (int i = 0; i < (int) num(w, 2, 1); i++) {
                    p.tick();
                    // Only the Post tick event is posted, after the tick; NeoForge also posts
                    // PlayerTickEvent.Pre before each player tick.
                    post(new PlayerTickEvent.Post(p));
                    settle();
                }
            }
            case "furnace", "smelt", "press", "mill", "crush", "saw", "deploy", "basin" ->
                machines.machine(server.overworld(), w[0], w);
            case "output" -> machines.output(player(w[1]), server.overworld(), w);
            case "chest" -> machines.openChest(player(w[1]));
            case "save" -> {
                server.saveAll();
                LOGGER.info("Saved the game");
            }
            case "stop" -> stop();
            default -> {
                if (w[0].equals("click") && w.length == 4 && w[3].matches("pickup|quick")) machines.click(player(w[1]), w);
                else if (!client.run(w[0], rest)) throw new IllegalArgumentException("Unknown verb: " + w[0]);
            }
        }
    }

    private void command(ServerPlayer player, String line) {
        // Chat trims what was typed, as the game does.
        commands.performPrefixedCommand(CommandSourceStack.forPlayer(player), line.strip());
    }

    private void kill(ServerPlayer player, String entityId) {
        LivingEntity victim = entity(player, entityId);
        // Cancelling the death event changes nothing here, and the victim is removed either way.
        // In the game a cancelled LivingDeathEvent keeps the entity alive.
        post(new LivingDeathEvent(victim, new DamageSource(player)));
        player.level().removeEntity(victim);
        GameOutput.show(player.getName().getString(), "kill", "killed " + entityId);
    }

    /** Crafting table: the items go into the grid, the result slot shows what the recipe makes. */
    private void craft(ServerPlayer player, String[] items) {
        String name = player.getName().getString();
        CraftingMenu menu = new CraftingMenu(1, player.getInventory());
        for (int i = 0; i < items.length; i++) menu.slots.get(1 + i).set(new ItemStack(item(items[i])));
        ItemStack result = menu.slots.get(0).getItem().copy();
        if (result.isEmpty()) {
            GameOutput.show(name, "craft", "no recipe");
        } else if (!menu.slots.get(0).mayPickup(player)) {
            GameOutput.show(name, "craft", "cannot take " + describe(result));
        } else {
            menu.clicked(0, 0, ClickType.PICKUP, player);
            post(new PlayerEvent.ItemCraftedEvent(player, result));
            GameOutput.show(name, "craft", "crafted " + describe(result));
        }
        // Closing the table gives back the grid and what is carried.
        menu.removed(player);
    }

    private void advance(ServerPlayer player, ResourceLocation id) {
        var holder = server.getAdvancements().get(id);
        if (holder == null) throw new IllegalArgumentException("Unknown advancement: " + id);
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) return;
        for (String criterion : holder.criteria()) player.getAdvancements().award(holder, criterion);
        // The chat announcement is shown for every advancement here. The game announces only
        // advancements whose display asks for it, and only while the announce-advancements game
        // rule is on.
        GameOutput.show(player.getName().getString(), "chat",
            player.getName().getString() + " has made the advancement [" + id + "]");
        // The game posts this when the last criterion is done.
        post(new AdvancementEvent.AdvancementEarnEvent(player, holder));
    }

    private void travel(ServerPlayer player, ResourceLocation dimension) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimension);
        ServerLevel target = server.getLevel(key);
        if (target == null) throw new IllegalArgumentException("Unknown dimension: " + dimension);
        if (post(new EntityTravelToDimensionEvent(player, key))) return;
        player.teleportTo(target, player.getX(), player.getY(), player.getZ());
        GameOutput.show(player.getName().getString(), "travel", "now in " + dimension);
    }

    /** An item lies at the player's feet; the player walks over it. */
    private void pickup(ServerPlayer player, ItemStack stack) {
        String what = describe(stack);
        ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
        player.level().addFreshEntity(entity);
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, entity));
        // No ItemEntityPickupEvent.Post is posted after the item is taken; NeoForge posts one
        // after each pickup.
        boolean taken = event.canPickup() != TriState.FALSE && player.getInventory().add(entity.getItem());
        if (taken) entity.discard();
        GameOutput.show(player.getName().getString(), "pickup", (taken ? "picked up " : "left on the ground: ") + what);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Posts a game-bus event; true when it was cancelled. */
    private static boolean post(Event event) {
        NeoForge.EVENT_BUS.post(event);
        return event instanceof ICancellableEvent c && c.isCanceled();
    }

    private ServerPlayer player(String name) {
        if (server == null) throw new IllegalArgumentException("The server is stopped");
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name + " is online");
        return p;
    }

    private LivingEntity entity(ServerPlayer near, String entityId) {
        Entity created = BuiltInRegistries.ENTITY_TYPE.getOptional(id(entityId))
            .orElseThrow(() -> new IllegalArgumentException("Unknown entity: " + entityId))
            .create(near.level());
        if (!(created instanceof LivingEntity e)) throw new IllegalArgumentException("Not a mob: " + entityId);
        e.setPos(near.getX() + 1, near.getY(), near.getZ());
        near.level().addFreshEntity(e);
        return e;
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(id(id))
            .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + id));
    }

    static ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + text);
        return id;
    }

    private static double num(String[] words, int index, double fallback) {
        if (words.length <= index) return fallback;
        try {
            return Double.parseDouble(words[index]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + words[index]);
        }
    }

    static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static String inventory(ServerPlayer player) {
        List<String> parts = new ArrayList<>();
        var inv = player.getInventory();
        for (ItemStack stack : inv.items)
            if (!stack.isEmpty()) parts.add(describe(stack));
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!player.getItemBySlot(slot).isEmpty() && slot != EquipmentSlot.MAINHAND)
                parts.add(slot.name().toLowerCase(Locale.ROOT) + ": " + describe(player.getItemBySlot(slot)));
        return parts.isEmpty() ? "empty" : String.join(", ", parts);
    }
}
