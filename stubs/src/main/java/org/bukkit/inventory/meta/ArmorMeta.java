package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

/** Stand-in for Bukkit's ArmorMeta: item meta of armor, with its trim. */
public class ArmorMeta extends ItemMeta {
    private ArmorTrim trim;

    public boolean hasTrim() { return trim != null; }
    public ArmorTrim getTrim() { return trim; }
    public void setTrim(ArmorTrim trim) { this.trim = trim; }
}
