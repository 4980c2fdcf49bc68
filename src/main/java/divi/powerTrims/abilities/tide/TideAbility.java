package divi.powerTrims.abilities.tide;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.Messages;
import divi.powerTrims.util.PlayerAttributes;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The tide trim's settings and per-player state, and the tide ability: water columns rise around
 * the player, guardians circle and heal them during a whirlpool, then a splash drops the water
 * back and every block is restored.
 */
public final class TideAbility {

    /** The players whose water is rising or standing. */
    public final Set<UUID> rising = ConcurrentHashMap.newKeySet();
    /** The players whose guardians are out. */
    public final Set<UUID> guardiansOut = ConcurrentHashMap.newKeySet();
    /** The players whose guardian trail runs. */
    public final Set<UUID> trailing = ConcurrentHashMap.newKeySet();
    /** Each player's guardians. */
    public final Map<UUID, List<Guardian>> playerGuardians = new ConcurrentHashMap<>();
    /** Each player's snapshot of the blocks under the water. */
    public final Map<UUID, Map<Location, BlockData>> snapshots = new ConcurrentHashMap<>();
    /** Water radius, column height, guardian circle radius, guardian height, whirlpool radius. */
    public double radius, height, guardianRadius, guardianHeight, whirlpoolRadius;
    /** Water spokes, guardian count, whirlpool ticks. */
    public int spokes, guardianCount, whirlpoolTicks;
    /** The health each healing pulse gives back. */
    public double healAmount;

    private final PowerTrimss plugin;
    private final TideEffects effects;

    public TideAbility(PowerTrimss plugin, Settings settings) {
        this.plugin = plugin;
        this.effects = new TideEffects(plugin, this);
        loadSettings(settings);
    }

    /** Reads the tide.* settings; called again on reload. */
    public void loadSettings(Settings settings) {
        radius = settings.getDouble("tide.radius");
        spokes = settings.getInt("tide.spokes");
        height = settings.getDouble("tide.height");
        guardianCount = settings.getInt("tide.guardians");
        guardianRadius = settings.getDouble("tide.guardian_radius");
        guardianHeight = settings.getDouble("tide.guardian_height");
        whirlpoolTicks = settings.getInt("tide.whirlpool_ticks");
        whirlpoolRadius = settings.getDouble("tide.whirlpool_radius");
        healAmount = settings.getDouble("tide.heal");
    }

    /**
     * Starts the ability for the player; returns whether it started. Once the water stands, the
     * guardians trail and pulse healing every second while the whirlpool turns; after its ticks
     * they go and the splash's impact restores the water. Refused while a run is going.
     */
    public boolean activate(Player player) {
        UUID uuid = player.getUniqueId();
        if (!rising.add(uuid)) {
            Messages.error(player, "Your tide ability is already running.");
            return false;
        }
        Location center = player.getLocation();
        effects.startWaterRise(player, () -> {
            guardiansOut.add(uuid);
            trailing.add(uuid);
            new GuardianTrail(effects, uuid, player).runTaskTimer(plugin, 0, 1);
            new WhirlpoolEffect(effects, center).runTaskTimer(plugin, 0, 1);
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!guardiansOut.contains(uuid)) {
                        cancel();
                        return;
                    }
                    effects.playHealingPulse(player);
                    player.setHealth(Math.min(PlayerAttributes.maxHealth(player), player.getHealth() + healAmount));
                }
            }.runTaskTimer(plugin, 0, 20);
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                removeGuardians(uuid);
                effects.launchSplash(center.clone().add(0, height, 0), center, () -> {
                    effects.restoreWater(uuid);
                    rising.remove(uuid);
                });
            }, whirlpoolTicks);
        });
        return true;
    }

    /** Puts back any water still out and removes the guardians. */
    public void restoreAll() {
        // Tasks cannot be scheduled while disabling, so the blocks are set back at once.
        for (Map<Location, BlockData> snapshot : snapshots.values()) {
            snapshot.forEach((location, data) -> location.getBlock().setBlockData(data, false));
        }
        snapshots.clear();
        playerGuardians.keySet().forEach(this::removeGuardians);
    }

    /** Removes the player's guardians, which ends their trail and healing. */
    void removeGuardians(UUID uuid) {
        guardiansOut.remove(uuid);
        List<Guardian> guardians = playerGuardians.remove(uuid);
        if (guardians != null) guardians.forEach(Guardian::remove);
    }
}
