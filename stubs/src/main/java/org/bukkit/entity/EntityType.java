package org.bukkit.entity;

/** Stand-in for Bukkit's EntityType: the kinds of entity the stand-in world holds, with their heights. */
public enum EntityType {
    PLAYER(1.8), ZOMBIE(1.95), COW(1.4), GUARDIAN(0.85), BLOCK_DISPLAY(0), ITEM_DISPLAY(0),
    ENDER_PEARL(0.25), LIGHTNING_BOLT(0);

    final double height;

    EntityType(double height) {
        this.height = height;
    }
}
