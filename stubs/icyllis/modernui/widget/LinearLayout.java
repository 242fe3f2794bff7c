// Stand-in for Modern UI's LinearLayout: lays its visible children out in a row or a column;
// children with a weight share the room left by the others, and gravity can centre children
// across the row or column.
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.Gravity;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class LinearLayout extends ViewGroup {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public float weight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height);
            this.weight = weight;
        }
    }

    private int orientation = HORIZONTAL;
    private int gravity;

    public LinearLayout(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    /**
     * Only the centre bits count here, and only across the row or column. The real LinearLayout
     * also reads the other gravity bits and moves the children as a block along its main axis, so
     * a centred column sits mid-height there but at the top here.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return orientation == VERTICAL
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private static float weightOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams lp ? lp.weight : 0f;
    }

    /** Wrap size of a child on one axis: a fixed size as given, otherwise its content. */
    private static int wrapOf(int param, int wrap) {
        return param >= 0 ? param : wrap;
    }

    @Override
    public int measureWrapWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int cw = wrapOf(c.getLayoutParams().width, c.measureWrapWidth());
            w = orientation == HORIZONTAL ? w + cw : Math.max(w, cw);
        }
        return super.measureWrapWidth() + w;
    }

    @Override
    public int measureWrapHeight() {
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int ch = wrapOf(c.getLayoutParams().height, c.measureWrapHeight());
            h = orientation == VERTICAL ? h + ch : Math.max(h, ch);
        }
        return super.measureWrapHeight() + h;
    }

    @Override
    protected void onLayout() {
        boolean vertical = orientation == VERTICAL;
        int innerW = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerH = getHeight() - getPaddingTop() - getPaddingBottom();
        int mainRoom = vertical ? innerH : innerW;
        int crossRoom = vertical ? innerW : innerH;

        // First pass: the main-axis size every child takes without its weight.
        int used = 0;
        float totalWeight = 0;
        int n = getChildCount();
        int[] main = new int[n];
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            ViewGroup.LayoutParams lp = c.getLayoutParams();
            main[i] = vertical
                    ? resolveSize(lp.height, innerH, c.measureWrapHeight())
                    : resolveSize(lp.width, innerW, c.measureWrapWidth());
            used += main[i];
            totalWeight += weightOf(c);
        }
        // Second pass: weighted children share what is left, then everything is placed in order.
        int left = Math.max(0, mainRoom - used);
        int pos = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            ViewGroup.LayoutParams lp = c.getLayoutParams();
            float weight = weightOf(c);
            if (weight > 0 && totalWeight > 0) main[i] += Math.round(left * weight / totalWeight);
            int cross = vertical
                    ? resolveSize(lp.width, innerW, c.measureWrapWidth())
                    : resolveSize(lp.height, innerH, c.measureWrapHeight());
            int centreBit = vertical ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
            int crossPos = (vertical ? getPaddingLeft() : getPaddingTop())
                    + ((gravity & centreBit) != 0 ? (crossRoom - cross) / 2 : 0);
            if (vertical) c.layout(crossPos, pos, cross, main[i]);
            else c.layout(pos, crossPos, main[i], cross);
            pos += main[i];
        }
    }
}
