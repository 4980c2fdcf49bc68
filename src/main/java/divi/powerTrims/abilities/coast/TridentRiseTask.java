/*
 * Animates an item-display trident dropping onto a target, one step per scheduler tick. It first
 * waits through an 8-tick wind-up at its starting point, then descends for `steps` ticks with
 * easing while spinning about the vertical axis. On the final run it removes the display, calls
 * the owner's explosion at `base`, runs the finish callback and starts a WhirlpoolTask on a
 * one-tick timer. Each wind-up and descent tick, the listener, if present, receives a point 4.2
 * blocks above the trident.
 */
package divi.powerTrims.abilities.coast;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class TridentRiseTask extends BukkitRunnable {
    private int tick = 0;
    private VoidEffects owner;
    private final ItemDisplay display;
    private final Consumer listener;
    private final Location spawn;
    private final World world;
    private final int steps;
    private final Location top;
    private final Location base;
    private final Runnable onFinish;

    TridentRiseTask(VoidEffects owner, ItemDisplay display, Consumer listener, Location spawn, World world, int steps, Location top, Location base, Runnable onFinish) {
        this.owner = owner;
        this.display = display;
        this.listener = listener;
        this.spawn = spawn;
        this.world = world;
        this.steps = steps;
        this.top = top;
        this.base = base;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        // If the display was removed elsewhere, the task stops without the explosion, the callback
        // or the whirlpool.
        if (!display.isValid()) {
            this.cancel();
            return;
        }

        // Wind-up: the trident hangs at its starting position for 8 ticks.
        if (tick < 8) {
            // During the wind-up the listener keeps receiving the same raised start point.
            if (listener != null) listener.accept(VoidEffects.raised(spawn));

            world.spawnParticle(Particle.ENCHANT, spawn, 15, 1.5, 2.0, 1.5, 0.5);
            world.spawnParticle(Particle.END_ROD, spawn, 5, 1.0, 1.0, 1.0, 0.02);

            tick++;
            return;
        }

        // Descent finished: land, explode and start the whirlpool.
        int i = tick - 8;
        // This branch is reached on run 8 + steps. With steps = 52, the trident lands on the 61st
        // run.
        if (i >= steps) {
            // The landing point is one block below `top`.
            Location finalLoc = top.clone().add(0, -1, 0);
            display.teleport(finalLoc);
            display.setInterpolationDuration(0);
            // Set the final landed state
            display.setTransformation(new Transformation(
                    new Vector3f(0, 0, 0),
                    owner.flipped(),
                    new Vector3f(28, 28, 28),
                    new Quaternionf()));
            display.remove();
            owner.explode(base);

            if (onFinish != null) {
                onFinish.run();
            }

            // The whirlpool starts after the callback has run, with no delay, on a one-tick timer.
            new WhirlpoolTask(owner, base, base.getWorld()).runTaskTimer(owner.plugin, 0L, 1L);
            this.cancel();
            return;
        }

        // Normal descent
        double progress = (double) (i + 1) / steps;
        // Quadratic ease-in: the height above `top` shrinks slowly at first, then fast. It goes
        // from just under 30 blocks at i = 0 to 0 on the last step. For example, steps 52 and i 25
        // give progress 0.5, curve 0.75 and 22.5 blocks.
        double curve = 1.0 - (progress * progress);
        Location currentLoc = top.clone().add(0, 30 * curve, 0);

        Quaternionf flip = owner.flipped();
        // The spin angle grows by TILT, 32°, with each descent tick.
        Quaternionf spin = new Quaternionf().rotateY(i * VoidEffects.TILT);

        display.teleport(currentLoc);
        // A one-tick interpolation fits the one-tick timer, so each new pose blends smoothly into
        // the next run's pose.
        display.setInterpolationDuration(1);
        // Full scale, turned a little further around the vertical axis each tick.
        display.setTransformation(new Transformation(
                new Vector3f(0, 0, 0),
                flip,
                new Vector3f(28, 28, 28),
                spin));

        if (listener != null) listener.accept(VoidEffects.raised(currentLoc));

        world.spawnParticle(Particle.DRIPPING_WATER, currentLoc, 8, 0.5, 1.0, 0.5, 0);
        world.spawnParticle(Particle.BUBBLE_POP, currentLoc, 4, 0.3, 0.5, 0.3, 0.02);
        world.spawnParticle(Particle.END_ROD, currentLoc, 2, 0.2, 0.2, 0.2, 0.01);

        // Plays every fourth descent tick, with pitch rising from 0.5 toward 2.0 as progress nears
        // 1.
        if (i % 4 == 0) {
            world.playSound(currentLoc, Sound.ITEM_TRIDENT_RIPTIDE_1, 0.6f, 0.5f + (float) progress * 1.5f);
        }

        tick++;
    }
}
