package org.bukkit;

/** Stand-in for Bukkit's Keyed: something named by a NamespacedKey. */
public interface Keyed {
    NamespacedKey getKey();
}
