package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's FixedMetadataValue: a metadata value that never changes. */
public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owner = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public Plugin getOwningPlugin() {
        return owner;
    }
}
