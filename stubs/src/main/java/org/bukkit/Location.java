package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's Location: a mutable position with yaw and pitch in a world. */
public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public boolean isWorldLoaded() { return world != null; }
    public Block getBlock() { return world.getBlockAt(this); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setY(double y) { this.y = y; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public float getYaw() { return yaw; }

    public Location add(double dx, double dy, double dz) {
        x += dx; y += dy; z += dz;
        return this;
    }

    public Location add(Vector v) {
        return add(v.getX(), v.getY(), v.getZ());
    }

    /**
     * Worlds are ignored here. Bukkit throws IllegalArgumentException for a null location or for
     * locations in different worlds.
     */
    public double distanceSquared(Location o) {
        return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z);
    }

    public double distance(Location o) {
        return Math.sqrt(distanceSquared(o));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /** Points yaw and pitch along the vector, as Bukkit computes them. */
    public Location setDirection(Vector v) {
        double horizontal = Math.sqrt(v.getX() * v.getX() + v.getZ() * v.getZ());
        if (horizontal == 0) {
            pitch = v.getY() > 0 ? -90 : 90;
            return this;
        }
        yaw = (float) Math.toDegrees((Math.atan2(-v.getX(), v.getZ()) + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-v.getY() / horizontal));
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location l && l.world == world && Double.compare(l.x, x) == 0
                && Double.compare(l.y, y) == 0 && Double.compare(l.z, z) == 0
                && Float.compare(l.yaw, yaw) == 0 && Float.compare(l.pitch, pitch) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        // Only x, y and z are printed, to two places. Bukkit's toString gives a
        // Location{world=…,x=…,…} form.
        return String.format(java.util.Locale.ROOT, "%.2f,%.2f,%.2f", x, y, z);
    }
}
