package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for Bukkit's Guardian. */
public class Guardian extends LivingEntity {
    public Guardian(Location location) {
        super(EntityType.GUARDIAN, location);
    }
}
