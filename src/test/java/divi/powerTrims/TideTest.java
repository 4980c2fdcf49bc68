/*
 * Runs the tide ability with a small radius, four spokes and a 20-tick whirlpool, checking the
 * water it places, the guardians it spawns, the healing, the refusal while running, and that the
 * blocks and entities end exactly as they started. A second test has alice quit during the rise
 * and checks that a fresh run can start.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The tide ability: water, guardians that heal, refusal while running, and everything put back. */
class TideTest extends ServerTest {

    @Test
    void tideHealsWithGuardiansAndRestoresTheArea() {
        set("armor-trims.yml", "tide.cooldown", 0, "tide.radius", 1.0, "tide.spokes", 4, "tide.height", 1.0,
                "tide.whirlpool_ticks", 20);
        // Natural water just outside the recorded area stays.
        run("setblock 11 64 0 water", "join alice", "join bob 3 64 3", "wear alice tide", "hit bob alice 6");
        // A snapshot of the area and the entities, compared with the state after the run.
        String before = run("blocks 0 66 0 11", "entities");

        String out = run("as alice /pt ability", "tick 27", "entities", "blocks 0 64 0 1",
                "as alice /pt ability");
        assertTrue(out.contains("GUARDIAN=3"), out);
        assertTrue(out.contains("WATER=4"), out);
        assertTrue(out.contains("[alice] Your tide ability is already running."), out);

        // 55 ticks in, the guardians are gone and alice has healed from 14 to 16.
        out = run("tick 28", "entities", "status alice");
        assertFalse(out.contains("GUARDIAN"), out);
        assertTrue(out.contains("health 16.0/20.0"), out);
        // The extra tick line adds one newline at the front of the output; dropping it lines the
        // text up with the two-line snapshot.
        assertEquals(before, run("tick 50", "blocks 0 66 0 11", "entities").replaceFirst("\n", ""));
    }

    @Test
    void quittingDuringTheRiseEndsTheRun() {
        set("armor-trims.yml", "tide.cooldown", 0);
        // alice quits 20 ticks in, during the rise, and one tick later no entities remain.
        run("join alice", "wear alice tide", "as alice /pt ability", "tick 20", "quit alice", "tick 1");
        assertTrue(run("entities").contains("* entities {}"));
        // A new run starts without "already running", and 16 ticks in its three guardians are
        // present.
        String out = run("join alice", "wear alice tide", "as alice /pt ability", "tick 16", "entities");
        assertTrue(out.contains("GUARDIAN=3") && !out.contains("already running"), out);
    }
}
