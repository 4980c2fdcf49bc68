/*
 * Checks the trim recipes three ways: the read-only /pt recipe view, the /ptrecipeeditor menu that
 * writes recipes.yml, and the recipe the server has registered, printed by the console "recipe"
 * line. Tests change recipes.yml directly or through the editor, then confirm both the file and
 * the registered shape, including after a reload or a restart.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** The trim recipes: /pt recipe, /ptrecipeeditor and the recipes registered from recipes.yml. */
class RecipeTest extends ServerTest {

    /**
     * A console line that prints the registered wild recipe as its shape rows and ingredient key,
     * or "none" when nothing is registered.
     */
    private static final String WILD = "recipe powertrims:wild_custom_dupe";

    @Test
    void recipeShowsGridAndResultAndClicksMoveNothing() {
        String out = run("join alice", "as alice /pt recipe wild", "click alice 2 LEFT", "status alice");
        // The view lays the 3x3 grid in slots 1-3, 10-12 and 19-21 and the result, two templates,
        // in slot 15; the click on a grid slot is cancelled, so nothing moves.
        assertTrue(out.contains("open \"Recipe: wild\" {1=DIAMOND, 2=WILD_ARMOR_TRIM_SMITHING_TEMPLATE, 3=DIAMOND, "
                + "10=DIAMOND, 11=MOSSY_COBBLESTONE, 12=DIAMOND, 15=WILD_ARMOR_TRIM_SMITHING_TEMPLATE x2, "
                + "19=DIAMOND, 20=DIAMOND, 21=DIAMOND}"), out);
        assertTrue(out.contains("* InventoryClickEvent cancelled"), out);
    }

    @Test
    void recipeRefusesMissingExtraUnknownAndDisabled() throws IOException {
        File file = dataFile("config/recipes.yml");
        YamlConfiguration recipes = YamlConfiguration.loadConfiguration(file);
        // The file edit only takes effect on /pt reload; after it the view refuses wild and the
        // recipe is unregistered.
        recipes.set("wild.custom_dupe.enabled", false);
        recipes.save(file);
        // "wild vex" has one argument too many, so it gets the same usage reply as the bare
        // command.
        String out = run("join alice", "as alice /pt recipe", "as alice /pt recipe wild vex",
                "as alice /pt recipe gold", "/pt reload", "as alice /pt recipe wild", WILD);
        assertTrue(out.contains("[alice] Usage: /pt recipe <trim>\n[alice] Usage: /pt recipe <trim>\n"
                + "[alice] Invalid trim name."), out);
        assertTrue(out.contains("[alice] The wild recipe is disabled.\n* recipe powertrims:wild_custom_dupe none"), out);
    }

    @Test
    void editorSavesAndRegistersTheGrid() {
        // slot 4, the grid centre, gets a diamond block, and the drop on slot 0 empties the
        // top-left corner. Closing saves, giving the top row " AB": a space for the empty slot, A
        // for the template and B for diamond, with C for the diamond block in the centre.
        String out = run("join alice", "op alice", "as alice /ptrecipeeditor wild", "put alice 4 DIAMOND_BLOCK",
                "click alice 0 DROP", "close alice", WILD);
        assertTrue(out.contains("[alice] The wild recipe has been saved.\n* recipe powertrims:wild_custom_dupe "
                + "[ AB, BCB, BBB] {A=WILD_ARMOR_TRIM_SMITHING_TEMPLATE, B=DIAMOND, C=DIAMOND_BLOCK}"), out);
        // The new ingredient is written to the file under its shape letter C.
        assertEquals("DIAMOND_BLOCK", YamlConfiguration.loadConfiguration(dataFile("config/recipes.yml"))
                .getString("wild.custom_dupe.ingredients.C"));
        restart();
        // After a restart the edited shape is registered again from the saved file.
        assertTrue(run(WILD).contains("[ AB, BCB, BBB]"));
    }

    @Test
    void editorRefusesConsoleNoPermissionMissingUnknownAndEmptyGrid() {
        String out = run("join alice", "join bob", "op alice", "/ptrecipeeditor wild", "as bob /ptrecipeeditor wild",
                "as alice /ptrecipeeditor", "as alice /ptrecipeeditor shaper", "as alice /ptrecipeeditor wild");
        assertTrue(out.contains("[console] This command can only be used by players.\n"
                + "[bob] You don't have permission to do that.\n[alice] Usage: /ptrecipeeditor <trim>\n"
                + "[alice] Invalid trim name.\n[alice] Place the ingredients"), out);
        // Dropping all nine grid slots empties the grid, so closing saves nothing and the default
        // shape [ABA, ACA, AAA] stays registered.
        for (int slot = 0; slot < 9; slot++) run("click alice " + slot + " DROP");
        out = run("close alice", WILD);
        assertTrue(out.contains("[alice] A recipe needs at least one ingredient; nothing was saved.\n"
                + "* recipe powertrims:wild_custom_dupe [ABA, ACA, AAA]"), out);
    }
}
