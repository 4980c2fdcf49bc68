/*
 * Drives the coast ability through console lines. alice, wearing coast, triggers it with bob four
 * blocks away and carol thirty away beside a zombie; the test then steps ticks, checks the
 * displays it spawns and the refusal of a second use, and finally checks that bob is lifted and
 * slowed, carol is untouched and the displays are gone. A cooldown of 0 and a one-tick column let
 * the whole run fit in about fifty ticks.
 */
package divi.powerTrims;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The coast ability: bubble column, falling trident, strike and whirlpool; refused while it runs. */
class CoastTest extends ServerTest {

    @Test
    void columnThenTridentLiftsAndSlowsAndCleansUp() {
        set("armor-trims.yml", "coast.cooldown", 0, "coast.column_duration_ticks", 1);
        run("join alice", "join bob 4 64 0.5", "join carol 30 64 0.5",
                "spawn zombie 2.5 64 0.5", "wear alice coast", "as alice /pt ability");
        // The second /pt ability comes while the first run is still going, and with cooldown 0 the
        // refusal can only be "already running".
        String out = run("tick", "entities", "tick", "entities", "as alice /pt ability");
        assertTrue(out.contains("BLOCK_DISPLAY=3}"), out);
        assertTrue(out.contains("ITEM_DISPLAY=1"), out);
        assertTrue(out.contains("[alice] Your coast ability is already running."), out);
        assertTrue(run("status bob").contains("velocity 0.00,0.00,0.00, effects []"));

        out = run("tick 50", "entities", "status bob", "status carol");
        // Fifty ticks later only the three players and the zombie remain, so every block and item
        // display has been removed.
        assertTrue(out.contains("* entities {PLAYER=3, ZOMBIE=1}"), out);
        assertTrue(out.contains("4.00,64.00,0.50 velocity 0.00,0.15,0.00, effects [slowness"), out);
        assertTrue(out.contains("30.00,64.00,0.50 velocity 0.00,0.00,0.00"), out);
        // Every non-player entity in the world, here only the zombie, must carry slowness.
        for (Entity e : Bukkit.getPlayer("alice").getWorld().getEntities()) {
            if (!(e instanceof Player)) assertTrue(((LivingEntity) e).hasPotionEffect(PotionEffectType.SLOWNESS));
        }
    }
}
