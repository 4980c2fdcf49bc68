/*
 * Throws one tethered target upward and waits for it to land. The listener schedules it every
 * tick. This repeats until three cycles are counted, then weakness is applied and the caster's
 * entry leaves state.slamTasks. A cycle counts when the target lands after it has started falling,
 * or after more than 20 runs in the air. The task also stops early when the caster goes offline or
 * leaves state.charged, and a target still alive gets the same weakness then.
 */
package divi.powerTrims.abilities.wild;

import divi.powerTrims.core.Movement;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

// Launches the target up and slams it down up to three times, then applies weakness
final class SlamTask extends BukkitRunnable {

    SlamTask(WildListener listener, LivingEntity entity, Player player, int weaknessScale, int weaknessAmplifier) {
        super();
        this.listener = listener;
        this.target = entity;
        this.player = player;
        this.weaknessScale = weaknessScale;
        this.weaknessAmplifier = weaknessAmplifier;
    }

    /**
     * Completed launch cycles. The task finishes on the run where this has reached 3.
     */
    private int tick = 0;

    /**
     * Runs since the last cycle reset. Past 20, a cycle is counted even if the target never
     * landed.
     */
    private int airTicks = 0;
    /**
     * Set on the run that throws the target. It stays set until a landing or timeout resets the
     * cycle, so only one launch happens per cycle.
     */
    private boolean launched = false;
    /**
     * Set only once the target is seen moving down, so a target still on the ground on the launch
     * run is not taken as a landing.
     */
    private boolean falling = false;

    private WildListener listener;
    private final org.bukkit.entity.LivingEntity target;
    private final org.bukkit.entity.Player player;
    private final int weaknessScale;
    private final int weaknessAmplifier;

    public final void run() {
        // Target checks come first, so a dead or removed target ends the task with no effect
        // applied.
        if (!target.isValid() || target.isDead() || tick >= 3) {
            if (target.isValid() && !target.isDead()) {
                // The duration is slamWeaknessDurationTicks * weaknessScale ticks. For example, with a lone target,
                // 100 * 2 gives 200.
                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS,
                        listener.state.slamWeaknessDurationTicks * weaknessScale, 0 + weaknessAmplifier, false, true, true));
            }
            // Removal is keyed by the caster, so when several slam tasks run for one caster, the
            // first one to finish drops the entry.
            listener.state.slamTasks.remove(player.getUniqueId());
            cancel();
            return;
        }
        if (!player.isOnline() || !listener.state.charged.contains(player.getUniqueId())) {
            if (target.isValid() && !target.isDead()) {
                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS,
                        listener.state.slamWeaknessDurationTicks * weaknessScale, 0 + weaknessAmplifier, false, true, true));
            }
            listener.state.slamTasks.remove(player.getUniqueId());
            cancel();
            return;
        }

        // Each cycle launches the target at 1.5 upward speed. Players go through Movement.launch,
        // and other entities get their velocity set directly.
        if (!launched) {
            if (target instanceof Player tp) {
                Movement.launch(
                        listener.plugin, tp, 1.5, "wild_ult_slam", 20);
            } else {
                target.setVelocity(new Vector(0, 1.5, 0));
            }
            launched = true;
            falling = false;
            listener.spawnRootStrike(player, target);
            target.getWorld().playSound(
                    target.getLocation(), Sound.ENTITY_ENDER_DRAGON_FLAP, 1f, 1.5f);
        }

        // The -0.1 threshold waits until the target is clearly moving down, past the top of the
        // arc.
        if (launched && !falling && target.getVelocity().getY() < -0.1) {
            falling = true;
        }

        if (falling && target.isOnGround()) {
            WildListener.impactEffect(target);
            tick++;
            launched = false;
            falling = false;
            airTicks = 0;
        }
        // The increment runs even on a run that has just reset it, so a new cycle starts counting
        // from 1.
        airTicks++;

        // Timeout for a target that never reports a fall followed by ground contact. Counting from
        // 1, the 21st run after a launch forces the next cycle.
        if (airTicks > 20) {
            tick++;
            launched = false;
            falling = false;
            airTicks = 0;
        }
    }
}
