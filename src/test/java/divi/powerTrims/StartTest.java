/*
 * Checks what the plug-in does as the server starts it, and its command surface. This covers the
 * split config files it writes, the migration of a legacy single config.yml and legacy
 * experimental files into that layout, help, reload with its permission, unknown subcommands and
 * tab completion. The experimental files depend on PowerTrimss.isModrinthLiteBuild(), so those
 * expectations branch on it.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The plug-in as the server starts it: its files, legacy migration, /pt, help, reload, unknown subcommands, tab completion. */
class StartTest extends ServerTest {

    @Test
    void startWritesTheSplitConfigFiles() {
        // These four files are written on every start.
        for (String f : new String[]{"general", "trims", "recipes", "armor-trims"}) {
            assertTrue(dataFile("config/" + f + ".yml").isFile(), f);
        }
        for (String f : new String[]{"mixing", "progression", "tool-trims"}) {
            // The experimental files exist exactly when the build is not the lite one.
            assertEquals(!PowerTrimss.isModrinthLiteBuild(), dataFile("config/experimental/" + f + ".yml").isFile(), f);
        }
    }

    @Test
    void legacyFilesAreSplitAndMoved() throws IOException {
        // The server is stopped and the data folder wiped, so the restart finds only the legacy
        // config.yml plus an empty config folder.
        server.stop();
        deleteAll(dataFile(""));
        dataFile("config").mkdirs();
        // The abilities section should land in trims.yml and wild.ult in armor-trims.yml, with the
        // old file kept as config-legacy.yml.
        Files.writeString(dataFile("config.yml").toPath(), "abilities:\n  tide: false\nwild:\n  ult:\n    max_charge: 9.0\n");
        restart();
        assertTrue(dataFile("config-legacy.yml").isFile());
        assertTrue(Files.readString(dataFile("config/trims.yml").toPath()).contains("tide: false"));
        assertTrue(Files.readString(dataFile("config/armor-trims.yml").toPath()).contains("max_charge: 9.0"));
        if (PowerTrimss.isModrinthLiteBuild()) return; // the lite build skips legacy experimental files

        server.stop();
        // Second round: the experimental tool-trims.yml is removed and a legacy one placed
        // directly under config; the restart must move it into experimental and leave nothing at
        // the old path.
        Files.delete(dataFile("config/experimental/tool-trims.yml").toPath());
        Files.writeString(dataFile("config/tool-trims.yml").toPath(), "tool_trims:\n  legacy: 1\n");
        restart();
        assertFalse(dataFile("config/tool-trims.yml").exists());
        assertTrue(Files.readString(dataFile("config/experimental/tool-trims.yml").toPath()).contains("legacy: 1"));
    }

    @Test
    void legacyConfigIsSplitBesideALegacyExperimentalFile() throws IOException {
        server.stop();
        deleteAll(dataFile(""));
        dataFile("config").mkdirs();
        Files.writeString(dataFile("config.yml").toPath(), "abilities:\n  tide: false\n");
        // A legacy mixing.yml sits beside the legacy config.yml; the lite build leaves it where it
        // is, while the full build moves it away.
        Files.writeString(dataFile("config/mixing.yml").toPath(), "trim_mixing:\n  legacy: 1\n");
        restart();
        assertTrue(Files.readString(dataFile("config/trims.yml").toPath()).contains("tide: false"));
        assertEquals(PowerTrimss.isModrinthLiteBuild(), dataFile("config/mixing.yml").exists());
        // An experimental file already in the split layout, older than config.yml, is not fresh.
        server.stop();
        deleteAll(dataFile(""));
        dataFile("config/experimental").mkdirs();
        Files.writeString(dataFile("config/experimental/mixing.yml").toPath(), "trim_mixing:\n  legacy: 1\n");
        // The file is dated a minute back so that it is older than the config.yml written next;
        // config.yml must still be split into trims.yml.
        dataFile("config/experimental/mixing.yml").setLastModified(System.currentTimeMillis() - 60_000);
        Files.writeString(dataFile("config.yml").toPath(), "abilities:\n  tide: false\n");
        restart();
        assertTrue(Files.readString(dataFile("config/trims.yml").toPath()).contains("tide: false"));
    }

    /**
     * Deletes depth-first, since a directory can be removed only once it is empty; listFiles gives
     * null for a plain file or a missing path, which ends the recursion.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }

    @Test
    void bareCommandAndHelpShowHelp() {
        // The bare /pt prints the help, and /pt help must print exactly the same text.
        String out = run("/pt");
        assertTrue(out.contains("[console]   /pt ability [trim] — Activate your trim ability"), out);
        assertTrue(out.contains("/ptrecipeeditor <trim> — Edit a trim's recipe"), out);
        assertEquals(out, run("/pt help"));
    }

    @Test
    void reloadAppliesTheFilesAndNeedsItsPermission() {
        // alice is not op yet, so her reload is refused.
        run("join alice", "wear alice tide");
        assertTrue(run("as alice /pt reload").contains("[alice] You don't have permission to do that."));
        set("trims.yml", "abilities.tide", false);
        assertTrue(run("as alice /pt ability").contains("The tide ability is disabled."));
        assertTrue(run("op alice", "as alice /pt reload").contains("[alice] PowerTrims has been reloaded."));
    }

    @Test
    void unknownSubcommandAndTabCompletion() {
        String out = run("/pt nosuch");
        assertTrue(out.contains("Unknown subcommand: nosuch") && out.contains("Use /pt help for a list of commands."), out);
        run("join alice", "join bob");
        // Subcommands are filtered by the prefix "re" and listed in their fixed order.
        assertTrue(run("tab /pt re").contains("* tab [reload, resetcooldowns, recipe]"));
        // trust completes the names of online players starting with "b".
        assertTrue(run("as alice tab /pt trust b").contains("* tab [bob]"));
        assertTrue(run("tab /pt config w").contains("* tab [ward, wild, wayfinder]"));
        // An argument after trust's player name gets no suggestions.
        assertTrue(run("tab /pt trust bob x").contains("* tab []"));
    }
}
