package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.util.Transformation;

/** Stand-in for Bukkit's Display: an entity drawn with a transformation; the rest is kept or ignored. */
public class Display extends Entity {
    private Transformation transformation = new Transformation();

    protected Display(EntityType type, Location location) {
        super(type, location);
    }

    public Transformation getTransformation() {
        return transformation.copy();
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation.copy();
    }

    public void setInterpolationDuration(int ticks) { }
    public void setInterpolationDelay(int ticks) { }
    public void setTeleportDuration(int ticks) { }
    public void setBillboard(Billboard billboard) { }
    public void setBrightness(Brightness brightness) { }
    public void setViewRange(float range) { }
    public void setDisplayWidth(float width) { }
    public void setDisplayHeight(float height) { }
    public void setGlowColorOverride(Color color) { }

    /** Stand-in for Bukkit's Display.Billboard. */
    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }

    /** Stand-in for Bukkit's Display.Brightness: block and sky light. */
    public static class Brightness {
        public Brightness(int blockLight, int skyLight) {
        }
    }
}
