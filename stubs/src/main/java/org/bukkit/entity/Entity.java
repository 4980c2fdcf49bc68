// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Stand-in for Bukkit's Entity: an in-memory entity with a location, a velocity that only changes
 * when set (the stand-in has no physics), validity and metadata.
 */
public class Entity {
    private final UUID uuid;
    private final EntityType type;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    Location location;
    private Vector velocity = new Vector();
    boolean valid;

    protected Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uuid) {
        this.uuid = uuid;
        this.type = type;
        this.location = location.clone();
    }

    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public double getHeight() { return type.height; }
    public boolean isValid() { return valid; }
    public boolean isDead() { return !valid; }
    /**
     * These setters store nothing here, unlike Bukkit, which keeps each flag on the entity.
     */
    public void setGlowing(boolean glowing) { }
    public void setGravity(boolean gravity) { }
    public void setSilent(boolean silent) { }
    public void setInvulnerable(boolean invulnerable) { }
    public void setCustomNameVisible(boolean visible) { }

    /**
     * Solid ground 0.05 below the feet decides this here, while Bukkit reports the server's own
     * on-ground flag.
     */
    public boolean isOnGround() {
        return location.clone().add(0, -0.05, 0).getBlock().getType().isSolid();
    }

    public boolean teleport(Location target) {
        return teleport(target, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /**
     * This always moves the entity, fires no teleport event and returns true, even after remove,
     * whereas Bukkit returns false for a removed entity or one carrying passengers.
     */
    public boolean teleport(Location target, PlayerTeleportEvent.TeleportCause cause) {
        if (target.getWorld() != getWorld()) {
            getWorld().entityList().remove(this);
            target.getWorld().entityList().add(this);
        }
        location = target.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location = new Location(getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public void remove() {
        valid = false;
        getWorld().entityList().remove(this);
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owner);
    }

    /** Stand-in only: puts the entity into its world, as a real server does after spawning it. */
    public void addToWorld() {
        valid = true;
        getWorld().entityList().add(this);
    }

    /** Stand-in only: which plug-ins' metadata keys the entity holds, for the console's status line. */
    public java.util.Set<String> metadataKeys() {
        java.util.Set<String> keys = new java.util.TreeSet<>();
        metadata.forEach((k, v) -> { if (!v.isEmpty()) keys.add(k); });
        return keys;
    }
}
