// Stand-in for Modern UI's Context: what views are created with; here it carries the display
// density (physical pixels per dp) that View.dp scales by.
package icyllis.modernui.core;

public class Context {

    private final float density;

    public Context(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }
}
