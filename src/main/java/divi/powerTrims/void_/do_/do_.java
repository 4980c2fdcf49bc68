package divi.powerTrims.void_.do_;

import divi.powerTrims.PowerTrimss;

import org.bukkit.entity.Player;

/**
 * The silence ability.
 */
public final class do_ {

    private final PowerTrimss plugin;
    private final int_ state;
    /** The aura that runs once the lightning ends. */
    public final SculkAura aura;

    public do_(PowerTrimss plugin, int_ state) {
        this.plugin = plugin;
        this.state = state;
        this.aura = new SculkAura(plugin, this, state);
    }

    /** Starts the ability for the player; returns whether it started. */
    public boolean activate(Player player) {
        return false;
    }

    /** Ends the player's ability. */
    public void if__4(Player player) {
    }
}
