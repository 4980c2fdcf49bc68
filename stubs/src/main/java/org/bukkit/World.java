// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;

/**
 * Stand-in for Bukkit's World: blocks in memory (stone up to y=63 and air above, unless set), the
 * entities in it, and counters for particles and sounds, which do nothing else.
 */
public class World {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    private final String name;
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Stand-in only: how many particles, sounds and lightning effects were sent. */
    public long particles, sounds, lightning;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getFullTime() {
        return Bukkit.getServer().currentTick();
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The highest block at that column that is not air. */
    public Block getHighestBlockAt(Location location) {
        int x = location.getBlockX();
        int z = location.getBlockZ();
        int y = MAX_Y;
        while (y > MIN_Y && blockDataAt(x, y, z).getMaterial().isAir()) y--;
        return getBlockAt(x, y, z);
    }

    /** Stand-in only: the block data stored at a position. */
    public BlockData blockDataAt(int x, int y, int z) {
        BlockData data = blocks.get(key(x, y, z));
        if (data != null) return data.clone();
        return (y <= 63 ? Material.STONE : Material.AIR).createBlockData();
    }

    /** Stand-in only: stores block data at a position. */
    public void setBlockDataAt(int x, int y, int z, BlockData data) {
        blocks.put(key(x, y, z), data.clone());
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        T entity;
        try {
            entity = clazz.getConstructor(Location.class).newInstance(location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName(), e);
        }
        if (function != null) function.accept(entity);
        entity.addToWorld();
        return entity;
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    /** Stand-in only: the live list of entities in this world. */
    public List<Entity> entityList() {
        return entities;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Entities whose position lies in the box of those half-sizes around the location. */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) found.add(e);
        }
        return found;
    }

    public LightningStrike strikeLightningEffect(Location location) {
        lightning++;
        return new LightningStrike(location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds++;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        particles++;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        particles++;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles++;
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        particles++;
    }
}
