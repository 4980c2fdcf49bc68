package org.bukkit.attribute;

/** Stand-in for Bukkit's Attribute (1.21.1 names): the two attributes the plug-in changes. */
public enum Attribute { GENERIC_MAX_HEALTH, GENERIC_SCALE }
