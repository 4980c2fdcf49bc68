/*
 * Tests /pt config by typing the console lines a player would: opening menus, clicking slots with
 * each click type and chatting a value. Each test then reads both the printed menu status and the
 * literal text of armor-trims.yml on disk, to confirm that the change was both shown and saved.
 * Most tests start from openWild, where alice wears wild, so the ult charge in her action bar
 * reveals whether a setting took effect.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** /pt config: its refusals, its menus and each control of a trim's menu, as a player uses them. */
class ConfigMenuTest extends ServerTest {

    /** alice, an op wearing wild, opens wild's menu; bob is there to hit her. */
    private void openWild() {
        // alice is opped before the config command because /pt config needs powertrims.config; bob
        // joins so that later "hit bob alice" lines have an attacker.
        run("join alice", "join bob", "op alice", "wear alice wild", "as alice /pt config wild");
    }

    /**
     * Returns the file as raw text, so tests can match exact saved YAML lines, including a
     * trailing newline that rules out a longer number.
     */
    private String armorTrims() throws IOException {
        return Files.readString(dataFile("config/armor-trims.yml").toPath());
    }

    @Test
    void refusals() throws IOException {
        String out = run("join alice", "as alice /pt config");
        assertTrue(out.contains("[alice] Required: powertrims.config"), out);
        // After the drop click the menu waits for a typed value; "abc" is refused, is not
        // broadcast as chat, and max_charge stays 150.0 in the file.
        out = run("op alice", "as alice /pt config nosuch", "as alice /pt config wild",
                "click alice 2 DROP", "tick", "chat alice abc", "tick");
        assertTrue(out.contains("[alice] Unknown argument: nosuch"), out);
        assertTrue(out.contains("[alice] Not a number: abc"), out);
        assertFalse(out.contains("<alice> abc"), out);
        assertTrue(armorTrims().contains("max_charge: 150.0"));
    }

    @Test
    void helpAndMenusOpen() {
        String out = run("join alice", "op alice", "as alice /pt config help", "as alice /pt config", "status alice");
        assertTrue(out.contains("[alice]   Middle-Click — Reset to default"), out);
        assertTrue(out.contains("open \"PowerTrims Config\" {0=SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE \"silence\" [4 settings], "
                + "1=WILD_ARMOR_TRIM_SMITHING_TEMPLATE \"wild\""), out);
        // Slot 1 of the main menu is wild, the second trim listed; a left click opens its settings
        // menu and leaves nothing on the cursor.
        out = run("click alice 1 LEFT", "tick", "status alice");
        assertTrue(out.contains("open \"PowerTrims Config - wild\" {0=PAPER \"wild.ult.charge_per_hit_taken = 1.0\" [Default: 1.0]"), out);
        assertFalse(out.contains("cursor"), out);
    }

    @Test
    void leftClickAddsOneSecond() throws IOException {
        openWild();
        // The left click on slot 0 raises charge_per_hit_taken from 1.0 to 2.0, and one hit from
        // bob then charges 2.0 of max 150.0, about 1.3%, which is shown as 1%. The click on slot 9
        // writes 120 to slam_weakness_duration_ticks.
        String out = run("click alice 0 LEFT", "click alice 9 LEFT", "hit bob alice", "tick", "status alice");
        assertTrue(out.contains("wild.ult.charge_per_hit_taken = 2.0"), out);
        assertTrue(out.contains("action bar \"Ult Charge: 1% (Shift+1)\""), out);
        assertTrue(armorTrims().contains("slam_weakness_duration_ticks: 120"));
    }

    @Test
    void rightClickTakesOneSecond() throws IOException {
        openWild();
        // A right click on slot 16 lowers slam_cooldown_ms to 9000. The file check ends in a
        // newline so that a value such as 90000 would not match.
        String out = run("click alice 16 RIGHT", "status alice");
        assertTrue(out.contains("wild.ult.slam_cooldown_ms = 9000"), out);
        assertTrue(armorTrims().contains("slam_cooldown_ms: 9000\n"));
    }

    @Test
    void shiftClickStepsTenSeconds() throws IOException {
        openWild();
        // Shift clicks step by ten seconds: duration_seconds goes from its default of 30 to 40,
        // and ensnare_cooldown_ms ends at 5000.
        run("click alice 3 SHIFT_LEFT", "click alice 17 SHIFT_RIGHT");
        assertTrue(armorTrims().contains("duration_seconds: 40\n"));
        assertTrue(armorTrims().contains("ensnare_cooldown_ms: 5000\n"));
    }

    @Test
    void middleClickResetsToDefault() throws IOException {
        openWild();
        run("click alice 3 LEFT");
        // The middle click undoes the earlier +1 and writes the default of 30 back to the file.
        String out = run("click alice 3 MIDDLE", "status alice");
        assertTrue(out.contains("wild.ult.duration_seconds = 30"), out);
        assertTrue(armorTrims().contains("duration_seconds: 30\n"));
    }

    @Test
    void dropAsksForTheValueInChat() throws IOException {
        openWild();
        // The drop click closes the menu so that the value can be typed in chat, which is why
        // status shows no open inventory.
        String out = run("click alice 2 DROP", "tick", "status alice");
        assertFalse(out.contains("open \""), out);
        // The typed "2" is taken as the value rather than sent as chat; the menu reopens showing
        // max_charge 2.0.
        out = run("chat alice 2", "tick", "status alice");
        assertFalse(out.contains("<alice> 2"), out);
        assertTrue(out.contains("open \"PowerTrims Config - wild\""), out);
        assertTrue(out.contains("wild.ult.max_charge = 2.0"), out);
        // After a restart the saved value still applies: one hit at 1.0 charge per hit, out of a
        // max of 2.0, shows 50%.
        restart();
        out = run("join alice", "join bob", "wear alice wild", "hit bob alice", "tick", "status alice");
        assertTrue(out.contains("action bar \"Ult Charge: 50% (Shift+1)\""), out);
        assertTrue(armorTrims().contains("max_charge: 2.0\n"));
    }
}
