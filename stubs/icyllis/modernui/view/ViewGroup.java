// Stand-in for Modern UI's ViewGroup: a view holding an ordered list of child views, each with
// its layout params; children draw after the group itself.
package icyllis.modernui.view;

import icyllis.modernui.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewGroup extends View {

    public static class LayoutParams {
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;

        public int width;
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<View> children = new ArrayList<>();

    public ViewGroup(icyllis.modernui.core.Context context) {
        super(context);
    }

    /** Adds with the child's own params if it has some, else the group's default params. */
    public void addView(View child) {
        LayoutParams params = child.getLayoutParams();
        addView(child, params != null ? params : generateDefaultLayoutParams());
    }

    public void addView(View child, LayoutParams params) {
        if (child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent.");
        }
        child.setLayoutParams(params);
        child.parent = this;
        children.add(child);
        invalidate();
    }

    public void removeViewAt(int index) {
        children.remove(index).parent = null;
        invalidate();
    }

    public void removeAllViews() {
        for (View child : children) child.parent = null;
        children.clear();
        invalidate();
    }

    public int getChildCount() {
        return children.size();
    }

    public View getChildAt(int index) {
        return children.get(index);
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    void dispatchDraw(Canvas canvas) {
        for (View child : children) child.draw(canvas);
    }

    /** The size a child gets on one axis: fixed, the available room, or its wrap size within it. */
    protected static int resolveSize(int param, int available, int wrap) {
        if (param >= 0) return param;
        if (param == LayoutParams.MATCH_PARENT) return Math.max(0, available);
        return Math.max(0, Math.min(wrap, available));
    }
}
