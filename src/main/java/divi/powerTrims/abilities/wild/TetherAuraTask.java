/*
 * Keeps an owner's tether set up to date on each run, every 4 ticks as scheduled by startWildForm.
 * Players already tethered stay held while they are online, alive and in the owner's world, with
 * no distance limit. New players inside the cube around the owner are then added. Each held player
 * gets its vines redrawn and is pulled through updateVines and pullToward. Vines of anyone no
 * longer held are removed, and the result replaces the owner's entry in state.tethered, which
 * Slam, Trap and Toxin read. The task cancels itself once the owner is offline or leaves
 * state.charged.
 */
package divi.powerTrims.abilities.wild;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

// Tethers nearby players each tick: draws vines, pulls them in and drains their hunger
final class TetherAuraTask extends BukkitRunnable {
    TetherAuraTask(WildListener listener, Player p, UUID uuid) {
        super();
        this.listener = listener;
        this.owner = p;
        this.ownerId = uuid;
    }

    /**
     * Run counter. It is passed to updateVines for animation and spaces hunger drain and particles
     * to every 5th run.
     */
    private int tick = 0;

    private WildListener listener;
    private final org.bukkit.entity.Player owner;
    private final java.util.UUID ownerId;

    public final void run() {
        if (!owner.isOnline() || !listener.state.charged.contains(ownerId)) {
            cancel();
            return;
        }

        Location center = owner.getLocation().add(0, 1, 0);
        double radius = listener.state.tetherRadius;

        // The per-owner vine map is created on first use and stored in state. Keys are tethered
        // player ids, and values are their segment displays.
        Map<UUID, List<BlockDisplay>> vines =
                listener.state.blockDisplays.computeIfAbsent(ownerId, k -> new java.util.concurrent.ConcurrentHashMap<>());

        // With no stored set, a fresh empty one is used, so the first run only searches for new
        // targets.
        Set<LivingEntity> previousTethered =
                listener.state.tethered.getOrDefault(ownerId, new HashSet<>());

        // stillTethered decides which vines survive this run. newTethered becomes the owner's
        // stored set.
        Set<UUID> stillTethered = new HashSet<>();
        Set<LivingEntity> newTethered = new HashSet<>();

        for (LivingEntity le : previousTethered) {
            // Only players are kept. Trust is not rechecked here, only when a player is first
            // picked up.
            if (!(le instanceof org.bukkit.entity.Player p) || !p.isOnline() || p.isDead()
                    || !p.getWorld().equals(owner.getWorld())) continue;

            stillTethered.add(p.getUniqueId());
            newTethered.add(p);
            double dist = p.getLocation().distance(center);
            listener.updateVines(owner, p, vines, tick);
            listener.pullToward(owner, p, dist);

            // Hunger moves every 5th run, which is every 20 ticks. A lone tethered target, counted
            // as Slam, Trap and Toxin count it, is drained double.
            if (tick % 5 == 0 && p.getFoodLevel() > 0) {
                // Example: with foodDrainPerSecond 1.5, a lone target gives ceil(3.0) = 3, and a
                // group gives ceil(1.5) = 2 per target. The size is that of the previous set,
                // including anyone dropped this run. The owner gains the full drain, capped at 20,
                // even when the target had fewer points left.
                int drain = (int) Math.ceil(listener.state.foodDrainPerSecond * (previousTethered.size() == 1 ? 2 : 1));
                p.setFoodLevel(Math.max(0, p.getFoodLevel() - drain));
                owner.setFoodLevel(Math.min(20, owner.getFoodLevel() + drain));
            }
        }

        // New targets are found in a cube of half-width tetherRadius around the owner. Players for whom
        // relations.isTrusted holds are never tethered.
        for (Entity entity : owner.getWorld().getNearbyEntities(center, radius, radius, radius)) {
            if (entity.equals(owner) || !(entity instanceof Player target) || target.isDead()) continue;

            UUID targetId = target.getUniqueId();
            // Players kept from the previous set are skipped, so no one is pulled or given vines
            // twice in one run.
            if (stillTethered.contains(targetId)) continue;

            if (listener.relations != null && listener.relations.isTrusted(owner.getUniqueId(), target.getUniqueId())) {
                continue;
            }

            stillTethered.add(targetId);
            newTethered.add(target);
            double dist = target.getLocation().distance(center);
            listener.updateVines(owner, target, vines, tick);
            listener.pullToward(owner, target, dist);
        }

        // Any vine key not held this run is despawned. This covers players who left the area's
        // hold by logging off, dying or changing world.
        Set<UUID> toRemove = new HashSet<>(vines.keySet());
        toRemove.removeAll(stillTethered);
        for (UUID toEntity : toRemove) WildListener.removeVines(vines, toEntity);

        // The stored set is replaced outright, not merged.
        listener.state.tethered.put(ownerId, newTethered);

        if (tick % 5 == 0) {
            owner.getWorld().spawnParticle(org.bukkit.Particle.COMPOSTER, center, 3, 0.3, 0.5, 0.3, 0.02);
        }

        tick++;
    }
}
