package divi.powerTrims.abilities.coast;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.Messages;

import org.bukkit.entity.Player;

/**
 * The coast trim's settings and ability: a bubble column around the player, then a trident that
 * falls over them, explodes and leaves a whirlpool.
 */
public final class CoastAbility {

    /** How long the trident strike lasts, in ticks. */
    public int tridentDuration;
    /** How long the bubble column rises, in ticks. */
    public int columnDuration;
    /** How far from the player the bubble column circles, in blocks. */
    public double columnRadius;
    /** The players whose column or trident is running. */
    private final Set<UUID> running = ConcurrentHashMap.newKeySet();

    private final PowerTrimss plugin;
    private final VoidEffects effects;

    public CoastAbility(PowerTrimss plugin, Settings settings) {
        this.plugin = plugin;
        this.effects = new VoidEffects(plugin, this);
        loadSettings(settings);
    }

    /** Reads the coast.* settings; called again on reload. */
    public void loadSettings(Settings settings) {
        tridentDuration = settings.getInt("coast.trident_duration_ticks");
        columnDuration = settings.getInt("coast.column_duration_ticks");
        columnRadius = settings.getDouble("coast.column_radius");
    }

    /**
     * Starts the ability for the player; returns whether it started. It is refused while the
     * player's column or trident still runs, which ends when the trident explodes.
     */
    public boolean activate(Player player) {
        UUID id = player.getUniqueId();
        if (!running.add(id)) {
            Messages.error(player, "Your coast ability is already running.");
            return false;
        }
        Runnable strike = () -> effects.spawnTrident(player.getLocation(), trident -> {
            VoidEffects.beam(player.getLocation(), trident, 1.0);
            VoidEffects.sparks(trident, 1.0);
        }, () -> running.remove(id));
        new BubbleColumnTask(effects, columnDuration, strike, player.getLocation(), columnRadius, player)
                .runTaskTimer(plugin, 0L, 1L);
        return true;
    }
}
