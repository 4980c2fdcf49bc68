/*
 * Each scheduled run draws one ring of particles around base, slows entities inside it and
 * sometimes plays a sound, then advances the shared tick counter that sets the next ring's size.
 * The trident landing starts it on a one-tick timer, so the ring widens once per tick until the
 * task cancels itself.
 */
package divi.powerTrims.abilities.coast;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A ring that widens over 10 ticks around base, slowing living entities it reaches.
 */
final class WhirlpoolTask extends BukkitRunnable {
    private int tick = 0;
    private int rounds = 10;
    private VoidEffects owner;
    private final Location base;
    private final World world;

    WhirlpoolTask(VoidEffects owner, Location base, World world) {
        this.owner = owner;
        this.base = base;
        this.world = world;
    }

    @Override
    public final void run() {
        // Ticks 0 to 9 draw rings. The eleventh call only cancels, so a repeating schedule is
        // needed to reach the end.
        if (tick >= 10) {
            this.cancel();
            return;
        }

        // Radius grows from 1.5 to 8.7 at tick 9. Particle count follows it, from 18 to 104.
        double radius = 1.5 + (tick * 0.8);
        int particleCount = (int) (radius * 12);
        for (int i = 0; i < particleCount; i++) {
            // Points are spaced evenly by index. At tick 0 the 18 points sit 20° apart.
            double angle = (2 * Math.PI * i) / particleCount;
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            Location particleLoc = base.clone().add(x, 0.15, z);

            world.spawnParticle(Particle.FALLING_WATER, particleLoc, 1, 0.1, 0, 0.1, 0);
            // Every third point also gets a dust particle, which gives 6 of 18 at tick 0.
            if (i % 3 == 0) {
                world.spawnParticle(Particle.DUST_COLOR_TRANSITION, particleLoc, 1, 0, 0, 0, 0,
                        new Particle.DustTransition(Color.AQUA, Color.fromRGB(0, 50, 80), 1.5f));
            }
        }

        // Non-players are slowed anywhere in the box, corners included. Players only within radius
        // + 0.5 in straight-line distance.
        for (Entity entity : world.getNearbyEntities(base, radius, 2, radius)) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity le = (LivingEntity) entity;
                le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 0, false, false, true));
            } else if (entity instanceof Player) {
                Player p = (Player) entity;
                double distance = p.getLocation().distance(base);
                if (distance <= radius + 0.5) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 40, 0, false, false, true));
                }
            }
        }

        // Plays on ticks 0, 3, 6 and 9.
        if (tick % 3 == 0) {
            // Pitch runs 1.5, 1.8, 2.1 and 2.4 across those ticks.
            world.playSound(base, Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 0.8f, 1.5f + (tick * 0.1f));
        }

        tick++;
    }
}
