// Stand-in for Modern UI's TextView: a view showing one line of text with a size (dp), color
// and gravity. Text is measured plainly: each character 0.6 of the text size wide, a line 1.2
// of it high.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;

public class TextView extends View {

    private CharSequence text = "";
    private float textSize = 16;
    private int textColor = 0xFFFFFFFF;
    private int gravity;

    public TextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text) {
        this.text = text != null ? text : "";
        invalidate();
    }

    public CharSequence getText() {
        return text;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    private int textWidth() {
        return Math.round(text.length() * textSize * 0.6f * getContext().getDensity());
    }

    private int lineHeight() {
        return Math.round(textSize * 1.2f * getContext().getDensity());
    }

    @Override
    public int measureWrapWidth() {
        return super.measureWrapWidth() + textWidth();
    }

    @Override
    public int measureWrapHeight() {
        return super.measureWrapHeight() + lineHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty text draws nothing here. The real TextView draws its hint when the text is empty,
        // so an EditText's hint does not show in this stub.
        if (text.length() == 0) return;
        float x = getPaddingLeft();
        float y = getPaddingTop();
        if ((gravity & Gravity.CENTER_HORIZONTAL) != 0) {
            x += (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth()) / 2f;
        }
        if ((gravity & Gravity.CENTER_VERTICAL) != 0) {
            y += (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight()) / 2f;
        }
        canvas.drawText(text.toString(), x, y, textColor, textSize * getContext().getDensity());
    }
}
