package org.bukkit.inventory;

/** Stand-in for Bukkit's InventoryHolder: what owns an inventory. */
public interface InventoryHolder {
    Inventory getInventory();
}
