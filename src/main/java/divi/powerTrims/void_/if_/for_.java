package divi.powerTrims.void_.if_;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.if_.goto_;

import org.bukkit.entity.Player;

/**
 * The coast trim's settings and ability: a bubble column around the player, then a trident that
 * falls over them, explodes and leaves a whirlpool.
 */
public final class for_ {

    /** How long the trident strike lasts, in ticks. */
    public int char__2;
    /** How long the bubble column rises, in ticks. */
    public int columnDuration;
    /** How far from the player the bubble column circles, in blocks. */
    public double columnRadius;
    /** The players whose column or trident is running. */
    private final Set<UUID> running = ConcurrentHashMap.newKeySet();

    private final PowerTrimss plugin;
    private final VoidEffects effects;

    public for_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        this.effects = new VoidEffects(plugin, this);
        loadSettings(settings);
    }

    /** Reads the coast.* settings; called again on reload. */
    public void loadSettings(divi.powerTrims.case_.if_ settings) {
        char__2 = settings.new__2("coast.trident_duration_ticks");
        columnDuration = settings.new__2("coast.column_duration_ticks");
        columnRadius = settings.try__2("coast.column_radius");
    }

    /**
     * Starts the ability for the player; returns whether it started. It is refused while the
     * player's column or trident still runs, which ends when the trident explodes.
     */
    public boolean activate(Player player) {
        UUID id = player.getUniqueId();
        if (!running.add(id)) {
            goto_.do__3(player, "Your coast ability is already running.");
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
