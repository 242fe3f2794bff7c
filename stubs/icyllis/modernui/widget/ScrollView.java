// Stand-in for Modern UI's ScrollView: holds one child laid out at its full wrap height (it may
// run past the scroll view's bottom, where the real one scrolls).
package icyllis.modernui.widget;

import icyllis.modernui.core.Context;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class ScrollView extends ViewGroup {

    public ScrollView(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) throw new IllegalStateException("ScrollView can host only one direct child");
        super.addView(child, params);
    }

    @Override
    public int measureWrapWidth() {
        int w = getChildCount() > 0 ? getChildAt(0).measureWrapWidth() : 0;
        return super.measureWrapWidth() + w;
    }

    @Override
    public int measureWrapHeight() {
        int h = getChildCount() > 0 ? getChildAt(0).measureWrapHeight() : 0;
        return super.measureWrapHeight() + h;
    }

    @Override
    protected void onLayout() {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        if (child.getVisibility() == GONE) return;
        int innerW = getWidth() - getPaddingLeft() - getPaddingRight();
        // The child is as tall as its content (no limit), since the scroll view shows a window
        // onto it.
        int h = child.getLayoutParams().height >= 0 ? child.getLayoutParams().height : child.measureWrapHeight();
        child.layout(getPaddingLeft(), getPaddingTop(),
                resolveSize(child.getLayoutParams().width, innerW, child.measureWrapWidth()), h);
    }
}
