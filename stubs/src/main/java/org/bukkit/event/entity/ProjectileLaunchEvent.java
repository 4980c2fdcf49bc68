package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

/** Stand-in for Bukkit's ProjectileLaunchEvent. */
public class ProjectileLaunchEvent extends EntityEvent implements Cancellable {
    public ProjectileLaunchEvent(Projectile what) {
        super(what);
    }

    @Override public Projectile getEntity() { return (Projectile) entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
