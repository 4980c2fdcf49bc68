/*
 * Plays a one-second wind-up before a player's wild form starts. It puts the player in the shared
 * state's activating set and spawns jungle-leaf block displays scattered on a sphere around them.
 * A task repeating every tick then pulls those displays toward the player in a shrinking swirl.
 * After 20 ticks, or as soon as the player goes offline, the task removes the displays with a
 * particle burst. For an online player whose activating entry is still present, it removes that
 * entry and calls startWildForm on the listener, so the set is the handshake that lets other code
 * call off the hand-over.
 */
package divi.powerTrims.abilities.wild;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;

public final class WildUltActivator {
    private final JavaPlugin plugin;
    final WildListener ability;
    private final NamespacedKey key;
    final WildUltState data;
    private final Random random = new Random();
    
    public WildUltActivator(JavaPlugin plugin, WildListener ability, WildUltState data, NamespacedKey key) {
        this.plugin = plugin; this.ability = ability; this.data = data; this.key = key;
    }
    
    /**
     * Must run on the server thread, because it spawns entities and schedules a Bukkit task. Two
     * calls for one player start two wind-ups sharing one activating entry, and only the first to
     * finish hands over.
     */
    public final void activate(Player player) {
        UUID playerId = player.getUniqueId();
        data.activating.add(playerId);
        World world = player.getWorld();
        // The center is fixed here, so the final burst plays where the wind-up began, while each
        // tick pulls toward the player's current position.
        Location center = player.getLocation().add(0.0, 1.0, 0.0);
        List<BlockDisplay> displays = new ArrayList<>();
        double radius = data.activationAnimationRadius;
        int blockCount = data.activationBlockCount;
        float blockScale = (float) data.activationBlockScale;
        // Spawn leaf blocks at random points on a sphere around the player
        for (int i = 0; i < blockCount; i++) {
            // Theta is the angle around the vertical axis and phi the angle from straight up, so
            // every point lies exactly radius blocks from the center.
            double theta = random.nextDouble() * 2.0 * Math.PI;
            double phi = random.nextDouble() * Math.PI;
            double x = radius * Math.sin(phi) * Math.cos(theta);
            double y = radius * Math.cos(phi);
            double z = radius * Math.sin(phi) * Math.sin(theta);
            // The consumer runs before the entity joins the world, so each display first appears
            // already leaf-shaped and scaled.
            displays.add(world.spawn(center.clone().add(x, y, z), BlockDisplay.class, display -> {
                display.setBlock(Material.JUNGLE_LEAVES.createBlockData());
                Transformation transformation = display.getTransformation();
                transformation.getScale().set(blockScale);
                display.setTransformation(transformation);
            }));
        }
        world.playSound(center, Sound.BLOCK_AZALEA_LEAVES_BREAK, 2.0f, 0.8f);
        world.playSound(center, Sound.ENTITY_EVOKER_PREPARE_ATTACK, 1.5f, 1.2f);
        new BukkitRunnable() {
            private int tick = 0;
            private double angle = 0.0;
            private final int totalTicks = 20;
            @Override public void run() {
                // Ends the wind-up on the 21st run or on logout, cleaning up whichever displays
                // still exist.
                if (!player.isOnline() || tick >= totalTicks) {
                    for (BlockDisplay display : displays) {
                        if (display.isValid()) {
                            world.spawnParticle(Particle.COMPOSTER, display.getLocation(), 8, 0.1, 0.1, 0.1, 0.05);
                            display.remove();
                        }
                    }
                    if (player.isOnline()) {
                        world.playSound(player.getLocation(), Sound.ENTITY_WARDEN_HEARTBEAT, 2.0f, 0.8f);
                        world.playSound(player.getLocation(), Sound.BLOCK_MOSS_BREAK, 2.0f, 0.6f);
                        world.playSound(player.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 1.5f, 1.0f);
                        world.spawnParticle(Particle.HAPPY_VILLAGER, center, 100, 2.0, 2.0, 2.0, 0.2);
                        world.spawnParticle(Particle.COMPOSTER, center, 80, 1.5, 1.5, 1.5, 0.15);
                        world.spawnParticle(Particle.ENCHANT, center, 50, 1.0, 1.0, 1.0, 0.5);
                        // Only a wind-up still running hands over; armor removal cancels it.
                        if (data.activating.remove(playerId)) ability.startWildForm(player);
                    }
                    cancel(); return;
                }
                // Progress runs from 0.0 at tick 0 to 0.95 at tick 19 and never reaches 1 in this
                // branch.
                double progress = tick / (double) totalTicks;
                Location playerLoc = player.getLocation().add(0, 1, 0);
                // Turns 45 degrees per tick, one full turn every 8 ticks.
                angle += Math.PI / 4;
                for (int index = 0; index < displays.size(); index++) {
                    BlockDisplay display;
                    if (!(display = displays.get(index)).isValid()) continue;
                    Location displayLoc = display.getLocation();
                    Vector toPlayer; double distance;
                    // A display within 0.3 blocks only sparkles, because a full step of at least
                    // 0.15 toward the target would carry it past and make it jitter back and
                    // forth.
                    if ((distance = (toPlayer = playerLoc.toVector().subtract(displayLoc.toVector())).length()) < 0.3) {
                        world.spawnParticle(Particle.COMPOSTER, displayLoc, 3, 0.1, 0.1, 0.1, 0.02);
                    } else {
                        // Speed grows with progress, for example 0.15 blocks per tick at tick 0
                        // and 0.275 at tick 10.
                        Vector velocity = toPlayer.normalize().multiply(0.15 + progress * 0.25);
                        double swirl = 0.1 * (1.0 - progress);
                        // The index offset spreads the displays evenly around the circle, for
                        // example 45 degrees apart with 8 displays.
                        double swirlAngle = angle + (index * Math.PI * 2 / displays.size());
                        // The sideways swirl fades from 0.1 to 0.005 blocks, and its vertical part
                        // turns at half the angle and half the size.
                        velocity.add(new Vector(Math.cos(swirlAngle) * swirl, Math.sin(swirlAngle * 0.5) * swirl * 0.5, Math.sin(swirlAngle) * swirl));
                        display.teleport(displayLoc.add(velocity));
                        Transformation transformation = display.getTransformation();
                        // The scale shrinks toward half the configured value, for example 0.75 of
                        // it at tick 10 and 0.525 at tick 19.
                        float scale = (float) (data.activationBlockScale * (1.0 - progress * 0.5));
                        transformation.getScale().set(scale);
                        display.setTransformation(transformation);
                    }
                }
                // Particles appear on ticks 0, 4, 8, 12 and 16, and sounds on ticks 0, 5, 10 and
                // 15, with pitch rising from 1.0 to 1.375.
                if (tick % 4 == 0) world.spawnParticle(Particle.COMPOSTER, playerLoc, 3, 0.5, 0.5, 0.5, 0.02);
                if (tick % 5 == 0) world.playSound(playerLoc, Sound.BLOCK_AZALEA_LEAVES_HIT, 1.0f, 1.0f + (float) progress * 0.5f);
                tick++;
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }
}
