package org.bukkit.inventory;

import java.util.Arrays;

/** Stand-in for Bukkit's Inventory: numbered slots of items, with a holder. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    /** Stand-in only: the title it was created with (Bukkit keeps it on the view). */
    public String title() { return title; }

    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item; }
    public void clear() { Arrays.fill(items, null); }
}
