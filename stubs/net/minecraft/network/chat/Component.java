// Stand-in for Minecraft's Component: a piece of chat text; getString gives its plain text.
package net.minecraft.network.chat;

public interface Component {

    /** The plain text of this component followed by that of its appended siblings. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}
