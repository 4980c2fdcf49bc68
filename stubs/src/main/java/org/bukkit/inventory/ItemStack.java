package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for Bukkit's ItemStack: a material, an amount and a copy-on-read item meta. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        if (meta != null) return meta.clone();
        return type.isArmor() ? new ArmorMeta() : new ItemMeta();
    }

    /**
     * Always stores a copy and returns true, even on air or mismatched meta, whereas Bukkit
     * returns false when the meta does not fit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        String name = meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "";
        String lore = meta != null && meta.getLore() != null ? " " + meta.getLore() : "";
        return org.bukkit.ChatColor.stripColor(type + (amount != 1 ? " x" + amount : "") + name + lore);
    }
}
