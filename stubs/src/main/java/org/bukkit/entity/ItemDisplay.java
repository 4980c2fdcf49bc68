package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's ItemDisplay: a display showing an item. */
public class ItemDisplay extends Display {
    public ItemDisplay(Location location) {
        super(EntityType.ITEM_DISPLAY, location);
    }

    public void setItemStack(ItemStack item) { }
    public void setItemDisplayTransform(ItemDisplayTransform transform) { }

    /** Stand-in for Bukkit's ItemDisplay.ItemDisplayTransform. */
    public enum ItemDisplayTransform { NONE, FIXED, GROUND, HEAD, GUI }
}
