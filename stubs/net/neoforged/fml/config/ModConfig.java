// Stand-in for FML's ModConfig: one config spec a mod registered, with its type and its TOML file.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {

    public enum Type {
        COMMON,
        CLIENT,
        /** Loaded per world, when the server starts. */
        SERVER
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    /** "<modid>-server.toml" etc. */
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** SERVER: <gamedir>/world/serverconfig/<file>; COMMON, CLIENT: <gamedir>/config/<file>. */
    public Path getFullPath() {
        if (type == Type.SERVER) {
            return FMLPaths.GAMEDIR.get().resolve("world").resolve("serverconfig").resolve(getFileName());
        }
        return FMLPaths.CONFIGDIR.get().resolve(getFileName());
    }

    /** Reads (or creates with defaults) the file into the spec. */
    public void load() {
        spec.load(getFullPath());
    }
}
