package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's PlayerTeleportEvent (here directly a PlayerEvent). */
public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private final Location to;
    private final TeleportCause cause;

    /**
     * From is ignored here and to is fixed, whereas Bukkit lets listeners call setTo.
     */
    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player);
        this.to = to;
        this.cause = cause;
    }

    public Location getTo() { return to; }
    public TeleportCause getCause() { return cause; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    /** Stand-in for Bukkit's TeleportCause. */
    public enum TeleportCause { ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, END_GATEWAY, CHORUS_FRUIT, UNKNOWN }
}
