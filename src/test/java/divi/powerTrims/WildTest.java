/*
 * Checks the Wild trim by driving a server through console commands and reading the printed
 * output. Each test starts with alice and bob both wearing Wild, and with max_charge lowered to
 * 2.0 so that two hits ready the ultimate. The ultimate() helper charges alice and fires the
 * ultimate. Tests then advance ticks and read status lines for charge, health, food, velocity and
 * scale, or look for refusal and cancel messages.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Wild trim: charge, the ultimate's wind-up and form, the tether, Slam, Trap, Toxin and their refusals. */
class WildTest extends ServerTest {

    @BeforeEach
    void twoPlayersInWild() {
        set("armor-trims.yml", "wild.ult.max_charge", 2.0);
        run("join alice", "join bob 6.5 64 0.5", "wear alice wild", "wear bob wild");
    }

    /** Charges alice with two hits from bob, then fires the ultimate; returns the wind-up's output. */
    private String ultimate() {
        // Sneaking and then selecting slot 0 fires the ultimate once it is ready; the tests below
        // use slots 6, 7 and 8 for Slam, Trap and Toxin.
        return run("hit bob alice 1", "hit bob alice 1", "sneak alice on", "slot alice 0");
    }

    @Test
    void hitsChargeVictimAndAttacker() {
        // One hit yields one 50% line and one 25% line. The next hit makes alice ready, so the
        // victim gains 1.0 of the 2.0 charge per hit and the attacker gains 0.5.
        String out = run("hit bob alice 1", "tick 11", "status alice", "status bob");
        assertTrue(out.contains("Ult Charge: 50%"), out);
        assertTrue(out.contains("Ult Charge: 25%"), out);
        assertTrue(run("hit bob alice 1", "tick 11", "status alice").contains("Ult Ready"));
    }

    @Test
    void windUpShieldsTheCasterThenTheFormStarts() {
        // The hit lands during the wind-up, so its cancellation shows that the caster is shielded.
        String out = ultimate() + run("hit bob alice 5");
        assertTrue(out.contains("PlayerItemHeldEvent cancelled") && out.contains("EntityDamageByEntityEvent cancelled"), out);
        out = run("tick 22", "status alice");
        assertTrue(out.contains("The jungle flows through you!"), out);
        assertTrue(out.contains("health 28.0/40.0") && out.contains("scale 1.25"), out);
    }

    @Test
    void formTethersAndDrainsAnUntrustedPlayerOnly() {
        ultimate();
        // bob, who is not trusted, drops from food 20 to 18 in 45 ticks, and his status no longer
        // reads still with no effects.
        String out = run("tick 45", "status bob", "status alice");
        assertTrue(out.contains("bob: health 20.0/20.0, food 18") && !out.contains("velocity 0.00,0.00,0.00, effects [], slot 0, title"), out);
        // bob rejoins at the same spot before alice trusts him. After that his food stays at 20
        // and he does not move.
        run("quit bob", "join bob 6.5 64 0.5", "as alice /pt trust bob");
        out = run("tick 45", "status bob");
        assertTrue(out.contains("food 20") && out.contains("velocity 0.00,0.00,0.00"), out);
    }

    @Test
    void onlyALoneTetheredTargetIsDrainedDouble() {
        ultimate();
        // With carol also tethered, each of them only reaches food 19 in the same 45 ticks. A lone
        // bob reaches 18, which is double the drain.
        String out = run("join carol 0.5 64 6.5", "tick 45", "status bob", "status carol");
        assertTrue(out.contains("bob: health 20.0/20.0, food 19") && out.contains("carol: health 20.0/20.0, food 19"), out);
    }

    @Test
    void slamTrapAndToxinNeedATetheredEnemyAndRespectCooldowns() {
        ultimate();
        // bob has quit and the 25 ticks finish the wind-up, so Toxin has no target.
        assertTrue(run("quit bob", "tick 25", "slot alice 8").contains("No tethered enemies!"));
        // The second Slam comes straight after the first and must hit the cooldown. The block scan
        // then finds the Trap cage: 8 moss blocks and 16 fences.
        String out = run("join bob 6.5 64 0.5", "tick 5", "slot alice 6", "slot alice 6", "slot alice 7",
                "blocks 6 65 0 1", "slot alice 8");
        assertTrue(out.contains("Slam!") && out.contains("Slam on cooldown! ("), out);
        assertTrue(out.contains("Trap! (-20 hunger)") && out.contains("MOSS_BLOCK=8, OAK_FENCE=16"), out);
        assertTrue(out.contains("Toxin!"), out);
        // Quitting the trapped player must remove the cage within 3 ticks.
        out = run("quit bob", "tick 3", "blocks 6 65 0 1");
        assertFalse(out.contains("MOSS_BLOCK") || out.contains("OAK_FENCE"), out);
    }

    @Test
    void overlappingTrapCagesPutBackEveryBlock() {
        ultimate();
        // carol stands one block from bob on x and z, so the two cages overlap. After 250 ticks
        // every cage block must be gone.
        String out = run("join carol 7.5 64 1.5", "tick 45", "slot alice 7", "tick 250", "blocks 7 65 1 3");
        assertTrue(out.contains("Trap! (-20 hunger)") && !out.contains("MOSS_BLOCK") && !out.contains("OAK_FENCE"), out);
    }

    @Test
    void teleportsAreRefusedInFormAndWhileTethered() {
        ultimate();
        // alice is in form and bob is tethered. A command teleport of bob is the only move that
        // goes through.
        String out = run("tick 25", "pearl alice", "teleport alice chorus_fruit 9 64 9", "eat alice chorus_fruit",
                "pearl bob", "teleport bob ender_pearl 9 64 9", "eat bob chorus_fruit", "teleport bob command 9 64 9");
        for (String refusal : new String[]{"You cannot use ender pearls while in Wild form!",
                "You cannot teleport while in Wild form!", "You cannot eat chorus fruit while in Wild form!",
                "You cannot use ender pearls while tethered!", "You cannot teleport while tethered!",
                "You cannot eat chorus fruit while tethered!"}) {
            assertTrue(out.contains(refusal), refusal + "\n" + out);
        }
        assertTrue(out.contains("bob teleported to 9.00,64.00,9.00"), out);
    }

    @Test
    void takingTheArmorOffCancelsTheWindUpAndEndsTheForm() {
        ultimate();
        // Taking the armor off during the wind-up stops the form from starting and leaves max
        // health at 20.
        String out = run("unwear alice", "tick 25", "status alice");
        assertTrue(out.contains("Transformation cancelled - armor removed!") && !out.contains("jungle flows"), out);
        assertTrue(out.contains("/20.0"), out);
        run("wear alice wild");
        ultimate();
        // Here the armor comes off after the form has started, so the form ends and health is back
        // at 20/20.
        out = run("tick 25", "unwear alice", "tick 2", "status alice");
        assertTrue(out.contains("Wild form ended - armor removed!") && out.contains("health 20.0/20.0"), out);
    }

    @Test
    void formEndsAfterItsDurationAndOnDeathOrQuit() {
        set("armor-trims.yml", "wild.ult.duration_seconds", 1);
        ultimate();
        // With duration_seconds 1, 65 ticks cover the wind-up and the whole form.
        String out = run("tick 65", "status alice");
        assertTrue(out.contains("The jungle's power fades...") && out.contains("/20.0") && out.contains("scale 1.0"), out);
        ultimate();
        out = run("tick 25", "die alice", "status alice");
        assertTrue(out.contains("health 20.0/20.0") && out.contains("scale 1.0"), out);
        ultimate();
        // alice quitting in form frees bob, leaves no BLOCK_DISPLAY entities or marks, and lets
        // her rejoin at normal size.
        out = run("tick 25", "quit alice", "tick 10", "status bob", "entities", "join alice", "status alice");
        assertTrue(out.contains("bob: health 20.0/20.0") && !out.contains("BLOCK_DISPLAY") && !out.contains("marks"), out);
        assertTrue(out.contains("alice: health 20.0/20.0") && !out.contains("scale 1.25"), out);
    }
}
