// Stand-in for Modern UI's View: a rectangle in the view tree with layout params, padding, a
// background, visibility and a click listener. Sizes are physical window pixels (dp() scales by
// the context's density). A plain layout pass (wrap sizes, then layout) places views so that
// their size and window position are known when they draw into a recording Canvas.
package icyllis.modernui.view;

import icyllis.modernui.core.Context;
import icyllis.modernui.graphics.Canvas;
import icyllis.modernui.graphics.drawable.Drawable;

public class View {

    public static final int VISIBLE = 0;
    public static final int GONE = 8;

    public interface OnClickListener {
        void onClick(View v);
    }

    private final Context context;
    ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Drawable background;
    private int visibility = VISIBLE;
    private OnClickListener onClickListener;
    /** Only read on the root: set when anything in the tree changed and it must be drawn again. */
    private boolean dirty = true;
    private int left, top, width, height;

    public View(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The group this view was added to; null for a root or a view not added yet. */
    public ViewGroup getParent() {
        return parent;
    }

    /** Dips to whole pixels by the context's density. */
    public int dp(float value) {
        return Math.round(value * context.getDensity());
    }

    // ── Properties ──────────────────────────────────────────────────────────

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        this.layoutParams = params;
        invalidate();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        invalidate();
    }

    public int getPaddingLeft() { return paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public int getPaddingRight() { return paddingRight; }
    public int getPaddingBottom() { return paddingBottom; }

    public void setBackground(Drawable background) {
        this.background = background;
        invalidate();
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        invalidate();
    }

    public int getVisibility() {
        return visibility;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /** Calls the click listener, as a click on the view does; false when there is none. */
    public boolean performClick() {
        if (onClickListener == null) return false;
        onClickListener.onClick(this);
        return true;
    }

    /** The UI thread is the game thread here, so the action runs at once. */
    public boolean post(Runnable action) {
        action.run();
        return true;
    }

    // ── Drawing ─────────────────────────────────────────────────────────────

    /** Asks for the tree to be laid out and drawn again on the next frame. */
    public void invalidate() {
        View v = this;
        while (v.parent != null) v = v.parent;
        v.dirty = true;
    }

    public void postInvalidate() {
        invalidate();
    }

    /** Whether this tree changed since it was last drawn (meaningful on the root). */
    public boolean isDirty() {
        return dirty;
    }

    /** Draws background, own content, then (in ViewGroup) children; GONE views draw nothing. */
    public void draw(Canvas canvas) {
        if (parent == null) dirty = false;
        if (visibility == GONE) return;
        canvas.translate(left, top);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        onDraw(canvas);
        dispatchDraw(canvas);
        canvas.translate(-left, -top);
    }

    /** What the view itself draws, in its own coordinates; a plain View draws only its background. */
    protected void onDraw(Canvas canvas) {
    }

    void dispatchDraw(Canvas canvas) {
    }

    // ── Layout ──────────────────────────────────────────────────────────────

    /** The width the view wants for its content when wrapping it, padding included. */
    public int measureWrapWidth() {
        return paddingLeft + paddingRight;
    }

    public int measureWrapHeight() {
        return paddingTop + paddingBottom;
    }

    /** Places the view in its parent (left, top relative to the parent) and lays out its children. */
    public final void layout(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        onLayout();
    }

    protected void onLayout() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The view's top-left corner in window pixels. */
    public void getLocationInWindow(int[] location) {
        int x = 0, y = 0;
        for (View v = this; v != null; v = v.parent) {
            x += v.left;
            y += v.top;
        }
        location[0] = x;
        location[1] = y;
    }
}
