// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Stand-in for Bukkit's LivingEntity: health under a max-health attribute, a scale attribute and
 * potion effects that the stand-in server counts down each tick.
 */
public class LivingEntity extends Entity implements ProjectileSource {
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final AttributeInstance scale = new AttributeInstance(1);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    protected LivingEntity(EntityType type, Location location, java.util.UUID uuid) {
        super(type, location, uuid);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return switch (attribute) {
            case GENERIC_MAX_HEALTH -> maxHealth;
            case GENERIC_SCALE -> scale;
        };
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + "(" + health + ")");
        }
        this.health = health;
    }

    public void damage(double amount) {
        // Subtracts directly, floored at 0, with no damage event or armor, unlike Bukkit's damage.
        health = Math.max(0, health - amount);
    }

    @Override
    public boolean isDead() {
        return health <= 0 || super.isDead();
    }

    public Location getEyeLocation() {
        // Eye height is fixed at 0.9 of the height here, whereas Bukkit uses each entity type's
        // own eye height.
        return getLocation().add(0, getHeight() * 0.9, 0);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Stand-in only: one server tick of the effects' durations. */
    public void tickEffects() {
        effects.replaceAll((t, e) -> new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }

    /**
     * These bodies are empty, so the settings are ignored here, unlike Bukkit, which applies them.
     */
    public void setAI(boolean ai) { }
    public void setCollidable(boolean collidable) { }
    public void setRemoveWhenFarAway(boolean remove) { }
}
