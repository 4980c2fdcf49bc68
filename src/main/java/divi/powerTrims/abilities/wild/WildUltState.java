/*
 * Holds the wild ultimate's tuning values and its shared per-player state. The constructor runs
 * loadSettings once, and calling loadSettings again rereads every value. Per-player data lives in
 * concurrent sets and maps keyed by player UUID, which callers such as WildUltActivator read and
 * write directly. clear drops a player's entries and cancels the player's scheduled tasks.
 */
package divi.powerTrims.abilities.wild;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class WildUltState {
    private final JavaPlugin plugin;
    private final Settings settings;
    /**
     * With the defaults, a hit dealt adds half the charge of a hit taken, and the full 150 equals
     * 150 hits taken or 300 hits dealt.
     */
    public double chargePerHitTaken, chargePerHitDealt, maxCharge, scaleMultiplier, maxHealth;
    public double tetherRadius, foodDrainPerSecond, activationAnimationRadius;
    private double tetherBlockSpacing;
    /**
     * The cooldowns are in milliseconds and the effect durations in ticks.
     */
    public long durationSeconds, slamCooldownMs, ensnareCooldownMs, toxinCooldownMs;
    public int activationBlockCount, slamWeaknessDurationTicks, toxinWitherDurationTicks;
    private int ensnareSlownessDurationTicks, ensnareBlindnessDurationTicks;
    public double activationBlockScale;
    
    /**
     * These concurrent collections reject null keys and values, so a null player id or stored
     * value throws.
     */
    public final Set<UUID> charged = ConcurrentHashMap.newKeySet();
    /**
     * The activator adds a player at the start of the wind-up and hands over only if it can still
     * remove them at the end, so removing the player anywhere else calls off the form.
     */
    public final Set<UUID> activating = ConcurrentHashMap.newKeySet();
    public final Map<UUID, Double> charge = new ConcurrentHashMap<>();
    public final Map<UUID, Long> lastUsed = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> activeTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> slamTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> ensnareTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> toxinTasks = new ConcurrentHashMap<>();
    public final Map<UUID, BukkitTask> tetherTasks = new ConcurrentHashMap<>();
    /**
     * Nested per player, then by a second UUID, each holding a list of display entities.
     */
    public final Map<UUID, Map<UUID, List<BlockDisplay>>> blockDisplays = new ConcurrentHashMap<>();
    public final Map<UUID, Set<LivingEntity>> tethered = new ConcurrentHashMap<>();
    public final Map<UUID, Long> slamCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> ensnareCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Long> toxinCooldowns = new ConcurrentHashMap<>();
    public final Map<UUID, Double> storedDamage = new ConcurrentHashMap<>();
    public final Map<UUID, Double> foodDrain = new ConcurrentHashMap<>();
    /**
     * Maps block locations to materials, per player.
     */
    public final Map<UUID, Map<Location, Material>> originalBlocks = new ConcurrentHashMap<>();
    /** The max health and scale base values from before the form, which ending it restores. */
    public final Map<UUID, Double> baseMaxHealth = new ConcurrentHashMap<>(), baseScale = new ConcurrentHashMap<>();
    
    public WildUltState(PowerTrimss plugin, Settings settings) {
        this.plugin = plugin;
        this.settings = settings;
        loadSettings(settings);
    }
    
    public final void loadSettings(Settings settings) {
        // Only these three keys fall back to defaults here; the rest go through Settings helpers
        // with no fallback in this code.
        chargePerHitTaken = settings.config.getDouble("wild.ult.charge_per_hit_taken", 1.0);
        chargePerHitDealt = settings.config.getDouble("wild.ult.charge_per_hit_dealt", 0.5);
        maxCharge = settings.config.getDouble("wild.ult.max_charge", 150.0);
        durationSeconds = settings.getLong("wild.ult.duration_seconds");
        scaleMultiplier = settings.getDouble("wild.ult.scale_multiplier");
        maxHealth = settings.getDouble("wild.ult.max_health");
        tetherRadius = settings.getDouble("wild.ult.tether_radius");
        tetherBlockSpacing = settings.getDouble("wild.ult.tether_block_spacing");
        foodDrainPerSecond = settings.getDouble("wild.ult.food_drain_per_second");
        slamWeaknessDurationTicks = settings.getInt("wild.ult.slam_weakness_duration_ticks");
        ensnareSlownessDurationTicks = settings.getInt("wild.ult.ensnare_slowness_duration_ticks");
        ensnareBlindnessDurationTicks = settings.getInt("wild.ult.ensnare_blindness_duration_ticks");
        toxinWitherDurationTicks = settings.getInt("wild.ult.toxin_wither_duration_ticks");
        activationAnimationRadius = settings.getDouble("wild.ult.activation_animation_radius");
        activationBlockCount = settings.getInt("wild.ult.activation_block_count");
        activationBlockScale = settings.getDouble("wild.ult.activation_block_scale");
        slamCooldownMs = settings.getLong("wild.ult.slam_cooldown_ms");
        ensnareCooldownMs = settings.getLong("wild.ult.ensnare_cooldown_ms");
        toxinCooldownMs = settings.getLong("wild.ult.toxin_cooldown_ms");
    }
    
    /**
     * Calling this for a player with no entries does nothing.
     */
    public final void clear(UUID playerId) {
        charged.remove(playerId); activating.remove(playerId); charge.remove(playerId); lastUsed.remove(playerId);
        storedDamage.remove(playerId); foodDrain.remove(playerId); baseMaxHealth.remove(playerId); baseScale.remove(playerId);
        slamCooldowns.remove(playerId); ensnareCooldowns.remove(playerId); toxinCooldowns.remove(playerId);
        BukkitTask task;
        // Each task is taken out of its map before it is cancelled, so a repeated clear finds
        // nothing left to cancel.
        if ((task = activeTasks.remove(playerId)) != null) task.cancel();
        if ((task = slamTasks.remove(playerId)) != null) task.cancel();
        if ((task = ensnareTasks.remove(playerId)) != null) task.cancel();
        if ((task = toxinTasks.remove(playerId)) != null) task.cancel();
        if ((task = tetherTasks.remove(playerId)) != null) task.cancel();
        // The tethered entities are dropped from tracking without being changed, and the
        // blockDisplays and originalBlocks entries remain in place.
        tethered.remove(playerId);
    }
}
