/*
 * Checks the region rules with WorldGuard switched on, using regions and flags set up by console
 * commands. A denied trim-abilities flag must refuse the ability command and the Wild ultimate
 * only for a player standing inside that region. A Trap cage aimed into a region that denies
 * building must not be placed.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The region checks with the WorldGuard stand-in: abilities where the plug-in's flag is denied, and trap cages. */
class WorldGuardTest extends ServerTest {

    private static final String DENIED = "You cannot use abilities in this region!";

    @Override
    boolean worldGuard() {
        return true;
    }

    @Test
    void abilityCommandIsRefusedOnlyInsideTheRegion() {
        // The refusal shows that alice's default join spot lies inside the spawn cuboid, which
        // runs from -5 to 5 on x and z.
        String out = run("region spawn -5 60 -5 5 70 5 trim-abilities deny",
                "join alice", "wear alice silence", "as alice /pt ability");
        assertTrue(out.contains("[alice] " + DENIED), out);
        // bob is at x 20.5, outside spawn, so nothing refuses him.
        out = run("join bob 20.5 64 0.5", "wear bob silence", "as bob /pt ability");
        assertFalse(out.contains(DENIED), out);
    }

    @Test
    void wildUltimateIsRefusedInsideAndTrapCageInANoBuildRegion() {
        set("armor-trims.yml", "wild.ult.max_charge", 1.0);
        // With max_charge 1.0, a single hit from bob makes alice's ultimate ready.
        String out = run("region spawn -5 60 -5 5 70 5 trim-abilities deny",
                "region cell 22 60 -5 30 70 5 trim-abilities deny", "region cell 22 60 -5 30 70 5 build deny",
                "join alice", "wear alice wild", "join bob 24.5 64 0.5", "hit bob alice 1",
                "sneak alice on", "slot alice 0");
        assertTrue(out.contains("[alice] " + DENIED), out);
        // At x 19.5 alice is outside both regions, so the ultimate runs. bob is still inside cell,
        // which denies building, so the cage is refused and no moss appears.
        out = run("teleport alice command 19.5 64 0.5", "slot alice 0", "tick 25", "slot alice 7", "blocks 24 65 0 2");
        assertTrue(out.contains("[alice] The jungle flows through you!"), out);
        assertTrue(out.contains("[alice] Cannot place trap cage here!"), out);
        assertFalse(out.contains("MOSS_BLOCK"), out);
    }
}
