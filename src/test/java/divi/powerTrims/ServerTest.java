package divi.powerTrims;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Base of the tests: the stand-in console server with the plug-in loaded from the test class
 * path, as the server loads it, in a fresh folder per test. Tests type console lines.
 */
abstract class ServerTest {

    @TempDir
    File root;

    Console server;

    @BeforeEach
    void startServer() {
        server = start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    private Console start() {
        Console console = new Console(root, worldGuard());
        try {
            console.load(ServerTest.class.getClassLoader());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return console;
    }

    /** Whether the server starts with the WorldGuard stand-in; tests of region checks say yes. */
    boolean worldGuard() {
        return false;
    }

    /** Types the lines and returns everything printed meanwhile. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(server.run(line)).append('\n');
        return out.toString();
    }

    /** Stops the server and starts a new one on the same folder, as a restart does. */
    void restart() {
        server.stop();
        server = start();
    }

    /** Writes settings (path, value, path, value ...) into a config file of the data folder, then reloads as /pt reload does. */
    void set(String file, Object... pathsAndValues) {
        File f = dataFile("config/" + file);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(f);
        for (int i = 0; i < pathsAndValues.length; i += 2) config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        try {
            config.save(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        run("/pt reload");
    }

    /** A file in the plug-in's data folder. */
    File dataFile(String path) {
        return new File(root, "plugins/PowerTrims/" + path);
    }
}
