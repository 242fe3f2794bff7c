// Stand-in for Modern UI's ColorDrawable: fills its bounds with one ARGB color.
package icyllis.modernui.graphics.drawable;

import icyllis.modernui.graphics.Canvas;

public class ColorDrawable extends Drawable {

    private final int color;

    public ColorDrawable(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getLeft(), getTop(), getRight(), getBottom(), color);
    }
}
