// Stand-in for Modern UI's Drawable: something a view draws in its bounds (its background).
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

public abstract class Drawable {

    private int left, top, right, bottom;

    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    protected int getLeft() { return left; }
    protected int getTop() { return top; }
    protected int getRight() { return right; }
    protected int getBottom() { return bottom; }

    public abstract void draw(Canvas canvas);
}
