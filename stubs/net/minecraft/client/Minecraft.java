// Stand-in for Minecraft's client: the local player, its level and connection, the open screen,
// the window and font. Screens are set up and torn down as the game does, frames are drawn into
// a recording GuiGraphics, and key presses go to the open screen or else to the key mappings.
// The client runs on the game thread, so tasks handed to it run at once.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final java.util.Queue<Runnable> tasks = new java.util.ArrayDeque<>();
    public final Font font = new Font();
    /** 854 x 480 pixels at GUI scale 2, so screens are 427 x 240 GUI units. */
    private final Window window = new Window(854, 480, 2);
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    /** Null while the client is in no world. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The client joins a world: its connection, its level and its player (null, null, null to leave). */
    public void setLevel(ClientPacketListener connection, ClientLevel level, LocalPlayer player) {
        this.connection = connection;
        this.level = level;
        this.player = player;
        if (level == null) setScreen(null);
    }

    /** Replaces the open screen: the old one is removed, the new one (if any) set up at the window's GUI size. */
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null) old.removed();
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Queues the task for the client thread; it runs at the next runAllTasks(). */
    public void tell(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, including those they queue; true when any ran. */
    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    /**
     * Draws one frame of the open screen with the mouse at (mouseX, mouseY) in GUI units, then
     * posts ScreenEvent.Render.Post so listeners draw on top. Null when no screen is open.
     */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        if (screen == null) return null;
        Screen shown = screen;
        GuiGraphics graphics = new GuiGraphics();
        shown.render(graphics, mouseX, mouseY, 0f);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(graphics));
        return graphics;
    }

    /** A key press: the open screen gets it (Escape closes it), otherwise the key mappings do. */
    public void pressKey(int keyCode) {
        if (screen != null) screen.keyPressed(keyCode, 0, 0);
        else KeyMapping.click(keyCode);
    }
}
