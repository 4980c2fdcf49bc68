/*
 * Runs the tide ability's temporary water and its visual effects. startWaterRise records the
 * replaceable blocks around the player, raises water columns, spawns guardians and hands its
 * snapshot to state.snapshots. restoreWater takes that snapshot back, and restoreBlocks writes it
 * out in batches before scheduleWaterClear sweeps away leftover water. launchSplash flies a
 * spinning block display to a target, and playHealingPulse makes the stored guardians glow and
 * spawns hearts. All timing goes through the Bukkit scheduler on plugin, and all per-player maps
 * and settings are shared with the task classes through state.
 */
package divi.powerTrims.abilities.tide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;

public final class TideEffects {

    /**
     * Owns every scheduled task and the guardians' metadata.
     */
    final JavaPlugin plugin;
    /**
     * Holds the settings and the per-player maps (rising, snapshots, playerGuardians) that this
     * class and GuardianTrail and WhirlpoolEffect read and change.
     */
    final TideAbility state;

    public TideEffects(JavaPlugin plugin,
                       TideAbility state) {
        this.plugin = plugin;
        this.state = state;
    }

    /**
     * Raises water columns around the player over 15 ticks, spawns guardians at tick 15, and
     * stores the snapshot and runs onComplete at tick 25. If the player becomes invalid or leaves
     * state.rising first, every recorded block is restored instead.
     */
    public final void startWaterRise(Player player, Runnable onComplete) {
        Location center = player.getLocation().clone();
        UUID uuid = player.getUniqueId();
        double radius = state.radius;
        int spokes = state.spokes;
        double height = state.height;
        // Level 0 makes each placed block a full water source.
        BlockData water = Bukkit.createBlockData(
                Material.WATER,
                data -> {
                    if (data instanceof Levelled levelled) levelled.setLevel(0);
                });

        // The recorded box reaches max blocks to each side and from belowDepth under the player to
        // last above them. With radius 4 and height 6, max is 12 and last is 9, so the box is 25
        // by 25 blocks and 34 tall.
        int abovePlatform = 3;
        int last = (int) Math.ceil(height) + abovePlatform;
        int max = (int) Math.ceil(radius) + 8;
        int belowDepth = 24;
        Map<Location, BlockData> snapshot = new HashMap<>();
        for (int dx = -max; dx <= max; dx++) {
            for (int dz = -max; dz <= max; dz++) {
                for (int y = -belowDepth; y <= last; y++) {
                    Block block = center.clone().add(dx, y, dz).getBlock();
                    // Only air kinds and water are recorded. This pass runs before any water is
                    // placed, so it holds the blocks as they were.
                    if (isReplaceable(block.getType()))
                        snapshot.putIfAbsent(block.getLocation(), block.getBlockData().clone());
                }
            }
        }

        new BukkitRunnable() {
            private int tick = 0;
            private final int RISE_TICKS = 15;
            private final int GUARDIAN_TICK = 15;
            private final int COMPLETE_TICK = 25;

            @Override
            public void run() {
                // Checked on every run, so removing the UUID from state.rising at any tick undoes
                // the rise and drops its guardians.
                if (!player.isValid() || !state.rising.contains(uuid)) {
                    restoreBlocks(snapshot);
                    // The run ends here, so its guardians go and the player may start it again.
                    state.removeGuardians(uuid);
                    state.rising.remove(uuid);
                    cancel();
                    return;
                }

                if (tick < RISE_TICKS) {
                    // With height 6, tick 0 gives ceil(0.4) = 1 block, and tick 14 gives the full
                    // 6. The max keeps each column at least one block tall.
                    double progress = (double)(tick + 1) / RISE_TICKS;
                    int currentHeight = Math.max(1, (int) Math.ceil(height * progress));

                    // Spoke positions are fractional, so each column lands in the block containing
                    // that point, rising from the player's feet level.
                    for (int i = 0; i < spokes; i++) {
                        double angle = (Math.PI * 2 * i) / spokes;
                        double sx = Math.cos(angle) * radius;
                        double sz = Math.sin(angle) * radius;
                        for (int h = 0; h < currentHeight; h++) {
                            Location wl = center.clone().add(sx, h, sz);
                            // setWaterBlock also records any block that the box pass did not
                            // record, so everything changed here can be restored.
                            setWaterBlock(wl, water, snapshot);
                        }
                    }

                    player.getWorld().spawnParticle(Particle.BUBBLE_COLUMN_UP,
                            center, 15, radius * 0.5, 1.0, radius * 0.5, 0.1);
                    if (tick % 3 == 0) {
                        // Plays on ticks 0, 3, 6, 9 and 12, with the pitch climbing from 0.8 (tick
                        // 0) to 1.28 (tick 12).
                        player.getWorld().playSound(center,
                                Sound.BLOCK_BUBBLE_COLUMN_WHIRLPOOL_INSIDE,
                                1.0f, 0.8f + (float)tick / RISE_TICKS * 0.6f);
                    }
                }

                // GUARDIAN_TICK equals RISE_TICKS, so the guardians appear on the first run after
                // the last rise step.
                if (tick == GUARDIAN_TICK) {
                    spawnHealingGuardians(player);
                    player.getWorld().playSound(center, Sound.BLOCK_CONDUIT_ACTIVATE, 1.5f, 1.0f);
                    player.getWorld().playSound(center, Sound.ENTITY_ELDER_GUARDIAN_AMBIENT, 0.8f, 1.2f);
                }

                if (tick == COMPLETE_TICK) {
                    // A copy goes into state.snapshots, and restoreWater later takes it back. This
                    // branch returns before tick++, so the task makes 26 runs, for ticks 0 to 25.
                    state.snapshots.put(uuid, new HashMap<>(snapshot));
                    player.getWorld().spawnParticle(Particle.END_ROD, center.clone().add(0, 1, 0),
                            30, 2, 2, 2, 0.05);
                    player.getWorld().playSound(center, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.2f);
                    if (onComplete != null) onComplete.run();
                    cancel();
                    return;
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    /**
     * Places state.guardianCount guardians evenly on a circle of radius guardianRadius at height
     * guardianHeight, and stores them under the player's UUID. Any earlier list for that UUID is
     * replaced, and a count of zero stores an empty list.
     */
    void spawnHealingGuardians(Player player) {
        UUID uuid = player.getUniqueId();
        List<Guardian> guardians = new ArrayList<>();
        Location center = player.getLocation();
        World world = center.getWorld();

        for (int i = 0; i < state.guardianCount; i++) {
            double angle = (Math.PI * 2 * i) / state.guardianCount;
            double x = Math.cos(angle) * state.guardianRadius;
            double z = Math.sin(angle) * state.guardianRadius;
            Location spawnLoc = center.clone().add(x, state.guardianHeight, z);

            // The spawn consumer sets these flags before the guardian is added to the world.
            Guardian guardian = world.spawn(spawnLoc, Guardian.class, g -> {
                g.setAI(false);
                g.setInvulnerable(true);
                g.setCollidable(false);
                g.setGravity(false);
                g.setSilent(true);
                g.setRemoveWhenFarAway(false);
                g.setCustomNameVisible(false);
            });

            // Tags each guardian with metadata owned by this plugin, so it can be told apart from
            // other guardians.
            guardian.setMetadata("tideHealingGuardian", new FixedMetadataValue(plugin, true));

            world.spawnParticle(Particle.DUST_COLOR_TRANSITION, spawnLoc,
                    10, 0.3, 0.3, 0.3, 0,
                    new Particle.DustTransition(Color.AQUA, Color.TEAL, 1.5f));

            guardians.add(guardian);
        }

        state.playerGuardians.put(uuid, guardians);
    }

    // Draws a particle line from start towards end.
    void drawDotTrail(Location end, Location start) {
        // A length of at most 0.01 returns early, before a near-zero vector would be normalized.
        Vector offset = end.toVector().subtract(start.toVector());
        double length = offset.length();
        if (length <= 0.01) return;
        Vector step = offset.normalize();
        World world = start.getWorld();
        // A point every 0.45 blocks, so a length of 2 gives points at 0, 0.45, 0.9, 1.35 and 1.8.
        for (double d = 0.0; d < length; d += 0.45) {
            Location point = start.clone().add(step.clone().multiply(d));
            world.spawnParticle(Particle.DUST_COLOR_TRANSITION, point, 1, 0.03, 0.03, 0.03, 0,
                    new Particle.DustTransition(Color.AQUA, Color.TEAL, 1.1f));
            // d times 10 is cut to an int and tested against 6. d = 0 always passes, so the dot
            // next to start always gets a bubble pop.
            if ((int) (d * 10.0) % 6 == 0) {
                world.spawnParticle(Particle.BUBBLE_POP, point, 1, 0.05, 0.05, 0.05, 0.01);
            }
        }
    }

    /**
     * Moves a spinning glass block display in a straight line from start to end, then plays a
     * burst of particles and sounds at end and runs onComplete.
     */
    public final void launchSplash(Location start, Location end, Runnable onComplete) {
        World world = start.getWorld();
        BlockDisplay display = world.spawn(start, BlockDisplay.class, bd -> {
            bd.setBlock(Material.LIGHT_BLUE_STAINED_GLASS.createBlockData());
            // With an interpolation duration of 0, each new transformation shows at once instead
            // of blending over several ticks.
            bd.setInterpolationDuration(0);
            Transformation t = bd.getTransformation();
            t.getScale().set(0.85f);
            bd.setTransformation(t);
        });

        Vector dir = end.toVector().subtract(start.toVector());
        double distance = dir.length();
        // A zero vector has no direction, so it is left as it is and the display stays at start.
        if (distance > 0) dir.normalize();

        // Roughly 1.5 blocks per tick, with a floor of 5 ticks. Distance 30 gives 20 ticks, and
        // distance 6 gives max(5, 4) = 5.
        int travelTime = Math.max(5, (int)(distance / 1.5));

        new BukkitRunnable() {
            private int tick = 0;

            @Override
            public void run() {
                // The burst and onComplete also run when the display was removed elsewhere, so the
                // callback fires on either path.
                if (tick >= travelTime || !display.isValid()) {
                    if (display.isValid()) display.remove();

                    World w = end.getWorld();
                    w.spawnParticle(Particle.SPLASH, end, 100, 2, 1, 2, 0.3);
                    w.spawnParticle(Particle.BUBBLE_POP, end, 40, 1.5, 1, 1.5, 0.1);

                    for (int i = 0; i < 24; i++) {
                        double angle = Math.toRadians(i * 15);
                        double x = Math.cos(angle) * 2;
                        double z = Math.sin(angle) * 2;
                        w.spawnParticle(Particle.DUST_COLOR_TRANSITION,
                                end.clone().add(x, 0.2, z), 2, 0.1, 0.1, 0.1, 0,
                                new Particle.DustTransition(Color.fromRGB(0, 80, 120),
                                        Color.AQUA, 2.0f));
                    }

                    w.playSound(end, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 0.6f);
                    w.playSound(end, Sound.BLOCK_CONDUIT_DEACTIVATE, 1.0f, 1.2f);
                    w.playSound(end, Sound.ENTITY_GENERIC_SPLASH, 1.5f, 0.8f);

                    if (onComplete != null) onComplete.run();
                    cancel();
                    return;
                }

                // progress tops out at (travelTime - 1) / travelTime, so the display is removed
                // one step short of end, and the burst marks the arrival.
                double progress = (double) tick / travelTime;
                Location currentPos = start.clone().add(dir.clone().multiply(distance * progress));
                display.teleport(currentPos);

                Transformation transform = display.getTransformation();
                // The angles grow with tick, so the block keeps spinning. The right rotation is
                // reset to identity on each run.
                Quaternionf rotation = new Quaternionf()
                        .rotateY((float)(tick * 0.35))
                        .rotateZ((float)(tick * 0.2));
                Transformation newTransform = new Transformation(
                        transform.getTranslation(),
                        rotation,
                        transform.getScale(),
                        new Quaternionf()
                );
                display.setTransformation(newTransform);

                world.spawnParticle(Particle.SPLASH, currentPos, 8, 0.18, 0.18, 0.18, 0.08);
                world.spawnParticle(Particle.FALLING_WATER, currentPos, 6, 0.16, 0.16, 0.16, 0);
                world.spawnParticle(Particle.BUBBLE_POP, currentPos, 4, 0.12, 0.12, 0.12, 0.02);
                world.spawnParticle(Particle.DUST_COLOR_TRANSITION, currentPos, 2, 0.05, 0.05, 0.05, 0,
                        new Particle.DustTransition(Color.fromRGB(40, 140, 210), Color.AQUA, 1.25f));

                tick++;
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    /**
     * Makes each valid stored guardian glow for 20 ticks, and spawns hearts around the player and
     * those guardians for 12 ticks.
     */
    public final void playHealingPulse(Player player) {
        Location center = player.getLocation().clone().add(0, 1, 0);
        World world = center.getWorld();

        // The list is read once here, so the heart task keeps using it even if
        // state.playerGuardians is given a new list for this player later.
        List<Guardian> guardians = state.playerGuardians.get(player.getUniqueId());
        if (guardians != null) {
            for (Guardian guard : guardians) {
                if (guard.isValid()) {
                    guard.setGlowing(true);

                    // Each guardian gets its own delayed task, which turns the glow off only if
                    // the guardian still exists.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (guard.isValid()) guard.setGlowing(false);
                    }, 20L);
                }
            }
        }

        new BukkitRunnable() {
            private int tick = 0;
            private static final int DURATION = 12;

            @Override
            public void run() {
                if (tick >= DURATION) {
                    cancel();
                    return;
                }

                // The location is read on every run, so the hearts follow the player as they move.
                Location pCenter = player.getLocation().add(0, 1.2, 0);
                world.spawnParticle(Particle.HEART, pCenter, 10, 0.8, 0.5, 0.8, 0);

                if (guardians != null) {
                    for (Guardian guard : guardians) {
                        if (guard.isValid()) {
                            Location gCenter = guard.getLocation().add(0, 0.5, 0);
                            world.spawnParticle(Particle.HEART, gCenter, 6, 0.4, 0.4, 0.4, 0);
                        }
                    }
                }

                tick++;
            }
        }.runTaskTimer(plugin, 0, 1);

        world.playSound(center, Sound.BLOCK_BEACON_POWER_SELECT, 1.0f, 1.2f);
        world.playSound(center, Sound.ENTITY_GENERIC_SPLASH, 0.8f, 1.5f);
    }

    public final void restoreWater(UUID uuid) {
        // remove takes the snapshot out of state, so a second call for the same UUID does nothing.
        Map<Location, BlockData> snapshot = state.snapshots.remove(uuid);
        if (snapshot == null || snapshot.isEmpty()) return;
        restoreBlocks(snapshot);
    }

    void setWaterBlock(Location location, BlockData water, Map<Location, BlockData> snapshot) {
        Block block = location.getBlock();
        // Only air kinds and water are overwritten, so solid blocks break the column without being
        // recorded.
        if (!isReplaceable(block.getType())) return;
        // computeIfAbsent keeps the earliest data, so water placed on an earlier tick never
        // replaces the original block.
        snapshot.computeIfAbsent(block.getLocation(), l -> block.getBlockData().clone());
        // Passing false sets the block without a physics update.
        block.setBlockData(water, false);
    }

    void restoreBlocks(Map<Location, BlockData> snapshot) {
        // copy keeps the full set of locations for the sweeps that follow. The iterator walks its
        // own list of the entries.
        Map<Location, BlockData> copy = new HashMap<>(snapshot);
        Iterator<Map.Entry<Location, BlockData>> iterator = new ArrayList<>(snapshot.entrySet()).iterator();

        new BukkitRunnable() {
            @Override
            public void run() {
                int processed = 0;
                // At most 40 entries per tick, so 1000 recorded blocks are restored over 25 ticks.
                while (processed < 40 && iterator.hasNext()) {
                    Map.Entry<Location, BlockData> entry = iterator.next();
                    Location loc = entry.getKey();
                    // Entries without a world still count towards the 40 but are skipped.
                    if(loc.getWorld() == null) {
                        processed++;
                        continue;
                    }
                    Block block = loc.getBlock();
                    block.setBlockData(entry.getValue(), false);
                    loc.getWorld().spawnParticle(Particle.SPLASH, loc.clone().add(0.5, 0.5, 0.5),
                            2, 0.1, 0.1, 0.1, 0.01);
                    processed++;
                }
                // The run that empties the iterator cancels and starts three water sweeps. An
                // empty snapshot reaches this on the first run.
                if (!iterator.hasNext()) {
                    cancel();
                    scheduleWaterClear(copy, 3);
                }
            }
        }.runTaskTimer(plugin, 0, 1);
    }

    // Repeatedly removes leftover water in the restored area that was not water before.
    void scheduleWaterClear(Map<Location, BlockData> snapshot, int ticks) {
        // ticks counts the sweeps still to run. Starting at 3, they run 4, 8 and 12 ticks after
        // the restore ends.
        if (ticks <= 0) return;
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!snapshot.isEmpty()) {
                Map<Location, BlockData> local = snapshot;
                Integer minX = null;
                Integer maxX = null;
                Integer minY = null;
                Integer maxY = null;
                Integer minZ = null;
                Integer maxZ = null;
                World world = null;
                // Builds the bounding box of every recorded location, using the world of the first
                // key.
                for (Location loc : local.keySet()) {
                    if (world == null) world = loc.getWorld();
                    int x = loc.getBlockX();
                    int y = loc.getBlockY();
                    int z = loc.getBlockZ();
                    if (minX == null || x < minX) minX = x;
                    if (maxX == null || x > maxX) maxX = x;
                    if (minY == null || y < minY) minY = y;
                    if (maxY == null || y > maxY) maxY = y;
                    if (minZ == null || z < minZ) minZ = z;
                    if (maxZ == null || z > maxZ) maxZ = z;
                }

                if (world != null) {
                    // Any water inside the recorded bounds becomes air, unless the snapshot has
                    // it stored as water. Blocks outside them were never recorded, so they stay.
                    for (int x = minX; x <= maxX; ++x) {
                        for (int y = minY; y <= maxY; ++y) {
                            for (int z = minZ; z <= maxZ; ++z) {
                                // Keys are block locations, so a Location built from the same
                                // world and integer coordinates finds the stored entry.
                                BlockData stored = local.get(new Location(world, x, y, z));
                                boolean wasWater = stored != null && stored.getMaterial() == Material.WATER;
                                if (wasWater) continue;
                                Block block = world.getBlockAt(x, y, z);
                                if (block.getType() == Material.WATER) {
                                    block.setType(Material.AIR, false);
                                }
                            }
                        }
                    }
                }
            }
            // Schedules the next sweep even when the snapshot is empty, until ticks reaches zero.
            scheduleWaterClear(snapshot, ticks - 1);
        }, 4L);
    }

    /**
     * Air, cave air, void air and water are the only materials the effect may overwrite and
     * record.
     */
    private static boolean isReplaceable(Material material) {
        return material == Material.AIR || material == Material.CAVE_AIR || material == Material.VOID_AIR || material == Material.WATER;
    }
}
