package org.bukkit.event.inventory;

/** Stand-in for Bukkit's InventoryType: the kinds of inventory the plug-in creates, with their sizes. */
public enum InventoryType {
    DISPENSER(9);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() { return size; }
}
