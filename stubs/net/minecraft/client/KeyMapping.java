// Stand-in for Minecraft's KeyMapping: a named action bound to a key. Every mapping is known by
// its key code; a press of that key (click) counts one click on each mapping bound to it, and
// consumeClick takes the pending clicks one at a time.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {

    private static final Map<Integer, List<KeyMapping>> BY_KEY = new HashMap<>();

    private int clickCount;

    public KeyMapping(String name, KeyConflictContext keyConflictContext, InputConstants.Type type,
                      int keyCode, String category) {
        BY_KEY.computeIfAbsent(keyCode, k -> new ArrayList<>()).add(this);
    }

    /** A press of the key, while no screen takes the keyboard: one click on each mapping bound to it. */
    public static void click(int keyCode) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(keyCode, List.of())) mapping.clickCount++;
    }

    /** True once for each pending click. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
