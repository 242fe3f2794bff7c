// Stand-in for FML's ModContainer: one loaded mod: its info, its own event bus and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {

    private final IModInfo modInfo;
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modInfo = () -> modId;
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    /** The mod bus: the launcher passes it to the @Mod constructor and posts mod-bus events on it. */
    public IEventBus getEventBus() {
        return eventBus;
    }

    /**
     * COMMON and CLIENT configs are loaded at once from the config folder; SERVER configs wait
     * for the server start (the launcher calls ModConfig.load() on them then).
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, getModId());
        configs.add(config);
        if (type != ModConfig.Type.SERVER) config.load();
    }

    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
