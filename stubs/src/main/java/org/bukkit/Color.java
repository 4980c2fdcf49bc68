package org.bukkit;

/** Stand-in for Bukkit's Color: an RGB value. */
public final class Color {
    public static final Color AQUA = fromRGB(0, 255, 255);
    public static final Color TEAL = fromRGB(0, 128, 128);
    private Color() {
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color();
    }

}
