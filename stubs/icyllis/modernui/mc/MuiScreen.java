// Stand-in for Modern UI's fragment screen: the Minecraft screen that hosts a Fragment. When
// shown it builds the fragment's view tree; each frame it lays the tree out over the whole window
// (physical pixels) and, when something changed, draws it into a recording Canvas. Removing the
// screen destroys the fragment's view; closing it goes back to the screen it was opened over.
package icyllis.modernui.mc;

import icyllis.modernui.core.Context;
import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.view.View;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MuiScreen extends Screen {

    private final Fragment fragment;
    private final ScreenCallback callback;
    private final Screen previousScreen;
    private View root;
    private Canvas canvas;
    private int drawnWidth, drawnHeight;

    public MuiScreen(Fragment fragment, ScreenCallback callback, Screen previousScreen, CharSequence title) {
        super(title != null ? Component.literal(title.toString()) : Component.empty());
        this.fragment = fragment;
        this.callback = callback;
        this.previousScreen = previousScreen;
    }

    /** The fragment's view tree, null until the screen is shown and after it is removed. */
    public View getRootView() {
        return root;
    }

    @Override
    protected void init() {
        // init runs again on a resize; the view tree is built only once.
        if (fragment.getView() == null) {
            fragment.performCreateView(new Context((float) minecraft.getWindow().getGuiScale()));
            root = fragment.getView();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (root == null) return;
        Window window = minecraft.getWindow();
        if (canvas == null || root.isDirty()
                || drawnWidth != window.getWidth() || drawnHeight != window.getHeight()) {
            drawnWidth = window.getWidth();
            drawnHeight = window.getHeight();
            root.layout(0, 0, drawnWidth, drawnHeight);
            canvas = new Canvas();
            root.draw(canvas);
        }
    }

    @Override
    public void removed() {
        fragment.performDestroyView();
        root = null;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(previousScreen);
    }

    @Override
    public boolean isPauseScreen() {
        return callback == null || callback.isPauseScreen();
    }
}
