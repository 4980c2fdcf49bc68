package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's MetadataValue: a value a plug-in attached to something. */
public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();
}
