// Stand-in for NeoForge's mixin loading in the tests: starts the mixin loader when the JUnit session
// opens, before any test class (and so any mixin target) is loaded.
package launcher;

import launcher.mixin.MixinLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class MixinSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        MixinLoader.init();
    }
}
