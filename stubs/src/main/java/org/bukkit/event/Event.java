package org.bukkit.event;

/** Stand-in for Bukkit's Event: what the plug-in manager hands to listeners. */
public abstract class Event {
    /** Stand-in only: the flag behind the Cancellable events' isCancelled and setCancelled. */
    protected boolean cancelled;

    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** The stand-in's plug-in manager finds handlers itself, so one list serves every event. */
    public HandlerList getHandlers() {
        return HandlerList.ALL;
    }
}
