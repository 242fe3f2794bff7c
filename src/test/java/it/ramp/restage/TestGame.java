package it.ramp.restage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import launcher.GameLauncher;

import net.minecraft.server.level.ServerPlayer;
import launcher.GameOutput;

/**
 * Drives the game launcher in-process with the same lines as the README's start command. The game
 * folder is fixed per process (FMLPaths), and Surefire runs each test class in a process of its own.
 */
final class TestGame {

    static final Path DIR = Path.of("target", "games", String.valueOf(ProcessHandle.current().pid()));

    private final GameLauncher launcher = new GameLauncher(DIR);

    /** Starts the game on the folder as it is now. */
    static TestGame start() {
        TestGame game = new TestGame();
        game.launcher.start();
        return game;
    }

    /** Empties the game folder, then writes the server config's [stages] section from the lines. */
    static void fresh(String... configLines) {
        if (Files.exists(DIR)) {
            try (Stream<Path> files = Files.walk(DIR)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        write("world/serverconfig/restage-server.toml", "[stages]\n" + String.join("\n", configLines) + "\n");
    }

    static void write(String file, String text) {
        try {
            Files.createDirectories(DIR.resolve(file).getParent());
            Files.writeString(DIR.resolve(file), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String read(String file) {
        try {
            return Files.readString(DIR.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the lines; returns what the players saw meanwhile. */
    List<String> run(String... lines) {
        GameOutput.clear();
        for (String line : lines) launcher.run(line);
        return GameOutput.lines();
    }

    ServerPlayer player(String name) {
        return launcher.server().getPlayerList().getPlayerByName(name);
    }

    void stop() {
        if (launcher.isRunning()) launcher.stop();
    }
}
