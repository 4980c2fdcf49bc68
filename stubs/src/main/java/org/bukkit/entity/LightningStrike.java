package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for Bukkit's LightningStrike: here only the visual effect, never added to the world. */
public class LightningStrike extends Entity {
    public LightningStrike(Location location) {
        super(EntityType.LIGHTNING_BOLT, location);
    }
}
