// Stand-in for Modern UI's NeoForge API: creates the Minecraft screen that hosts a fragment.
package icyllis.modernui.mc.neoforge;

import icyllis.modernui.fragment.Fragment;
import icyllis.modernui.mc.MuiScreen;
import icyllis.modernui.mc.ScreenCallback;

import net.minecraft.client.gui.screens.Screen;

public final class MuiForgeApi {

    private static final MuiForgeApi INSTANCE = new MuiForgeApi();

    private MuiForgeApi() {}

    public static MuiForgeApi get() {
        return INSTANCE;
    }

    /** A screen showing the fragment; previousScreen is where closing it returns to. */
    public Screen createScreen(Fragment fragment, ScreenCallback callback, Screen previousScreen,
                               CharSequence title) {
        return new MuiScreen(fragment, callback, previousScreen, title);
    }
}
