package org.bukkit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.meta.trim.TrimPattern;

/** Stand-in for Bukkit's Registry: keyed values looked up by key; here the trim patterns. */
public final class Registry<T extends Keyed> implements Iterable<T> {
    /**
     * Fixed to these eighteen patterns, whereas Bukkit's trim registry is filled by the server and
     * can include patterns that data packs add.
     */
    public static final Registry<TrimPattern> TRIM_PATTERN = new Registry<>(TrimPattern.SENTRY,
            TrimPattern.DUNE, TrimPattern.COAST, TrimPattern.WILD, TrimPattern.WARD, TrimPattern.EYE,
            TrimPattern.VEX, TrimPattern.TIDE, TrimPattern.SNOUT, TrimPattern.RIB, TrimPattern.SPIRE,
            TrimPattern.WAYFINDER, TrimPattern.SHAPER, TrimPattern.SILENCE, TrimPattern.RAISER,
            TrimPattern.HOST, TrimPattern.FLOW, TrimPattern.BOLT);
    private final Map<NamespacedKey, T> values = new LinkedHashMap<>();

    @SafeVarargs
    private Registry(T... entries) {
        for (T entry : entries) values.put(entry.getKey(), entry);
    }

    public T get(NamespacedKey key) {
        return values.get(key);
    }

    @Override
    public Iterator<T> iterator() {
        return values.values().iterator();
    }
}
