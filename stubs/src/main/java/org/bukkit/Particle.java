package org.bukkit;

/** Stand-in for Bukkit's Particle: the particles the plug-in spawns. The stand-in world only counts them. */
public enum Particle {
    BLOCK, BUBBLE_COLUMN_UP, BUBBLE_POP, COMPOSTER, DRIPPING_WATER, DUST_COLOR_TRANSITION,
    ELECTRIC_SPARK, ENCHANT, END_ROD, EXPLOSION, EXPLOSION_EMITTER, FALLING_SPORE_BLOSSOM,
    FALLING_WATER, HAPPY_VILLAGER, HEART, LAVA, SCULK_CHARGE_POP, SCULK_SOUL, SMOKE, SPLASH,
    SPORE_BLOSSOM_AIR, SWEEP_ATTACK, WITCH;

    /** Stand-in for Bukkit's dust transition options: two colours and a size. */
    public static class DustTransition {
        public DustTransition(Color fromColor, Color toColor, float size) {
        }
    }
}
