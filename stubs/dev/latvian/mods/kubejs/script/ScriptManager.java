// Stand-in for KubeJS's server ScriptManager: runs kubejs/server_scripts/*.js with Rhino (ES6), groups and Component bound.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.KubeEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScriptManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");

    /** Every context it makes speaks ES6; functions handed to Java as interfaces use it too. */
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            return cx;
        }
    };

    private ScriptManager() {}

    /**
     * Runs every {@code *.js} under {@code scriptsDir} (the game's kubejs/server_scripts), sorted by
     * path, in one shared scope. Handlers from an earlier load are dropped first. A failing script
     * is logged with its file and line, and the others still run.
     */
    public static void loadServerScripts(Path scriptsDir, EventGroupRegistry registry) {
        registry.groups().values().forEach(g -> g.handlers().values().forEach(EventHandler::clear));
        if (!Files.isDirectory(scriptsDir)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(scriptsDir)) {
            files = walk.filter(p -> p.toString().endsWith(".js") && Files.isRegularFile(p)).sorted().toList();
        } catch (IOException e) {
            LOGGER.error("[KubeJS] Cannot list {}: {}", scriptsDir, e.toString());
            return;
        }
        int loaded = 0;
        try (Context cx = FACTORY.enterContext()) {
            Scriptable scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "Component", new NativeJavaClass(scope, Component.class));
            registry.groups().forEach((name, group) -> ScriptableObject.putProperty(scope, name, bind(cx, scope, group)));
            for (Path file : files) {
                String source = "server_scripts/" + scriptsDir.relativize(file).toString().replace('\\', '/');
                try {
                    cx.evaluateString(scope, Files.readString(file), source, 1, null);
                    loaded++;
                } catch (RhinoException e) {
                    LOGGER.error("[KubeJS] Error in {}#{}: {}", e.sourceName(), e.lineNumber(), e.details());
                } catch (IOException e) {
                    LOGGER.error("[KubeJS] Cannot read {}: {}", source, e.toString());
                }
            }
        }
        LOGGER.info("[KubeJS] Loaded {}/{} server scripts", loaded, files.size());
    }

    /** The group as a JS object: each event is a function that registers a script handler. */
    private static Scriptable bind(Context cx, Scriptable scope, EventGroup group) {
        Scriptable object = cx.newObject(scope);
        group.handlers().forEach((name, handler) -> ScriptableObject.putProperty(object, name,
                new LambdaFunction(scope, name, 1, (c, s, thisObj, args) -> {
                    if (args.length == 0 || !(args[0] instanceof Function fn)) {
                        throw ScriptRuntime.typeError(group.name() + "." + name + " needs a function");
                    }
                    handler.listen(event -> call(fn, scope, event));
                    return Context.getUndefinedValue();
                })));
        return object;
    }

    /** Calls a script handler on this thread with the event wrapped for JS. */
    private static void call(Function fn, Scriptable scope, KubeEvent event) {
        try (Context cx = FACTORY.enterContext()) {
            fn.call(cx, scope, scope, new Object[] {Context.javaToJS(event, scope, cx)});
        }
    }
}
