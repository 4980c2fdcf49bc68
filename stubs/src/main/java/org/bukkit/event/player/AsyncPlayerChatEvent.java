package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's AsyncPlayerChatEvent (the stand-in fires it on its one thread). */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private String message;

    public AsyncPlayerChatEvent(boolean async, Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getMessage() { return message; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
