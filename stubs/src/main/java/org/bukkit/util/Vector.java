package org.bukkit.util;

/** Stand-in for Bukkit's Vector: a mutable 3D vector whose operations return itself. */
public class Vector implements Cloneable {
    protected double x;
    protected double y;
    protected double z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector add(Vector v) {
        x += v.x; y += v.y; z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x; y -= v.y; z -= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector normalize() {
        return multiply(1 / length());
    }

    public Vector crossProduct(Vector o) {
        double nx = y * o.z - o.y * z;
        double ny = z * o.x - o.z * x;
        double nz = x * o.y - o.x * y;
        x = nx; y = ny; z = nz;
        return this;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    /**
     * Rounds each part to two decimals, whereas Bukkit's Vector prints the full doubles as x,y,z.
     */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%.2f,%.2f,%.2f", x, y, z);
    }
}
