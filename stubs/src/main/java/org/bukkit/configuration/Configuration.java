package org.bukkit.configuration;

/** Stand-in for Bukkit's Configuration: a root section that can fall back to defaults. */
public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();
}
