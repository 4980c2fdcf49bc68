/*
 * Keeps one caged target pinned at the cage center and undoes the cage when time is up. The
 * listener runs it every 2 ticks. Because the lifetime is in game ticks and each run covers two,
 * the task ends after lifetime / 2 runs. It also ends early when the target is gone or dead or the
 * caster goes offline. On ending it writes back every saved block type, drops the target's
 * state.originalBlocks entry and the caster's state.ensnareTasks entry, and closes the movement
 * hold if there is one.
 */
package divi.powerTrims.abilities.wild;

import divi.powerTrims.core.Movement;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

// Holds the target in the cage center, then restores the cage blocks on expiry
final class TrapTask extends BukkitRunnable {
    TrapTask(WildListener listener, int lifetime, LivingEntity entity, Player player, Map<Location, Material> cage, Movement.Mark lock, World world, Location location) {
        super();
        this.listener = listener;
        this.lifetime = lifetime;
        this.target = entity;
        this.player = player;
        this.cage = cage;
        this.trap = lock;
        this.world = world;
        this.center = location;
    }

    private WildListener listener;
    /**
     * Total game ticks, the same value used for the slowness and jump boost effects.
     */
    private final int lifetime;
    private final org.bukkit.entity.LivingEntity target;
    private final org.bukkit.entity.Player player;
    private final Map<Location, Material> cage;
    /**
     * Null for non-player targets, which get no movement hold.
     */
    private final Movement.Mark trap;
    private final org.bukkit.World world;
    private final org.bukkit.Location center;

    private int tick = 0;

    public final void run() {
        // Example: a lifetime of 280 ends on run 140, which is 280 ticks after start.
        if (tick >= lifetime / 2 || !target.isValid() || target.isDead() || !player.isOnline()) {
            if (cage != null) {
                for (Map.Entry<Location, Material> entry : cage.entrySet()) {
                    entry.getKey().getBlock().setType(entry.getValue());
                }
            }

            // Clearing this entry lets the same target be caged again by any caster.
            listener.state.originalBlocks.remove(target.getUniqueId());
            listener.state.ensnareTasks.remove(player.getUniqueId());
            if (trap != null) trap.close();
            world.playSound(center, org.bukkit.Sound.BLOCK_CHAIN_BREAK, 1f, 1.2f);
            world.spawnParticle(org.bukkit.Particle.COMPOSTER,
                    center.clone().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
            cancel();
        } else {
            // 0.25 is 0.5 squared, so the target is put back once it strays more than half a block
            // from the center.
            if (target.getLocation().distanceSquared(center) > 0.25) {
                if (target instanceof Player tp) {
                    Movement.teleport(
                            listener.plugin, tp, center, "wild_ult_ensnare");
                } else {
                    target.teleport(center);
                }
            }
            // Every 4th run, which is every 8 ticks.
            if (tick % 4 == 0) {
                world.spawnParticle(org.bukkit.Particle.COMPOSTER,
                        center.clone().add(0, 1, 0), 3, 0.3, 0.5, 0.3, 0);
                world.spawnParticle(org.bukkit.Particle.SPORE_BLOSSOM_AIR,
                        center.clone().add(0, 1.5, 0), 2, 0.4, 0.4, 0.4, 0);
            }
            tick++;
        }
    }
}
