// Stand-in for Modern UI's Gravity: where content sits inside a view (text in a TextView,
// children across a LinearLayout).
package icyllis.modernui.view;

public final class Gravity {

    private Gravity() {}

    public static final int CENTER_HORIZONTAL = 0x01;
    public static final int CENTER_VERTICAL = 0x10;
    public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
}
