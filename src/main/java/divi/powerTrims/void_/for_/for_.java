package divi.powerTrims.void_.for_;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import divi.powerTrims.PowerTrimss;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.Player;

/**
 * The tide trim's settings and per-player state.
 */
public final class for_ {

    /** The players whose water is rising or standing. */
    public final Set<UUID> public_ = ConcurrentHashMap.newKeySet();
    /** The players whose guardians are out. */
    public final Set<UUID> native_ = ConcurrentHashMap.newKeySet();
    /** The players whose guardian trail runs. */
    public final Set<UUID> private_ = ConcurrentHashMap.newKeySet();
    /** Each player's guardians. */
    public final Map<UUID, List<Guardian>> continue_ = new ConcurrentHashMap<>();
    /** Each player's snapshot of the blocks under the water. */
    public final Map<UUID, Map<Location, BlockData>> volatile_ = new ConcurrentHashMap<>();
    /** Water radius, column height, guardian circle radius, guardian height, whirlpool radius. */
    public double long__2, void__2, case__2, char__2, null__2;
    /** Water spokes, guardian count, whirlpool ticks. */
    public int this__2, byte__2, false__2;

    private final PowerTrimss plugin;

    public for_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        loadSettings(settings);
    }

    /** Reads the tide.* settings; called again on reload. */
    public void loadSettings(divi.powerTrims.case_.if_ settings) {
    }

    /** Starts the ability for the player; returns whether it started. */
    public boolean activate(Player player) {
        return false;
    }

    /** Puts back any water still out and removes the guardians. */
    public void restoreAll() {
    }
}
