package divi.powerTrims.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * The trim ability cooldowns: when each player's abilities may be used again, and the activator
 * whose registry lists the patterns that have one.
 */
public final class CooldownManager {

    /** The activator, set once PowerTrimss has created it; null before. */
    public AbilityActivator activator;

    /** When each player's trim ability may be used again. */
    public final Cooldowns cooldowns = new Cooldowns();

    /** Per player and pattern, the time in epoch milliseconds from which the ability is ready. */
    public static final class Cooldowns {
        private final Map<UUID, Map<TrimPattern, Long>> readyAt = new HashMap<>();

        /** Sets when the player's ability of that pattern is ready again; 0 makes it ready now. */
        public void set(Player player, TrimPattern pattern, long value) {
            readyAt.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(pattern, value);
        }

        /** Milliseconds until the ability is ready; zero or less when it is. */
        public long remaining(Player player, TrimPattern pattern) {
            return readyAt.getOrDefault(player.getUniqueId(), Map.of()).getOrDefault(pattern, 0L)
                    - System.currentTimeMillis();
        }
    }
}
