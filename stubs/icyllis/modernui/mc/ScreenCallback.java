// Stand-in for Modern UI's ScreenCallback: lets the opener of a fragment screen decide how the
// screen behaves; here whether it pauses the game.
package icyllis.modernui.mc;

public interface ScreenCallback {

    boolean isPauseScreen();
}
