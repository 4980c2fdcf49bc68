/*
 * Moves one sculk block display along a straight line, one step per tick. The line runs from the
 * caster to where the target stood at cast time. When the flight ends, wither is applied if the
 * target is still alive. Each run places the orb at start + direction × (tick / travelTicks) ×
 * length, so it reaches the end point however the target has moved since. The flight ends early if
 * the target becomes invalid, the caster goes offline or the caster leaves state.charged. In every
 * ending the display is removed and the caster's state.toxinTasks entry is dropped.
 */
package divi.powerTrims.abilities.wild;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

// Moves the orb toward the target, then applies wither on arrival
final class ToxinTask extends BukkitRunnable {
    ToxinTask(WildListener listener, int travel, LivingEntity entity, Player player, BlockDisplay blockDisplay, int witherScale, int witherAmplifier, World world, Location from, Vector toxinDir, double len) {
        super();
        this.listener = listener;
        this.travelTicks = travel;
        this.target = entity;
        this.player = player;
        this.display = blockDisplay;
        this.witherScale = witherScale;
        this.witherAmplifier = witherAmplifier;
        this.world = world;
        this.start = from;
        this.direction = toxinDir;
        this.length = len;
    }

    /**
     * Runs so far. It equals travelTicks on the run that ends the flight.
     */
    private int tick = 0;

    /**
     * Computed by the listener as ceil(length / 0.8), so each run moves the orb at most 0.8
     * blocks.
     */
    private final int travelTicks;
    private WildListener listener;
    private final org.bukkit.entity.LivingEntity target;
    private final org.bukkit.entity.Player player;
    private final org.bukkit.entity.BlockDisplay display;
    private final int witherScale;
    private final int witherAmplifier;
    private final org.bukkit.World world;
    private final org.bukkit.Location start;
    /**
     * Unit vector. The distance is held separately in length.
     */
    private final org.bukkit.util.Vector direction;
    /**
     * Full distance from start to the aim point at cast time.
     */
    private final double length;

    public final void run() {
        // A caster going offline or leaving form still lands the hit below, as long as the target
        // is alive.
        if (tick >= travelTicks || !target.isValid() || !player.isOnline()
                || !listener.state.charged.contains(player.getUniqueId())) {
            display.remove();
            if (target.isValid() && !target.isDead()) {
                // Wither lasts toxinWitherDurationTicks * witherScale ticks. The amplifier is 1, or 2 for a lone
                // target.
                target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER,
                        listener.state.toxinWitherDurationTicks * witherScale, 1 + witherAmplifier,
                        false, true, true));
                // Impact effects use the target's current position, one block up, not the end of
                // the flight line.
                Location hit = target.getLocation().add(0, 1, 0);
                world.spawnParticle(org.bukkit.Particle.WITCH, hit, 40, 0.6, 0.6, 0.6, 0.1);
                world.spawnParticle(org.bukkit.Particle.SCULK_CHARGE_POP, hit, 20, 0.5, 0.5, 0.5, 0.05);
                world.spawnParticle(org.bukkit.Particle.EXPLOSION, hit, 2, 0.3, 0.3, 0.3, 0);
                world.playSound(hit, org.bukkit.Sound.ENTITY_SPLASH_POTION_BREAK, 1f, 0.5f);
                world.playSound(hit, org.bukkit.Sound.ENTITY_WITHER_HURT, 0.6f, 1.5f);
            }
            listener.state.toxinTasks.remove(player.getUniqueId());
            cancel();
        } else {
            // Example: travelTicks 10, tick 5 and length 8 give progress 0.5, so the orb sits 4
            // blocks from the start.
            double progress = (double) tick / travelTicks;
            Location dLoc = start.clone().add(direction.clone().multiply(progress * length));

            display.teleport(dLoc);
            // The yaw turns 20 degrees per run, so the cube spins as it travels.
            display.setRotation((float) (tick * 20), 0f);
            for (int i = 0; i < 6; i++) {
                // Six particles spaced 60 degrees apart sit on a 0.6-block ring around the orb.
                // The ring turns 0.5 radians per run.
                double angle = (2 * Math.PI * i / 6.0) + (tick * 0.5);
                double ox = Math.cos(angle) * 0.6;
                double oz = Math.sin(angle) * 0.6;
                Location orb = dLoc.clone().add(ox, 0, oz);
                world.spawnParticle(org.bukkit.Particle.WITCH, orb, 1, 0.05, 0.05, 0.05, 0);
            }

            world.spawnParticle(org.bukkit.Particle.FALLING_SPORE_BLOSSOM,
                    dLoc, 2, 0.2, 0.2, 0.2, 0);
            world.spawnParticle(org.bukkit.Particle.SCULK_SOUL,
                    dLoc, 1, 0.1, 0.1, 0.1, 0.01);

            tick++;
        }
    }
}
