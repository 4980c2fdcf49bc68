/*
 * Only five effect types exist here, whereas Bukkit's PotionEffectType defines every vanilla
 * effect.
 */
package org.bukkit.potion;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's PotionEffectType: the effects the plug-in gives. */
public final class PotionEffectType implements Keyed {
    public static final PotionEffectType SLOWNESS = new PotionEffectType("slowness");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("jump_boost");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("weakness");
    public static final PotionEffectType WITHER = new PotionEffectType("wither");
    public static final PotionEffectType DARKNESS = new PotionEffectType("darkness");
    private final NamespacedKey key;

    private PotionEffectType(String name) {
        key = NamespacedKey.minecraft(name);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
