package divi.powerTrims.void_.do_;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.scheduler.BukkitTask;

/**
 * The silence trim's settings and per-player state.
 */
public final class int_ {

    public int_(divi.powerTrims.case_.if_ settings) {
        loadSettings(settings);
    }

    /** Reads the silence.* settings; called again on reload. */
    public void loadSettings(divi.powerTrims.case_.if_ settings) {
        class_ = settings.new__2("silence.aura_seconds");
        final_ = settings.try__2("silence.lightning_radius");
        const_ = settings.new__2("silence.spread_radius");
    }

    /** How long the aura lasts, in seconds. */
    public int class_;
    /** The lightning strikes land within twice this many blocks of the player. */
    public double final_;
    /** How far the sculk spreads, in blocks. */
    public int const_;
    /** The running aura task of each player. */
    public final Map<UUID, BukkitTask> strictfp_ = new ConcurrentHashMap<>();
    /** Per player, the original data of each block the spread replaced. */
    public final Map<UUID, Map<Location, BlockData>> return_ = new ConcurrentHashMap<>();
    /** The players whose ability is running. */
    public final Set<UUID> super_ = ConcurrentHashMap.newKeySet();
}
