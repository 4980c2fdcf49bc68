package com.sk89q.worldedit.util;

/** Stand-in for WorldEdit's Location: a position (the stand-in has one world, so no extent). */
public class Location {
    private final double x;
    private final double y;
    private final double z;

    /** Stand-in only: WorldEdit's constructor takes the extent (world) first. */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
