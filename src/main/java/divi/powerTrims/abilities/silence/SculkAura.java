/*
 * Builds a figure of small sculk block displays around one player and moves it once per tick for
 * config.auraSeconds seconds, easing it from a wide, near-invisible spread into a compact shape at
 * full scale. Meanwhile sculk vein displays are pulled in toward the player's eyes, nearby players
 * are turned toward them with darkness, a heartbeat plays and the percentage done is shown. When
 * time runs out or the player leaves, the task calls restorer.end, removes its displays and drops
 * its auraTasks entry. restoreBlocks separately puts back recorded blocks for all players.
 */
package divi.powerTrims.abilities.silence;

import divi.powerTrims.PowerTrimss;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;

/**
 * Runs the sculk aura animation for one player. The running task is kept in config.auraTasks under
 * the player's UUID, and replaced blocks are kept in config.replacedBlocks as original BlockData
 * per Location.
 */
public final class SculkAura {
    final Random random = new Random();
    final JavaPlugin plugin;
    final SilenceAbility restorer;
    final SilenceState config;

    /**
     * Constructor for SculkAura.
     * @param plugin The main plugin instance.
     * @param restorer The SilenceAbility instance for block restoration.
     * @param config The SilenceState instance for configuration.
     */
    public SculkAura(PowerTrimss plugin, SilenceAbility restorer, SilenceState config) {
        this.plugin = plugin;
        this.restorer = restorer;
        this.config = config;
    }

    /**
     * Starts the Sculk aura effect for the given player.
     * @param player The player to apply the aura to.
     */
    public final void startAura(Player player) {
        final UUID uuid = player.getUniqueId();
        // Converts config.auraSeconds to a count of runs at 20 per second, because the task below
        // runs every tick. For example, 5 gives 100 runs.
        int duration = config.auraSeconds * 20;

        // Sculk vein displays spawned while the task runs; an entry leaves the list when it dies
        // or reaches the player's eyes.
        final List<BlockDisplay> effectDisplays = new java.util.ArrayList<>();

        // displays and offsets are parallel: display i always moves toward offsets i, so neither
        // list is reordered or shrunk during the run.
        List<BlockDisplay> displays = new java.util.ArrayList<>();
        List<Vector> offsets = new java.util.ArrayList<>();

        int stackHeight = 14;
        int latitudeLines = 14 / 2;
        int longitudeLines = 14;
        float scale = 0.35f;

        // Sphere of 14 × 7 = 98 points, radius 0.7, centred 2.1 above the feet; phi stops one step
        // short of +π/2, so the top pole is left out.
        for (int i = 0; i < longitudeLines; i++) {
            double angle = 2 * Math.PI * i / longitudeLines;

            for (int j = 0; j < latitudeLines; j++) {
                double phi = Math.PI * j / latitudeLines - Math.PI / 2;
                double sy = Math.sin(phi) * scale * 2;
                double sr = Math.cos(phi) * scale * 2;
                double sx = Math.cos(angle) * sr;
                double sz = Math.sin(angle) * sr;
                offsets.add(new Vector(sx, sy + 2.1f, sz));
            }
        }

        float hGap2 = 1.0f / 2.0f;
        // Body: rings of 14 points at radius 0.6, stacked every 0.3 from y 0.2 while below y 1.4.
        for (float y = 0.2f; y < 1.4f; y += hGap2 * 0.6f) {
            for (int i = 0; i < stackHeight; i++) {
                double angle = 2 * Math.PI * i / stackHeight;
                double x = Math.cos(angle) * 0.3f * 2;
                double z = Math.sin(angle) * 0.3f * 2;
                offsets.add(new Vector(x, y, z));
            }
        }

        // Arms: rings of 7 points with radius 0.25, centred 0.85 to each side on x, from y 0.4
        // upward every 0.4 while below 1.2; each point is added for both sides.
        for (float y = 0.4f; y < 1.2f; y += 0.4f) {
            for (int i = 0; i < stackHeight / 2; i++) {
                double angle = 2 * Math.PI * i / (stackHeight / 2);
                double x = 0.85f + Math.cos(angle) * 0.25f;
                offsets.add(new Vector(x, y, Math.sin(angle) * 0.25f));
                offsets.add(new Vector(-x, y, Math.sin(angle) * 0.25f));
            }
        }

        // Each display starts at three times its offset from the player and at scale 0.01, so the
        // figure begins wide and barely visible.
        for (Vector offset : offsets) {
            Location loc = player.getLocation().clone().add(offset.clone().multiply(3));
            BlockDisplay display = player.getWorld().spawn(loc, BlockDisplay.class, d -> {
                d.setBlock(Material.SCULK.createBlockData());
                Transformation t = d.getTransformation();
                t.getScale().set(0.01f);
                d.setTransformation(t);
            });
            displays.add(display);
        }

        config.auraTasks.put(uuid, new BukkitRunnable() {
            private int ticks = 0;
            private double angle = 0;
            private double radius = 12.0;

            @Override
            public final void run() {
                if (player.isOnline() && ticks < duration) {
                    Location center = player.getLocation();
                    World world = center.getWorld();
                    // Fraction of the run done, from 0 up to just under 1; it drives the easing,
                    // root radius, pull speed, pitch and percentage.
                    double progress = (double) ticks / duration;

                    // Every 4 runs, so the 40-tick darkness given there is renewed long before it
                    // ends while a player stays in range.
                    if (ticks % 4 == 0) {
                        pushPlayersAway(player);
                    }

                    // Sine ease-out: 0 at the start, 1 at the end, rising fastest early; at
                    // progress 0.5 it is about 0.707.
                    double easeValue = Math.sin(progress * Math.PI / 2);

                    for (int i = 0; i < displays.size(); i++) {
                        BlockDisplay display = displays.get(i);
                        // A dead display is skipped, not removed, so each index still matches its
                        // offset.
                        if (!display.isValid())
                            continue;

                        Vector startPos = offsets.get(i);
                        // The target is the offset scaled by the ease, so early targets sit near
                        // the feet and reach the full offset only at the end.
                        Vector targetPos = startPos.clone().multiply(easeValue);
                        Location targetLoc = player.getLocation().clone().add(targetPos);
                        Vector toTarget = targetLoc.toVector().subtract(display.getLocation().toVector());
                        // Moves 15% of the remaining gap per run, so displays trail their target
                        // instead of snapping to it; the scale then follows the ease up to 0.4.
                        Vector velocity = toTarget.multiply(0.15);
                        display.teleport(display.getLocation().add(velocity));

                        Transformation t = display.getTransformation();
                        t.getScale().set((float) (easeValue * 0.4f));
                        display.setTransformation(t);
                    }

                    angle += Math.PI / 12;
                    // Roots spawn on a circle shrinking from 12 blocks toward 0, 9 at progress
                    // 0.25; the base angle turns π/12 per run.
                    double currentRadius = radius * (1 - progress);
                    if (ticks % 2 == 0 && ticks < duration - 10) {
                        int roots = 10;
                        for (int i = 0; i < roots; i++) {
                            // Ten roots spread evenly round the circle, each with up to ±0.5
                            // radians of jitter and ±2 blocks of height.
                            double rootAngle = angle + (i * (Math.PI * 2 / roots)) + (random.nextDouble() - 0.5);
                            Location spawnLoc = center.clone().add(
                                Math.cos(rootAngle) * currentRadius,
                                (random.nextDouble() - 0.5) * 4,
                                Math.sin(rootAngle) * currentRadius
                            );
                            BlockDisplay root = world.spawn(spawnLoc, BlockDisplay.class, d -> {
                                d.setBlock(Material.SCULK_VEIN.createBlockData());
                                Transformation t = d.getTransformation();
                                float scale = 0.1f + (float) random.nextDouble() * 0.2f;
                                t.getScale().set(scale);
                                d.setTransformation(t);
                            });
                            effectDisplays.add(root);
                        }
                    }

                    // Pulls each root at the player's eyes at 0.4 blocks per run, rising toward
                    // 1.6; one within squared distance 1.5 bursts into a soul particle and is
                    // removed.
                    effectDisplays.removeIf(display -> {
                        if (!display.isValid()) return true;

                        Vector toPlayer = player.getEyeLocation().toVector().subtract(display.getLocation().toVector()).normalize();
                        Vector vel = toPlayer.multiply(0.4 + progress * 1.2);
                        display.teleport(display.getLocation().add(vel));

                        if (display.getLocation().distanceSquared(player.getEyeLocation()) < 1.5) {
                            world.spawnParticle(Particle.SCULK_SOUL, display.getLocation(), 1, 0, 0, 0, 0);
                            display.remove();
                            return true;
                        }
                        return false;
                    });

                    // Heartbeat every 12 runs, pitch rising from 0.5 toward 2.0 with progress.
                    if (ticks % 12 == 0) {
                        world.playSound(center, Sound.ENTITY_WARDEN_HEARTBEAT, 2.0f, 0.5f + (float) progress * 1.5f);
                    }

                    // Truncated percentage sent as a subtitle under an empty title; a 2-tick stay
                    // with no fades lasts until the next run resends it.
                    String title = "" + ChatColor.DARK_AQUA + (int)(progress * 100) + "%";
                    player.sendTitle("", title, 0, 2, 0);

                    ticks++;
                } else {
                    // This branch is also reached when the player goes offline, so the blocks,
                    // displays and the map entry are always cleared.
                    restorer.end(player);
                    effectDisplays.forEach(Entity::remove);
                    displays.forEach(Entity::remove);
                    config.auraTasks.remove(uuid);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, 1));
    }

    /**
     * Turns nearby players to face the given player and gives them darkness.
     * @param player The player at the centre of the effect.
     */
    static void pushPlayersAway(Player player) {
        // Each other non-spectator player in a 30-block box around the player's eyes is teleported
        // in place facing those eyes, then given 40 ticks of darkness, ambient and without
        // particles.
        Location centerLoc = player.getEyeLocation();
        for (Entity e : player.getWorld().getNearbyEntities(centerLoc, 30, 30, 30)) {
            if (e instanceof Player other && !other.equals(player) && other.getGameMode() != GameMode.SPECTATOR) {
                Vector dir = centerLoc.toVector().subtract(other.getEyeLocation().toVector()).normalize();
                other.teleport(other.getLocation().setDirection(dir));
                other.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 40, 0, true, false));
            }
        }
    }

    /**
     * Restores blocks affected by the aura for all players.
     */
    public final void restoreBlocks() {
        // Iterates a copy of the keys because each entry is removed from the map inside the loop.
        for (final UUID uuid : new HashSet<>(config.replacedBlocks.keySet())) {
            // Removing before restoring applies each record once; blocks in unloaded worlds are
            // dropped with it, not kept for later.
            Map<Location, BlockData> changes = config.replacedBlocks.remove(uuid);
            if (changes != null) {
                for (final Map.Entry<Location, BlockData> entry : changes.entrySet()) {
                    if (entry.getKey().isWorldLoaded()) {
                        entry.getKey().getBlock().setBlockData(entry.getValue());
                        entry.getKey().getWorld().spawnParticle(Particle.SCULK_SOUL, entry.getKey().clone().add(0.5, 1.1, 0.5), 1);
                    }
                }
            }
        }
    }
}
