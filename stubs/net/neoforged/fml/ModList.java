// Stand-in for FML's ModList: the mods the launcher loaded.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private final List<ModContainer> mods = new ArrayList<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    /** Called by the launcher for each mod it loads. */
    public static synchronized void addMod(ModContainer container) {
        for (ModContainer c : INSTANCE.mods) {
            if (c.getModId().equals(container.getModId())) {
                throw new IllegalStateException("Mod already loaded: " + container.getModId());
            }
        }
        INSTANCE.mods.add(container);
    }

    public synchronized List<IModInfo> getMods() {
        return mods.stream().map(ModContainer::getModInfo).toList();
    }
}
