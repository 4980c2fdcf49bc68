package divi.powerTrims.void_.for_;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.if_.goto_;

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
public final class for_ {

    /** The players whose water is rising or standing. */
    public final Set<UUID> public_ = ConcurrentHashMap.newKeySet();
    /** The players whose guardians are out. */
    public final Set<UUID> native_ = ConcurrentHashMap.newKeySet();
    /** The players whose guardian trail runs. */
    public final Set<UUID> private_ = ConcurrentHashMap.newKeySet();
    /** Each player's guardians. */
    public final Map<UUID, List<Guardian>> continue_ = new ConcurrentHashMap<>();
    /** Each player's snapshot of the blocks under the water. */
    public final Map<UUID, Map<Location, BlockData>> volatile_ = new ConcurrentHashMap<>();
    /** Water radius, column height, guardian circle radius, guardian height, whirlpool radius. */
    public double long__2, void__2, case__2, char__2, null__2;
    /** Water spokes, guardian count, whirlpool ticks. */
    public int this__2, byte__2, false__2;
    /** The health each healing pulse gives back. */
    public double healAmount;

    private final PowerTrimss plugin;
    private final TideEffects effects;

    public for_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        this.effects = new TideEffects(plugin, this);
        loadSettings(settings);
    }

    /** Reads the tide.* settings; called again on reload. */
    public void loadSettings(divi.powerTrims.case_.if_ settings) {
        long__2 = settings.try__2("tide.radius");
        this__2 = settings.new__2("tide.spokes");
        void__2 = settings.try__2("tide.height");
        byte__2 = settings.new__2("tide.guardians");
        case__2 = settings.try__2("tide.guardian_radius");
        char__2 = settings.try__2("tide.guardian_height");
        false__2 = settings.new__2("tide.whirlpool_ticks");
        null__2 = settings.try__2("tide.whirlpool_radius");
        healAmount = settings.try__2("tide.heal");
    }

    /**
     * Starts the ability for the player; returns whether it started. Once the water stands, the
     * guardians trail and pulse healing every second while the whirlpool turns; after its ticks
     * they go and the splash's impact restores the water. Refused while a run is going.
     */
    public boolean activate(Player player) {
        UUID uuid = player.getUniqueId();
        if (!public_.add(uuid)) {
            goto_.do__3(player, "Your tide ability is already running.");
            return false;
        }
        Location center = player.getLocation();
        effects.startWaterRise(player, () -> {
            native_.add(uuid);
            private_.add(uuid);
            new GuardianTrail(effects, uuid, player).runTaskTimer(plugin, 0, 1);
            new WhirlpoolEffect(effects, center).runTaskTimer(plugin, 0, 1);
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!native_.contains(uuid)) {
                        cancel();
                        return;
                    }
                    effects.playHealingPulse(player);
                    player.setHealth(Math.min(divi.powerTrims.byte_.if_.if__4(player), player.getHealth() + healAmount));
                }
            }.runTaskTimer(plugin, 0, 20);
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                removeGuardians(uuid);
                effects.launchSplash(center.clone().add(0, void__2, 0), center, () -> {
                    effects.restoreWater(uuid);
                    public_.remove(uuid);
                });
            }, false__2);
        });
        return true;
    }

    /** Puts back any water still out and removes the guardians. */
    public void restoreAll() {
        // Tasks cannot be scheduled while disabling, so the blocks are set back at once.
        for (Map<Location, BlockData> snapshot : volatile_.values()) {
            snapshot.forEach((location, data) -> location.getBlock().setBlockData(data, false));
        }
        volatile_.clear();
        continue_.keySet().forEach(this::removeGuardians);
    }

    /** Removes the player's guardians, which ends their trail and healing. */
    void removeGuardians(UUID uuid) {
        native_.remove(uuid);
        List<Guardian> guardians = continue_.remove(uuid);
        if (guardians != null) guardians.forEach(Guardian::remove);
    }
}
