package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's PlayerSwapHandItemsEvent: the swap-hands key. */
public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    /**
     * Both items are ignored in this stub.
     */
    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
