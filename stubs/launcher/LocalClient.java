// Stand-in for the game's local client window: joins the integrated server's world as the local
// player, hands JEI's runtime to the mod's JEI plugins, and plays what a person does at the window
// (keys, clicks, typing, scrolling) and what the screen shows, from typed lines.
package launcher;

import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;
import icyllis.modernui.widget.EditText;
import icyllis.modernui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.SimpleJeiRuntime;
import mezz.jei.library.SimpleRecipeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.lwjgl.glfw.GLFW;

final class LocalClient {

    private final List<IModPlugin> jeiPlugins = new ArrayList<>();
    private SimpleJeiRuntime jei;

    LocalClient(List<Class<?>> jeiPluginClasses) {
        for (Class<?> c : jeiPluginClasses) jeiPlugins.add((IModPlugin) GameLauncher.instance(c));
    }

    /** The window enters the world of the server as that player; JEI starts over its content. */
    void join(MinecraftServer server, ServerPlayer player) {
        ClientPacketListener connection = new ClientPacketListener(server.getRecipeManager(), server.registryAccess());
        ClientLevel level = new ClientLevel(connection, server.overworld().dimension());
        Minecraft.getInstance().setLevel(connection, level,
            new LocalPlayer(level, player.getUUID(), player.getName().getString()));
        List<ItemStack> items = BuiltInRegistries.ITEM.keySet().stream()
            .map(id -> new ItemStack(BuiltInRegistries.ITEM.getOptional(id).orElseThrow())).toList();
        jei = SimpleJeiRuntime.of(server.getRecipeManager(), items);
        // In the game JEI itself calls onRuntimeAvailable on each registered plugin once it has
        // built its runtime; here the window builds a runtime from every registered item and the
        // server's recipes and hands it over right after joining.
        for (IModPlugin plugin : jeiPlugins) plugin.onRuntimeAvailable(jei);
    }

    boolean isPlayer(ServerPlayer player) {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(player.getUUID());
    }

    void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // In the game JEI calls onRuntimeUnavailable itself when the player leaves the world; here
        // leaving the window does it, before the level is cleared.
        for (IModPlugin plugin : jeiPlugins) plugin.onRuntimeUnavailable();
        jei = null;
        Minecraft.getInstance().setLevel(null, null, null);
    }

    /** Runs a client verb; false when the verb is not one of the window's. */
    boolean run(String verb, String rest) {
        Minecraft mc = Minecraft.getInstance();
        String[] w = rest.isBlank() ? new String[0] : rest.strip().split("\\s+");
        switch (verb) {
            case "key" -> {
                mc.pressKey(key(w[0]));
                // The next client tick sees the click.
                if (mc.player != null) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(mc.player));
            }
            case "screen" -> printScreen(mc);
            case "click" -> {
                if (w.length == 2 && w[0].matches("-?\\d+") && w[1].matches("-?\\d+") && !(mc.screen instanceof MuiScreen)) {
                    // The game draws a frame with the mouse there before the click arrives.
                    mc.renderScreen(Integer.parseInt(w[0]), Integer.parseInt(w[1]));
                    screen(mc).mouseClicked(Integer.parseInt(w[0]), Integer.parseInt(w[1]), 0);
                }
                else click(rest.strip());
            }
            case "type" -> type(rest);
            case "scroll" -> screen(mc).mouseScrolled(0, 0, 0, Double.parseDouble(w[0]));
            case "close" -> screen(mc).onClose();
            case "tooltip" -> {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(GameLauncher.id(w[0]))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + w[0])));
                // The first tooltip line here is the item id as typed, whereas a tooltip in the
                // game starts with the item's display name.
                List<Component> lines = new ArrayList<>(List.of(Component.literal(w[0])));
                NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
                for (Component line : lines) show("tooltip", line.getString());
            }
            case "jei" -> printJei();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** GLFW codes letters and digits by their upper-case character. */
    private static int key(String name) {
        if (name.equalsIgnoreCase("esc")) return GLFW.GLFW_KEY_ESCAPE;
        if (name.length() == 1 && Character.isLetterOrDigit(name.charAt(0)))
            return Character.toUpperCase(name.charAt(0));
        throw new IllegalArgumentException("Unknown key: " + name);
    }

    private static net.minecraft.client.gui.screens.Screen screen(Minecraft mc) {
        if (mc.screen == null) throw new IllegalArgumentException("No screen is open");
        return mc.screen;
    }

    // ── What the screen shows ────────────────────────────────────────────────

    private void printScreen(Minecraft mc) {
        GuiGraphics g = mc.renderScreen(0, 0);
        if (g == null) {
            show("screen", "(no screen)");
            return;
        }
        show("screen", mc.screen.getClass().getSimpleName());
        if (mc.screen instanceof MuiScreen mui) printViews(mui.getRootView(), 1);
        for (GuiGraphics.Draw d : g.draws()) {
            if (d instanceof GuiGraphics.Text t) show("screen", "(" + t.x() + "," + t.y() + ") " + t.text().replaceAll("§.", ""));
            if (d instanceof GuiGraphics.Item i) show("screen", "(" + i.x() + "," + i.y() + ") [" + GameLauncher.describe(i.stack()) + "]");
        }
    }

    /** A Modern UI tree: each visible text, field and icon, indented by depth. */
    private void printViews(View view, int depth) {
        if (view.getVisibility() == View.GONE) return;
        String pad = "  ".repeat(depth);
        if (view instanceof EditText e) show("screen", pad + "[" + e.getHint() + ": " + e.getText() + "]");
        else if (view instanceof TextView t) show("screen", pad + t.getText());
        if (view instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) printViews(g.getChildAt(i), depth + 1);
    }

    private static List<View> views(View view, List<View> into) {
        if (view.getVisibility() == View.GONE) return into;
        into.add(view);
        if (view instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), into);
        return into;
    }

    private static List<View> openViews() {
        if (!(Minecraft.getInstance().screen instanceof MuiScreen mui) || mui.getRootView() == null)
            throw new IllegalArgumentException("No Modern UI screen is open");
        return views(mui.getRootView(), new ArrayList<>());
    }

    /** Clicks the view showing that text ("TEXT #N" for the N-th such view); its nearest clickable parent takes the click. */
    private void click(String target) {
        int nth = 1;
        if (target.matches(".* #\\d+")) {
            nth = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            target = target.substring(0, target.lastIndexOf(" #"));
        }
        for (View v : openViews()) {
            if (!(v instanceof TextView t) || v instanceof EditText || !t.getText().toString().equals(target)) continue;
            if (--nth > 0) continue;
            for (View c = v; c != null; c = c.getParent()) if (c.performClick()) return;
            throw new IllegalArgumentException("Nothing to click at: " + target);
        }
        throw new IllegalArgumentException("No view shows: " + target);
    }

    /** Types into the field with that hint: "type Stage name iron_age". */
    private void type(String rest) {
        for (View v : openViews()) {
            if (v instanceof EditText e && rest.startsWith(e.getHint() + " ")) {
                e.setText(rest.substring(e.getHint().length() + 1));
                return;
            }
        }
        throw new IllegalArgumentException("No field for: " + rest);
    }

    private void printJei() {
        if (jei == null) throw new IllegalArgumentException("JEI has no runtime");
        SimpleRecipeManager recipes = jei.getRecipeManager();
        for (RecipeType<?> type : recipes.getRecipeTypes()) printCategory(recipes, type);
    }

    private <T> void printCategory(SimpleRecipeManager recipes, RecipeType<T> type) {
        List<String> visible = new ArrayList<>(), hidden = new ArrayList<>();
        for (T recipe : recipes.getAllRecipes(type)) {
            String id = recipe instanceof RecipeHolder<?> h ? h.id().toString() : recipe.toString();
            (recipes.isHidden(type, recipe) ? hidden : visible).add(id);
        }
        show("jei", type.uid() + ": visible " + String.join(", ", visible) + "; hidden " + String.join(", ", hidden));
    }

    private static void show(String kind, String text) {
        GameOutput.show(GameLauncher.LOCAL_PLAYER, kind, text);
    }
}
