package org.bukkit.inventory.meta.trim;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Stand-in for Bukkit's TrimPattern: the armor trim patterns of 1.21. */
public interface TrimPattern extends Keyed {
    /**
     * Built here from the key name alone, where Bukkit looks each one up in the trim pattern
     * registry.
     */
    TrimPattern SENTRY = new Pattern("sentry");
    TrimPattern DUNE = new Pattern("dune");
    TrimPattern COAST = new Pattern("coast");
    TrimPattern WILD = new Pattern("wild");
    TrimPattern WARD = new Pattern("ward");
    TrimPattern EYE = new Pattern("eye");
    TrimPattern VEX = new Pattern("vex");
    TrimPattern TIDE = new Pattern("tide");
    TrimPattern SNOUT = new Pattern("snout");
    TrimPattern RIB = new Pattern("rib");
    TrimPattern SPIRE = new Pattern("spire");
    TrimPattern WAYFINDER = new Pattern("wayfinder");
    TrimPattern SHAPER = new Pattern("shaper");
    TrimPattern SILENCE = new Pattern("silence");
    TrimPattern RAISER = new Pattern("raiser");
    TrimPattern HOST = new Pattern("host");
    TrimPattern FLOW = new Pattern("flow");
    TrimPattern BOLT = new Pattern("bolt");

    /** Stand-in only: a pattern named by its key. */
    record Pattern(String name) implements TrimPattern {
        @Override
        public NamespacedKey getKey() {
            return NamespacedKey.minecraft(name);
        }
    }
}
