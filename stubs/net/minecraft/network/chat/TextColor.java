// Stand-in for Minecraft's TextColor: a 24-bit RGB text color.
package net.minecraft.network.chat;

public record TextColor(int value) {

    /** Only the low 24 bits (RGB) are kept. */
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }
}
