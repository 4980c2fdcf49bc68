/*
 * Runs the silence ability over flat stone and checks the sculk it spreads, its refusals while on
 * cooldown and while running, the darkness and turning the aura applies to bob, and that every
 * changed block is put back. The settings shorten the cooldown and the aura to seconds. Two more
 * tests check that the blocks are put back when alice quits part way and when the server stops.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/** The silence ability: sculk spread, lightning, the aura and the blocks put back. */
class SilenceTest extends ServerTest {

    @Test
    void auraSpreadsSculkAndPutsItBack() {
        set("armor-trims.yml", "silence.cooldown", 2, "silence.aura_seconds", 1);
        // The immediate second use is refused on the 2s cooldown; five ticks in, the radius-10
        // scan around alice shows 81 sculk and some magma.
        String out = run("join alice", "wear alice silence", "join bob 5.5 64 0.5",
                "as alice /pt ability", "as alice /pt ability", "tick 5", "blocks 0 63 0 10");
        assertTrue(out.contains("[alice] The silence ability is on cooldown (2s).")
                && out.contains("SCULK=81") && out.contains("MAGMA_BLOCK="), out);
        // 50 ticks in, the 2s cooldown has passed but the run continues, so the use is refused as
        // already running. bob has darkness, and alice's title shows a two-digit percentage.
        out = run("tick 45", "as alice /pt ability", "status bob", "tick 60", "status alice");
        assertTrue(out.contains("[alice] Your silence ability is already running.")
                && out.contains("effects [darkness") && out.matches("(?s).*title \"[1-9]\\d%\".*"), out);
        // The aura has turned bob to face yaw 90, within one degree.
        assertEquals(90, Bukkit.getPlayer("bob").getLocation().getYaw(), 1);
        // Twenty ticks later only air and stone remain. The ability runs again, so the next use is
        // on cooldown.
        out = run("tick 20", "blocks 0 63 0 10", "as alice /pt ability", "as alice /pt ability");
        assertTrue(out.contains("* blocks {AIR=4410, STONE=4851}") && out.contains("on cooldown (2s)."), out);
    }

    @Test
    void quittingPartWayPutsBackTheBlocksAndLetsItRunAgain() {
        set("armor-trims.yml", "silence.cooldown", 0, "silence.aura_seconds", 1);
        // The first quit comes during the lightning, the second during the aura.
        for (String ticks : new String[]{"tick 5", "tick 105"}) {
            // Each pass rejoins alice, whom the previous quit removed; "already running" must not
            // appear, which shows that the quit ended the earlier run.
            String out = run("join alice", "wear alice silence", "as alice /pt ability", ticks, "blocks 0 63 0 10");
            assertTrue(out.contains("SCULK=") && !out.contains("already running"), out);
            // One tick after the quit, no sculk remains in the scanned area.
            out = run("quit alice", "tick 1", "blocks 0 63 0 10");
            assertFalse(out.contains("SCULK"), out);
        }
    }

    @Test
    void disablePutsBackTheBlocks() {
        run("join alice", "wear alice silence", "as alice /pt ability", "tick 3");
        // Stopping the server three ticks into the run must restore the blocks, and the world can
        // still be scanned afterwards.
        server.stop();
        String out = run("blocks 0 63 0 10");
        assertFalse(out.contains("SCULK"), out);
    }
}
