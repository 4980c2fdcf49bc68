package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's PlayerItemHeldEvent: a change of the held hotbar slot. */
public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {
    private final int current;

    /**
     * The previous slot is ignored in this stub.
     */
    public PlayerItemHeldEvent(Player player, int previous, int current) {
        super(player);
        this.current = current;
    }

    public int getNewSlot() { return current; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
