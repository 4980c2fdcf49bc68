package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

/** Stand-in for Bukkit's Projectile: an entity with a shooter. */
public class Projectile extends Entity {
    private ProjectileSource shooter;

    protected Projectile(EntityType type, Location location) {
        super(type, location);
    }

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
