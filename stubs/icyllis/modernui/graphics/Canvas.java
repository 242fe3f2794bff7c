// Stand-in for Modern UI's Canvas: a recording canvas. Views draw into it (background rectangles,
// text) at positions in physical window pixels, and the records are kept so the launcher can
// print a Modern UI screen.
package icyllis.modernui.graphics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Canvas {

    public sealed interface Draw permits Rect, Text {}

    public record Rect(float left, float top, float right, float bottom, int color) implements Draw {}

    /** Text drawn with its top-left corner at (x, y) and a size in pixels. */
    public record Text(String text, float x, float y, int color, float size) implements Draw {}

    private final List<Draw> draws = new ArrayList<>();
    private float dx, dy;

    /** Moves the origin; views translate to their own corner before drawing. */
    public void translate(float x, float y) {
        dx += x;
        dy += y;
    }

    public void drawRect(float left, float top, float right, float bottom, int color) {
        draws.add(new Rect(left + dx, top + dy, right + dx, bottom + dy, color));
    }

    public void drawText(String text, float x, float y, int color, float size) {
        draws.add(new Text(text, x + dx, y + dy, color, size));
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }
}
