/*
 * Only translation and scale have getters here, whereas Bukkit's Transformation also returns both
 * rotations.
 */
package org.bukkit.util;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Bukkit's Transformation: translation, rotations and scale of a display. */
public class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation;
        this.leftRotation = leftRotation;
        this.scale = scale;
        this.rightRotation = rightRotation;
    }

    public Transformation(Vector3f translation, AxisAngle4f leftRotation, Vector3f scale, AxisAngle4f rightRotation) {
        this(translation, new Quaternionf(leftRotation), scale, new Quaternionf(rightRotation));
    }

    public Transformation() {
        this(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    }

    public Vector3f getTranslation() { return translation; }
    public Vector3f getScale() { return scale; }

    /** Stand-in only: a deep copy, as a display hands out and keeps. */
    public Transformation copy() {
        return new Transformation(new Vector3f(translation), new Quaternionf(leftRotation),
                new Vector3f(scale), new Quaternionf(rightRotation));
    }
}
