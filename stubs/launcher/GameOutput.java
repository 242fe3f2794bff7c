// Stand-in for the game's screen output: what a player would see (chat, action bar, titles) is printed
// as "[player] kind: text" to a settable stream and kept in a list for the launcher and the tests.
package launcher;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public final class GameOutput {
    private GameOutput() {}

    private static final List<String> LINES = new ArrayList<>();
    private static final PrintStream out = System.out;

    public static synchronized void show(String player, String kind, String text) {
        // The § colour codes are shown as colours in the game, so they are not printed.
        String line = "[" + player + "] " + kind + ": " + text.replaceAll("§.", "");
        LINES.add(line);
        out.println(line);
    }

    public static synchronized List<String> lines() {
        return List.copyOf(LINES);
    }

    public static synchronized void clear() {
        LINES.clear();
    }
}
