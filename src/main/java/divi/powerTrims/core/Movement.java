package divi.powerTrims.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Moves players for the trims. Each move marks the player with a metadata tag for the given
 * number of ticks, so other plug-ins can tell that this one moved them; clearMarks and Mark.close()
 * end a mark early.
 */
public final class Movement {

    /** The open marks per player and tag. A newer mark of the same tag replaces the older one. */
    private static final Map<UUID, Map<String, Mark>> MARKS = new HashMap<>();

    private Movement() {
    }

    /** Sets the player's velocity. */
    public static void setVelocity(Plugin plugin, Player player, Vector velocity, String tag, int ticks) {
        mark(plugin, player, tag, ticks);
        player.setVelocity(velocity);
    }

    /** Launches the player upward at the given speed, keeping the horizontal motion. */
    public static void launch(Plugin plugin, Player player, double up, String tag, int ticks) {
        setVelocity(plugin, player, player.getVelocity().setY(up), tag, ticks);
    }

    /**
     * Holds the player for the plug-in until the ticks pass or the returned mark is closed.
     * Unless keepVelocity is set, the player stops moving as the hold begins.
     */
    public static Mark hold(Plugin plugin, Player player, String tag, int ticks, boolean keepVelocity) {
        if (!keepVelocity) player.setVelocity(new Vector());
        return mark(plugin, player, tag, ticks);
    }

    /** Teleports the player, marked for the tick it takes. */
    public static void teleport(Plugin plugin, Player player, Location to, String tag) {
        mark(plugin, player, tag, 1);
        player.teleport(to);
    }

    /** Ends every mark on the player; the reason names the caller, as a tag does. */
    public static void clearMarks(Player player, String reason) {
        Map<String, Mark> marks = MARKS.get(player.getUniqueId());
        if (marks != null) {
            for (Mark mark : new ArrayList<>(marks.values())) mark.close();
        }
    }

    private static Mark mark(Plugin plugin, Player player, String tag, int ticks) {
        Mark mark = new Mark(plugin, player, tag);
        MARKS.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(tag, mark);
        player.setMetadata(tag, new FixedMetadataValue(plugin, true));
        Bukkit.getScheduler().runTaskLater(plugin, mark::close, ticks);
        return mark;
    }

    /**
     * One mark. Closing it removes the tag, unless a newer mark of that tag has replaced it; a
     * second close does nothing.
     */
    public static final class Mark implements AutoCloseable {
        private final Plugin plugin;
        private final Player player;
        private final String tag;

        Mark(Plugin plugin, Player player, String tag) {
            this.plugin = plugin;
            this.player = player;
            this.tag = tag;
        }

        @Override
        public void close() {
            Map<String, Mark> marks = MARKS.get(player.getUniqueId());
            if (marks == null || marks.get(tag) != this) return;
            marks.remove(tag);
            if (marks.isEmpty()) MARKS.remove(player.getUniqueId());
            player.removeMetadata(tag, plugin);
        }
    }
}
