package divi.powerTrims.abilities.silence;

import divi.powerTrims.config.Settings;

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
public final class SilenceState {

    public SilenceState(Settings settings) {
        loadSettings(settings);
    }

    /** Reads the silence.* settings; called again on reload. */
    public void loadSettings(Settings settings) {
        auraSeconds = settings.getInt("silence.aura_seconds");
        lightningRadius = settings.getDouble("silence.lightning_radius");
        spreadRadius = settings.getInt("silence.spread_radius");
    }

    /** How long the aura lasts, in seconds. */
    public int auraSeconds;
    /** The lightning strikes land within twice this many blocks of the player. */
    public double lightningRadius;
    /** How far the sculk spreads, in blocks. */
    public int spreadRadius;
    /** The running aura task of each player. */
    public final Map<UUID, BukkitTask> auraTasks = new ConcurrentHashMap<>();
    /** Per player, the original data of each block the spread replaced. */
    public final Map<UUID, Map<Location, BlockData>> replacedBlocks = new ConcurrentHashMap<>();
    /** The players whose ability is running. */
    public final Set<UUID> active = ConcurrentHashMap.newKeySet();
}
