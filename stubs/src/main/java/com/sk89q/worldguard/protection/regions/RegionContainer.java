package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

/** Stand-in for WorldGuard's RegionContainer: the cuboid regions of the stand-in's one world. */
public class RegionContainer {
    final Map<String, Region> regions = new LinkedHashMap<>();

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }

    /**
     * Stand-in only: defines a cuboid region between two corner blocks (both inside), or moves an
     * existing one, and sets a flag in it, as /rg define and /rg flag do.
     */
    public void define(String id, int x1, int y1, int z1, int x2, int y2, int z2, StateFlag flag, StateFlag.State state) {
        Map<StateFlag, StateFlag.State> flags = regions.containsKey(id) ? regions.get(id).flags : new HashMap<>();
        flags.put(flag, state);
        regions.put(id, new Region(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2),
                Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2), flags));
    }

    record Region(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, Map<StateFlag, StateFlag.State> flags) {
        boolean contains(Location l) {
            return l.getBlockX() >= minX && l.getBlockX() <= maxX && l.getBlockY() >= minY && l.getBlockY() <= maxY
                    && l.getBlockZ() >= minZ && l.getBlockZ() <= maxZ;
        }
    }
}
