// Stand-in for Minecraft's GuiGraphics: a recording surface. Each draw call is kept as a record
// (text, fill, item icon, tooltip) at its position after the pose transform, so that the launcher
// can print what a screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {

    /** One recorded draw call; positions are in GUI units after the pose transform. */
    public sealed interface Draw permits Text, Fill, Item, Tooltip {}

    /** Text as given (formatting codes kept), drawn from (x, y). */
    public record Text(String text, int x, int y, int color, boolean shadow) implements Draw {}

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Draw {}

    /** An item icon at (x, y), 16 * scale units wide. */
    public record Item(ItemStack stack, int x, int y, float scale) implements Draw {}

    public record Tooltip(String text, int x, int y) implements Draw {}

    private final PoseStack pose = new PoseStack();
    private final List<Draw> draws = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /** Everything drawn so far, in drawing order. */
    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }

    /** Returns the x just after the text, as the game does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(new Text(text, tx(x), ty(y), color, shadow));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    /** Text centred on x, with shadow. */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Fill(tx(Math.min(x1, x2)), ty(Math.min(y1, y2)),
                tx(Math.max(x1, x2)), ty(Math.max(y1, y2)), color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        draws.add(new Item(stack.copy(), tx(x), ty(y), pose.scaleX()));
    }

    /** The tooltip box is placed right of and above the mouse, as the game does. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        draws.add(new Tooltip(text.getString(), tx(mouseX + 12), ty(mouseY - 12)));
    }

    private int tx(int x) {
        return Math.round(pose.transformX(x));
    }

    private int ty(int y) {
        return Math.round(pose.transformY(y));
    }
}
