package divi.powerTrims.void_.if_;

import divi.powerTrims.PowerTrimss;

import org.bukkit.entity.Player;

/**
 * The coast trim's settings.
 */
public final class for_ {

    /** How long the trident strike lasts, in ticks. */
    public int char__2;

    private final PowerTrimss plugin;

    public for_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        loadSettings(settings);
    }

    /** Reads the coast.* settings; called again on reload. */
    public void loadSettings(divi.powerTrims.case_.if_ settings) {
    }

    /** Starts the ability for the player; returns whether it started. */
    public boolean activate(Player player) {
        return false;
    }
}
