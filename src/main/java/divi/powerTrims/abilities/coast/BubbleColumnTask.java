/*
 * Draws a spiral of small water or blue-glass block displays that climbs up to three blocks above
 * a base point, with bubble particles and a whirlpool sound, then shrinks and deletes every
 * display it made. It runs as a repeating scheduler task. Each run advances a private tick
 * counter, spawns three displays and records them in a list. When the counter reaches the
 * duration, it animates that whole list away, runs the finish callback and cancels itself.
 */
package divi.powerTrims.abilities.coast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;

final class BubbleColumnTask extends BukkitRunnable {
    private int tick = 0;
    /**
     * Holds every display spawned during the task's life, three per tick, so a 60-tick duration
     * leaves 180 entries. Only the end branch removes them from the world.
     */
    private List<BlockDisplay> displays = new ArrayList<>();
    private VoidEffects owner;

    BubbleColumnTask(VoidEffects owner, int duration, Runnable onFinish, Location base, double radius, Player actor) {
        this.owner = owner;
        this.duration = duration;
        this.onFinish = onFinish;
        this.base = base;
        this.radius = radius;
        this.player = actor;
    }

    private final int duration;
    private final Runnable onFinish;
    private final Location base;
    private final double radius;
    private final Player player;

    @Override
    public final void run() {
        // A duration of zero or less ends on the very first run, without spawning anything.
        if (tick >= duration) {
            for (BlockDisplay display : displays) {
                try {
                    if (display.isValid()) {
                        // Each display shrinks to zero over 10 ticks and is deleted at 11 ticks,
                        // so removal comes after the shrink has played out.
                        display.setInterpolationDuration(10);
                        Transformation transform = display.getTransformation();
                        transform.getScale().set(0f);
                        display.setTransformation(transform);

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                display.remove();
                            }
                        }.runTaskLater(owner.plugin, 11L);
                    }
                } catch (Exception ex) {
                }
            }
            if (onFinish != null) {
                onFinish.run();
            }
            this.cancel();
            return;
        }

        // The angle advances 0.5 rad per tick. Height grows linearly with the tick, so tick 30 of
        // 60 sits 1.5 blocks up and the last tick just under 3.
        double spin = (tick * 0.5) % (2 * Math.PI);
        double height = (double) tick / duration * 3.0;

        for (int i = 0; i < 3; i++) {
            // The three displays sit 120° apart on a circle of `radius` around `base`.
            double angle = spin + (i * ((Math.PI * 2) / 3));
            Location spawnLoc = base.clone().add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);

            BlockDisplay waterDisplay = base.getWorld().spawn(spawnLoc, BlockDisplay.class, b -> {
                b.setBlock(Material.WATER.createBlockData());
                // Roughly half the displays are swapped from water to blue stained glass.
                if (ThreadLocalRandom.current().nextBoolean()) {
                    b.setBlock(Material.BLUE_STAINED_GLASS.createBlockData());
                }
                b.setInterpolationDuration(10);
                b.setInterpolationDelay(-1);
                Transformation t = b.getTransformation();
                t.getScale().set(0f);
                b.setTransformation(t);
            });

            // Each display spawns at scale 0. Setting 0.6 one tick later lets the client animate
            // the growth over 5 ticks.
            Bukkit.getScheduler().runTaskLater(owner.plugin, () -> {
                if (waterDisplay.isValid()) {
                    waterDisplay.setInterpolationDuration(5);
                    Transformation tSmall = waterDisplay.getTransformation();
                    tSmall.getScale().set(0.6f);
                    waterDisplay.setTransformation(tSmall);
                }
            }, 1L);

            displays.add(waterDisplay);
        }

        player.getWorld().spawnParticle(Particle.BUBBLE_COLUMN_UP, base, 10, 1, 1, 1, 0.1);

        if (tick % 5 == 0) {
            // Plays every fifth tick, and the pitch rises 0.05 per tick, so tick 20 plays at pitch
            // 2.0.
            player.getWorld().playSound(base, Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.0f, 1.0f + (tick / 20.0f));
        }

        tick++;
    }
}
