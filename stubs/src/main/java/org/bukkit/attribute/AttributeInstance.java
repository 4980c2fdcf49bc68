package org.bukkit.attribute;

/** Stand-in for Bukkit's AttributeInstance: a base value, with no modifiers. */
public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) {
        this.base = base;
    }

    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    public double getValue() { return base; }
}
