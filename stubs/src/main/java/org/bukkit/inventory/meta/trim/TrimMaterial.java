package org.bukkit.inventory.meta.trim;

/** Stand-in for Bukkit's TrimMaterial: the console's trims are all quartz. */
public enum TrimMaterial { QUARTZ }
