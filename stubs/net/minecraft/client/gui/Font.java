// Stand-in for Minecraft's Font: plain text metrics, 6 GUI units a character (formatting codes
// such as "§l" take no room).
package net.minecraft.client.gui;

public class Font {

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            // A '§' and the code character after it are formatting, not drawn.
            if (text.charAt(i) == '§') {
                i++;
                continue;
            }
            w += 6;
        }
        return w;
    }
}
