// Stand-in for Minecraft's Style: how a component's text looks; here only its color.
package net.minecraft.network.chat;

public final class Style {

    public static final Style EMPTY = new Style(null);

    /** Null when the style sets no color. */
    private final TextColor color;

    private Style(TextColor color) {
        this.color = color;
    }

    public Style withColor(TextColor newColor) {
        return new Style(newColor);
    }

    /** This style laid over {@code under}: the color set here wins, else {@code under}'s is kept. */
    Style applyTo(Style under) {
        return color != null ? this : under;
    }
}
