package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The plug-in as the server starts it: its files, /pt, help, reload, unknown subcommands, tab completion. */
class StartTest extends ServerTest {

    @Test
    void startWritesTheSplitConfigFiles() {
        for (String f : new String[]{"general", "trims", "recipes", "armor-trims", "experimental/mixing",
                "experimental/progression", "experimental/tool-trims"}) {
            assertTrue(dataFile("config/" + f + ".yml").isFile(), f);
        }
    }

    @Test
    void bareCommandShowsHelp() {
        String out = run("/pt");
        assertTrue(out.contains("[console]   /pt ability [trim] — Activate your trim ability"), out);
        assertTrue(out.contains("/ptrecipeeditor <trim> — Edit a trim's recipe"), out);
    }
}
