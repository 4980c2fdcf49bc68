/*
 * Builds particle, sound and display-entity effects: a giant trident that falls and explodes, a
 * particle beam between two points, and a small spark burst. An instance holds the plugin and the
 * settings. spawnTrident creates the display and hands it to TridentRiseTask. That task reads
 * `plugin` to schedule work and calls back into flipped, raised, TILT and explode. beam and sparks
 * are static and draw a single burst per call, so a lasting effect needs repeated calls.
 */
package divi.powerTrims.abilities.coast;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class VoidEffects {

    /**
     * Tasks in this package read this field to schedule their follow-up work.
     */
    final JavaPlugin plugin;
    final CoastAbility settings;
    /**
     * The per-tick spin step about the vertical axis used by the descent.
     */
    static final float TILT = (float) Math.toRadians(32);

    public VoidEffects(JavaPlugin plugin, CoastAbility settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /**
     * Gives the whole trident sequence in ticks, never below 45. The sequence is 8 wind-up ticks
     * plus the descent, so the explosion lands on run duration().
     */
    public final int duration() {
        return Math.max(45, settings.tridentDuration);
    }

    /**
     * Returns a copy 4.2 blocks higher and leaves the argument unchanged.
     */
    static Location raised(Location location) {
        return location.clone().add(0, 4.2, 0);
    }

    /**
     * Builds a new half-turn about Z on each call, so no caller's rotation is shared with
     * another's.
     */
    static Quaternionf flipped() {
        return new Quaternionf().rotateZ((float) Math.toRadians(180));
    }

    /**
     * Uses two heights. `spawn` (base + 14) is where the descent ends, and `strikePos` (base + 44)
     * is where the display appears and waits out the wind-up. The task receives strikePos as its
     * `spawn` and this `spawn` as its `top`, so its 30-block ease spans exactly this gap.
     */
    public final void spawnTrident(Location base, Consumer<Location> orbitListener, Runnable onExplode) {
        World world = base.getWorld();
        Location spawn = base.clone().add(0, 14, 0);
        Location strikePos = spawn.clone().add(0, 30, 0);
        // This is the number of descent steps; for example, duration() 45 gives 37.
        int riseDuration = Math.max(1, duration() - 8);
        Quaternionf flip = flipped();

        ItemDisplay tridentDisplay = world.spawn(strikePos, ItemDisplay.class, itemDisplay -> {
            itemDisplay.setItemStack(new ItemStack(Material.TRIDENT));
            itemDisplay.setBillboard(Display.Billboard.FIXED);
            itemDisplay.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.FIXED);
            itemDisplay.setBrightness(new Display.Brightness(15, 15));
            itemDisplay.setGlowing(true);
            itemDisplay.setViewRange(128.0f);
            itemDisplay.setDisplayWidth(25.199999f);
            itemDisplay.setDisplayHeight(61.600002f);
            itemDisplay.setTeleportDuration(1);
            itemDisplay.setInterpolationDelay(-1);
            // The 8-tick interpolation makes the scheduled grow from scale 0 to 28 take 8 ticks,
            // the same length as the wind-up.
            itemDisplay.setInterpolationDuration(8);
            itemDisplay.setTransformation(new Transformation(
                    new Vector3f(0, 0, 0),
                    flip,
                    new Vector3f(0, 0, 0),
                    new Quaternionf()));
        });
        // Opening flash at the trident's starting position.
        if (orbitListener != null) orbitListener.accept(raised(strikePos));

        world.playSound(strikePos, Sound.ITEM_TRIDENT_THUNDER, 1.0f, 1.8f);
        world.playSound(strikePos, Sound.BLOCK_CONDUIT_ACTIVATE, 1.5f, 0.5f);

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (tridentDisplay.isValid()) {
                // Grow from zero to full size one tick after spawning so the change is interpolated.
                tridentDisplay.setTransformation(new Transformation(
                        new Vector3f(0, 0, 0),
                        flip,
                        new Vector3f(28, 28, 28),
                        new Quaternionf()));
            }
        }, 1L);

        TridentRiseTask moveTask = new TridentRiseTask(this, tridentDisplay, orbitListener, strikePos, world, riseDuration, spawn, base, onExplode);
        // The task starts with no delay, so its first wind-up run falls on the tick the display
        // spawns.
        moveTask.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * The explosion is only visual and audio apart from the small upward push to nearby players.
     */
    static void explode(Location location) {
        World world = location.getWorld();

        world.spawnParticle(Particle.EXPLOSION_EMITTER, location, 1);
        world.spawnParticle(Particle.SPLASH, location, 200, 3.0, 1.0, 3.0, 0.3);
        world.spawnParticle(Particle.BUBBLE_POP, location, 50, 2.0, 1.0, 2.0, 0.1);
        world.spawnParticle(Particle.END_ROD, location, 30, 2.0, 2.0, 2.0, 0.05);

        // Draws 36 ring points, one every 10°, on a 3-block circle 0.2 blocks above the centre.
        for (int angle = 0; angle < 360; angle += 10) {
            double radians = Math.toRadians(angle);
            double ringX = Math.cos(radians) * 3.0;
            double ringZ = Math.sin(radians) * 3.0;

            world.spawnParticle(
                    Particle.DUST_COLOR_TRANSITION,
                    location.clone().add(ringX, 0.2, ringZ),
                    2, 0.1, 0.1, 0.1, 0.0,
                    new Particle.DustTransition(Color.AQUA, Color.fromRGB(0, 100, 100), 2.0f));
        }

        world.playSound(location, Sound.ITEM_TRIDENT_THUNDER, 2.0f, 0.6f);
        world.playSound(location, Sound.ENTITY_GENERIC_EXPLODE, 1.5f, 0.8f);
        world.playSound(location, Sound.BLOCK_CONDUIT_ACTIVATE, 1.0f, 1.2f);
        world.playSound(location, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 0.5f);

        // The 8s are half-extents, so this covers a 16-block cube around the centre. Each player
        // inside gets 0.15 added to vertical velocity, and other entities are left alone.
        for (Entity entity : world.getNearbyEntities(location, 8, 8, 8)) {
            if (entity instanceof Player) {
                Player player = (Player) entity;
                player.setVelocity(player.getVelocity().add(new Vector(0, 0.15, 0)));
            }
        }
    }

    // Straight particle line between two points; `strength` (0..1) sets the end-rod density.
    public static void beam(Location from, Location to, double strength) {
        strength = Math.max(0, Math.min(1, strength));
        double distance = from.distance(to);
        // Coincident points would leave nothing to normalize, so beams this short draw nothing.
        if (distance <= 0.01) return;

        Vector direction = to.toVector().subtract(from.toVector()).normalize();
        // Higher strength gives a denser, tighter line. Strength 0 gives 0.45-block steps, 1
        // particle and 0.025 spread. Strength 0.5 gives 0.3 steps and 3 particles. Strength 1
        // gives 0.15 steps, 6 particles and the 0.005 spread floor.
        double step = 0.45 - strength * 0.30;
        int count = 1 + (int) Math.floor(strength * 5.0);
        double spread = Math.max(0.005, 0.025 * (1.0 - strength));
        // The loop stops before reaching `to`, so the last point lies within one step short of it.
        for (double distanceTravelled = 0.0; distanceTravelled < distance; distanceTravelled += step) {
            Location point = from.clone().add(direction.clone().multiply(distanceTravelled));
            point.getWorld().spawnParticle(Particle.END_ROD, point, count, spread, spread, spread, 0);
            if (strength > 0.35) {
                // The phase is the distance travelled in tenths of a block. Points whose phase is
                // a multiple of 6 get one extra still particle, and that always includes the first
                // point.
                int phase = (int) (distanceTravelled * 10.0);
                if (phase % 6 == 0) point.getWorld().spawnParticle(Particle.END_ROD, point, 1, 0, 0, 0, 0);
            }
        }
    }

    // Small spark burst at a point; `strength` (clamped to 0.2..1) sets its size and volume.
    public static void sparks(Location location, double strength) {
        World world = location.getWorld();
        // Strength 1 gives 10 electric sparks and 7 bubble pops, while anything at or below 0.2
        // gives 5 and 4.
        double power = Math.max(0.2, Math.min(1.0, strength));
        int electricBurst = 4 + (int) Math.round(power * 6.0);
        int bubbleBurst = 3 + (int) Math.round(power * 4.0);
        world.spawnParticle(Particle.ELECTRIC_SPARK, location, electricBurst, 0.18, 0.35, 0.18, 0.02);
        world.spawnParticle(Particle.BUBBLE_POP, location, bubbleBurst, 0.20, 0.35, 0.20, 0.03);
        world.spawnParticle(
                Particle.DUST_COLOR_TRANSITION,
                location,
                2,
                0.08,
                0.12,
                0.08,
                0.0,
                new Particle.DustTransition(Color.AQUA, Color.fromRGB(120, 255, 255), 1.3f));
        // The sound plays only when world time is a multiple of 4, so a caller running every tick
        // hears it one tick in four. Volume runs from 0.3 to 0.5 and pitch from 1.35 to 1.55 as
        // power rises.
        if (world.getFullTime() % 4 == 0) {
            world.playSound(location, Sound.BLOCK_CONDUIT_ATTACK_TARGET, 0.25f + (float) (power * 0.25), 1.3f + (float) (power * 0.25));
        }
    }
}
