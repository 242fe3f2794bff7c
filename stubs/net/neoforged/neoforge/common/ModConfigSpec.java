// Stand-in for NeoForge's ModConfigSpec: typed config entries kept in a TOML file (night-config),
// written with defaults and comments, corrected when invalid, re-read when the file changes.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In NeoForge the loader's config tracker reads the file and a file watcher reloads it. In this
 * stub, load(Path) reads, corrects and rewrites the file itself. Each value read also compares the
 * file's modification time and size with those recorded at the last read or write, and reads the
 * file again when either differs.
 */
public class ModConfigSpec {

    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();

    private Path file;
    private CommentedConfig data;
    /** Modification time and size of the file when it was last read or written. */
    private FileTime loadedTime;
    private long loadedSize;

    private ModConfigSpec() {}

    /**
     * Reads the file (creating it with defaults and comments when missing), replaces missing or
     * invalid entries by their defaults, drops unknown ones and writes the file back if anything
     * was corrected.
     */
    public synchronized void load(Path file) {
        this.file = file;
        read();
    }

    private void read() {
        try {
            CommentedConfig parsed = Files.exists(file)
                    ? new TomlParser().parse(Files.readString(file))
                    : null;
            CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
            boolean changed = parsed == null || countEntries(parsed) != values.size();
            for (ConfigValue<?> v : values) {
                Object raw = parsed == null ? null : parsed.get(v.path);
                boolean valid = v.validator.test(raw);
                if (!valid && parsed != null) {
                    LOGGER.warn("Incorrect key {} in {}: {} (corrected to default)",
                            String.join(".", v.path), file.getFileName(), raw);
                }
                out.set(v.path, valid ? raw : copyDefault(v.defaultValue));
                if (v.comment != null) out.setComment(v.path, v.comment);
                changed |= !valid || (parsed != null && !Objects.equals(v.comment, parsed.getComment(v.path)));
            }
            for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
                out.setComment(e.getKey(), e.getValue());
                changed |= parsed != null && !Objects.equals(e.getValue(), parsed.getComment(e.getKey()));
            }
            if (changed) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.writeString(file, new TomlWriter().writeToString(out));
            }
            data = out;
            loadedTime = Files.getLastModifiedTime(file);
            loadedSize = Files.size(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to load config " + file, e);
        }
    }

    /** Like NeoForge's file watcher: an edit made while the game runs is read on the next get(). */
    private void reloadIfChanged() {
        if (file == null) return;
        try {
            if (!Files.exists(file)) {
                read();
            } else if (!Files.getLastModifiedTime(file).equals(loadedTime) || Files.size(file) != loadedSize) {
                LOGGER.info("Config file {} changed, reloading", file.getFileName());
                read();
            }
        } catch (IOException | RuntimeException e) {
            // A broken edit keeps the values read last, as the real watcher does.
            LOGGER.error("Failed to reload config {}: {}", file, e.toString());
        }
    }

    private synchronized Object valueOf(ConfigValue<?> value) {
        if (data == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded.");
        }
        reloadIfChanged();
        return data.get(value.path);
    }

    private static Object copyDefault(Object value) {
        return value instanceof List<?> list ? new ArrayList<>(list) : value;
    }

    private static int countEntries(UnmodifiableConfig config) {
        int n = 0;
        for (UnmodifiableConfig.Entry e : config.entrySet()) {
            n += e.getValue() instanceof UnmodifiableConfig sub ? countEntries(sub) : 1;
        }
        return n;
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    // ── Builder ──────────────────────────────────────────────────────

    public static class Builder {

        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;
        private boolean built;

        /** The comment of the next define or push; lines are joined with newlines. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (pendingComment != null) {
                spec.sectionComments.put(List.copyOf(currentPath), pendingComment);
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalStateException("Attempted to pop with no open section");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(spec, fullPath(path), defaultValue, pendingComment));
        }

        /** The value must have the default's class, or it is replaced by the default. */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "defaultValue");
            Predicate<Object> validator = o -> o != null && defaultValue.getClass().isInstance(o);
            return add(new ConfigValue<>(spec, fullPath(path), defaultValue, pendingComment, validator));
        }

        /** A list (possibly empty) whose every element passes elementValidator. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(
                String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Predicate<Object> validator = o -> o instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(spec, fullPath(path), defaultValue, pendingComment, validator));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Missing pop() for section " + String.join(".", currentPath));
            }
            built = true;
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = ((ConfigValue<?>) value).path;
            if (built) throw new IllegalStateException("Cannot define " + path + " after build()");
            for (ConfigValue<?> v : spec.values) {
                if (v.path.equals(path)) throw new IllegalArgumentException("Duplicate config key " + path);
            }
            spec.values.add(value);
            pendingComment = null;
            return value;
        }
    }

    // ── Values ───────────────────────────────────────────────────────

    public static class ConfigValue<T> {

        private final ModConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        /** The value in the loaded file; throws before the config is loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            // NeoForge's ConfigValue caches its value until the config reloads. This get() goes
            // through valueOf on every call, so each call checks the file and looks the path up
            // again.
            return (T) spec.valueOf(this);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue, String comment) {
            super(spec, path, defaultValue, comment, o -> o instanceof Boolean);
        }
    }
}
