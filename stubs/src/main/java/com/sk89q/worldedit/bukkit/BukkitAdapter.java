package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;

/** Stand-in for WorldEdit's BukkitAdapter: turns Bukkit types into WorldEdit's. */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static Location adapt(org.bukkit.Location location) {
        return new Location(location.getX(), location.getY(), location.getZ());
    }
}
