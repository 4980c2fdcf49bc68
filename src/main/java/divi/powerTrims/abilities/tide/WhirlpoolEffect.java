/*
 * Spawns a whirlpool of particles around a fixed center, one frame per run. An outer ring of 24
 * bubble points and an inner ring of 8 coloured dust points both turn, and the inner ring turns
 * twice as fast. whirlpoolTicks and whirlpoolRadius are read from effects.state on every run, so a
 * change to them applies to a whirlpool already running. tick is the only state this class keeps
 * between runs.
 */
package divi.powerTrims.abilities.tide;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Draws a shrinking, rotating particle ring for state.whirlpoolTicks ticks. A value of zero or less
 * cancels it on the first run.
 */
final class WhirlpoolEffect extends BukkitRunnable {
    WhirlpoolEffect(TideEffects effects, Location center) {
        this.center = center;
        this.effects = effects;
    }
    private int tick = 0;
    private Location center;
    private TideEffects effects;

    @Override
    public final void run() {
        if (tick >= effects.state.whirlpoolTicks) {
            cancel();
            return;
        }
        double progress = (double) tick / effects.state.whirlpoolTicks;
        // The radius shrinks linearly towards 70% of whirlpoolRadius. With whirlpoolRadius 4 and
        // whirlpoolTicks 40, tick 20 gives 4 * 0.85 = 3.4.
        double currentRadius = effects.state.whirlpoolRadius * (1 - progress * 0.3);

        // 0.3 radians per tick, so the outer ring turns a full circle in about 21 ticks.
        double rotation = tick * 0.3;

        for (int i = 0; i < 24; i++) {
            double angle = (Math.PI * 2 * i) / 24 + rotation;
            double x = Math.cos(angle) * currentRadius;
            double z = Math.sin(angle) * currentRadius;
            Location particleLoc = center.clone().add(x, 0.2, z);

            center.getWorld().spawnParticle(
                    Particle.BUBBLE_COLUMN_UP,
                    particleLoc, 1, 0.1, 0, 0.1, 0);

            // One outer point in three also gets falling water, which is 8 points on each run.
            if (i % 3 == 0) {
                center.getWorld().spawnParticle(
                        Particle.FALLING_WATER,
                        particleLoc, 1, 0.1, 0.2, 0.1, 0);
            }
        }

        for (int i = 0; i < 8; i++) {
            double angle = (Math.PI * 2 * i) / 8 + rotation * 2;
            // The inner ring sits at half the current radius, so it shrinks with the outer ring.
            double innerRadius = currentRadius * 0.5;
            double x = Math.cos(angle) * innerRadius;
            double z = Math.sin(angle) * innerRadius;
            Location innerParticle = center.clone().add(x, 0.3, z);

            center.getWorld().spawnParticle(
                    Particle.DUST_COLOR_TRANSITION,
                    innerParticle, 1, 0, 0, 0, 0,
                    new Particle.DustTransition(Color.AQUA, Color.fromRGB(0, 100, 100), 1.5f));
        }

        // Sounds on ticks 0, 5, 10 and so on.
        if (tick % 5 == 0) {
            center.getWorld().playSound(center, Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, 0.8f, 1.2f);
        }

        tick++;
    }
}
