// Stand-in for NeoForge's mixin loading: applies the mixin configs that the mods.toml names with the
// real Mixin, through a class file transformer installed at run time, and records what fails to apply.
package launcher.mixin;

import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLoader {
    /** Only these packages hold mixin targets; other classes pass untouched. */
    private static final List<String> TARGET_PACKAGES = List.of("net/minecraft/", "com/simibubi/create/");
    private static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> TRANSFORMED = ConcurrentHashMap.newKeySet();
    /** The added configs (Mixin drops them from its own queue once it selects them). */
    private static final List<Config> CONFIGS = new ArrayList<>();
    private static Instrumentation instrumentation;

    private MixinLoader() {
    }

    /** Starts Mixin with the configs of META-INF/neoforge.mods.toml; runs before any target class loads. */
    public static synchronized void init() {
        if (instrumentation != null) return;
        try {
            MixinBootstrap.init();
            configsInModsToml().forEach(Mixins::addConfiguration);
            CONFIGS.addAll(Mixins.getConfigs());
            // Configs are only selected in the DEFAULT phase; the phase change is package-private.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
            instrumentation = ByteBuddyAgent.install();
            instrumentation.addTransformer(new ClassFileTransformer() {
                @Override
                public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                        ProtectionDomain domain, byte[] bytes) {
                    if (className == null || TARGET_PACKAGES.stream().noneMatch(className::startsWith)) return null;
                    String name = className.replace('/', '.');
                    TRANSFORMED.add(name);
                    try {
                        return transformer.transformClassBytes(name, name, bytes);
                    } catch (Throwable e) {
                        // The JVM would drop this and load the class unchanged: record it and say so.
                        FAILURES.add(name + ": " + describe(e));
                        System.err.println("[Stages] Mixin failed: " + FAILURES.get(FAILURES.size() - 1));
                        return null;
                    }
                }
            });
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("[Stages] Could not start the mixin loader", e);
        }
    }

    /** Throws an Error naming every mixin that did not apply; the launcher and tests call it after loading. */
    public static void checkApplied() {
        List<String> failures = failures();
        if (!failures.isEmpty()) {
            throw new Error("Mixins failed to apply:\n  " + String.join("\n  ", failures));
        }
    }

    /** The failures so far, with each mixin target that was loaded before init() and so never mixed into. */
    public static List<String> failures() {
        List<String> all = new ArrayList<>(FAILURES);
        if (instrumentation == null) return all;
        Set<String> targets = new HashSet<>();
        CONFIGS.forEach(config -> config.getConfig().getTargets().forEach(t -> targets.add(t.replace('/', '.'))));
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (targets.contains(loaded.getName()) && !TRANSFORMED.contains(loaded.getName())) {
                all.add(loaded.getName() + ": loaded before the mixin loader started, mixins not applied");
            }
        }
        return all;
    }

    /** The exception and its causes on one line: "MixinApplyError: ... <- InvalidInjectionException: ...". */
    private static String describe(Throwable e) {
        StringBuilder text = new StringBuilder(e.getClass().getSimpleName() + ": " + e.getMessage());
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            text.append(" <- ").append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage());
        }
        return text.toString();
    }

    /** The config files named by the [[mixins]] entries of META-INF/neoforge.mods.toml. */
    private static List<String> configsInModsToml() throws IOException {
        try (Reader reader = new InputStreamReader(
                MixinLoader.class.getResourceAsStream("/META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
            List<com.electronwill.nightconfig.core.Config> entries = new TomlParser().parse(reader).getOrElse("mixins", List.of());
            return entries.stream().map(entry -> entry.<String>get("config")).toList();
        }
    }
}
