/*
 * Exercises the player-facing /pt subcommands through console lines, matching each printed reply.
 * Every test starts with alice and bob online. A restart shows that the trust list is kept on
 * disk, and the coast trim supplies a real ability for the off-hand and cooldown checks.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /pt trust, untrust, trustlist, toggleoffhand, ability and resetcooldowns. */
class PtCommandsTest extends ServerTest {

    /**
     * Runs on each freshly started server, so every test can refer to both players.
     */
    @BeforeEach
    void twoPlayers() {
        run("join alice", "join bob");
    }

    /**
     * Each expected line may appear anywhere in the output; a failure prints the missing line
     * above the whole output.
     */
    private void assertSays(String out, String... lines) {
        for (String line : lines) assertTrue(out.contains(line), line + "\n" + out);
    }

    @Test
    void trustListsAndSurvivesARestart() {
        assertSays(run("as alice /pt trust bob", "as alice /pt trustlist"), "[alice] You now trust bob.", "[alice] Trusted players: bob");
        // The new server starts with no one online, so both players rejoin before bob is looked up
        // in the reloaded trust list.
        restart();
        run("join alice", "join bob");
        assertSays(run("as alice /pt trustlist", "as alice /pt untrust bob", "as alice /pt trustlist"),
                "[alice] Trusted players: bob", "[alice] You no longer trust bob.", "[alice] You don't trust anyone.");
    }

    @Test
    void trustRefusals() {
        // The order produces each refusal in turn: the console is refused, the trust with no name
        // gets the usage, carol is not online, and alice cannot trust herself. The untrust comes
        // before any trust, giving "not trusted", and the repeated trust gives "already trusted".
        assertSays(run("/pt trust bob", "as alice /pt trust", "as alice /pt trust carol", "as alice /pt trust alice",
                        "as alice /pt untrust bob", "as alice /pt trust bob", "as alice /pt trust bob"),
                "[console] This command can only be used by players.", "[alice] Usage: /pt trust <player>",
                "[alice] Player not found.", "[alice] You cannot trust yourself.", "[alice] bob is not trusted.",
                "[alice] bob is already trusted.");
    }

    @Test
    void toggleOffhandFlipsWhatTheSwapKeyDoes() {
        run("wear alice coast");
        // While off-hand activation is disabled the swap key only swaps hands. Once it is enabled
        // again the swap is cancelled and fires the ability, so the /pt ability that follows is
        // refused on the 45s cooldown.
        assertSays(run("as alice /pt toggleoffhand", "swap alice"),
                "Off-hand ability activation has been DISABLED.", "* alice swapped hands");
        assertSays(run("as alice /pt toggleoffhand", "swap alice", "as alice /pt ability"),
                "Off-hand ability activation has been ENABLED.", "* PlayerSwapHandItemsEvent cancelled",
                "The coast ability is on cooldown (45s).");
    }

    @Test
    void abilityRefusals() {
        assertSays(run("as alice /pt ability", "as alice /pt ability nosuch", "as alice /pt ability vex",
                        "as alice /pt ability coast"),
                "[alice] You are not wearing a trim with an ability.", "[alice] Invalid trim ability name.",
                "[alice] The vex trim has no ability.", "[alice] You are not wearing the coast trim.");
    }

    @Test
    void cooldownRefusesUntilResetcooldowns() {
        // The first use starts the 45s cooldown. resetcooldowns is refused until alice is op.
        // After the reset the first run is still going, so the next use is refused as already
        // running rather than on cooldown.
        run("wear alice coast", "as alice /pt ability");
        assertSays(run("as alice /pt ability coast", "as alice /pt resetcooldowns"),
                "[alice] The coast ability is on cooldown (45s).", "[alice] You do not have permission to use this command.");
        assertSays(run("op alice", "as alice /pt resetcooldowns", "as alice /pt ability"),
                "[alice] All your trim cooldowns have been reset.", "[alice] Your coast ability is already running.");
    }
}
