package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's BlockDisplay: a display showing block data. */
public class BlockDisplay extends Display {
    private BlockData block = Material.AIR.createBlockData();

    public BlockDisplay(Location location) {
        super(EntityType.BLOCK_DISPLAY, location);
    }

    public BlockData getBlock() { return block; }
    public void setBlock(BlockData block) { this.block = block; }
}
