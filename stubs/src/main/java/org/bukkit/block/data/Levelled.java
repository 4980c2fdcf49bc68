package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for Bukkit's Levelled: block data of a fluid, with its level. */
public class Levelled extends BlockData {
    private int level;

    public Levelled(Material material) {
        super(material);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
