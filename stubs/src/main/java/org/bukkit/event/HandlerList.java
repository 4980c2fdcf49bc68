package org.bukkit.event;

/** Stand-in for Bukkit's HandlerList: kept so events can declare one; the stand-in dispatches by type. */
public class HandlerList {
    static final HandlerList ALL = new HandlerList();
}
