package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's Block: one cell of a stand-in World, read and written through it. */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x; this.y = y; this.z = z;
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    public void setType(Material type) {
        setBlockData(type.createBlockData());
    }

    /**
     * The physics flag is ignored here, unlike Bukkit, where false skips the physics updates of
     * neighbouring blocks.
     */
    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    public BlockData getBlockData() {
        return world.blockDataAt(x, y, z);
    }

    public void setBlockData(BlockData data) {
        world.setBlockDataAt(x, y, z, data);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        setBlockData(data);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
