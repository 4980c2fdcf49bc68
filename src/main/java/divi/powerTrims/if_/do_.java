package divi.powerTrims.if_;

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
 * number of ticks, so other plug-ins can tell that this one moved them; if__7 and if_.close() end
 * a mark early.
 */
public final class do_ {

    /** The open marks per player and tag. A newer mark of the same tag replaces the older one. */
    private static final Map<UUID, Map<String, if_>> MARKS = new HashMap<>();

    private do_() {
    }

    /** Sets the player's velocity. */
    public static void if__3(Plugin plugin, Player player, Vector velocity, String tag, int ticks) {
        mark(plugin, player, tag, ticks);
        player.setVelocity(velocity);
    }

    /** Launches the player upward at the given speed, keeping the horizontal motion. */
    public static void if__4(Plugin plugin, Player player, double up, String tag, int ticks) {
        if__3(plugin, player, player.getVelocity().setY(up), tag, ticks);
    }

    /**
     * Holds the player for the plug-in until the ticks pass or the returned mark is closed.
     * Unless keepVelocity is set, the player stops moving as the hold begins.
     */
    public static if_ if__5(Plugin plugin, Player player, String tag, int ticks, boolean keepVelocity) {
        if (!keepVelocity) player.setVelocity(new Vector());
        return mark(plugin, player, tag, ticks);
    }

    /** Teleports the player, marked for the tick it takes. */
    public static void if__6(Plugin plugin, Player player, Location to, String tag) {
        mark(plugin, player, tag, 1);
        player.teleport(to);
    }

    /** Ends every mark on the player; the reason names the caller, as a tag does. */
    public static void if__7(Player player, String reason) {
        Map<String, if_> marks = MARKS.get(player.getUniqueId());
        if (marks != null) {
            for (if_ mark : new ArrayList<>(marks.values())) mark.close();
        }
    }

    private static if_ mark(Plugin plugin, Player player, String tag, int ticks) {
        if_ mark = new if_(plugin, player, tag);
        MARKS.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(tag, mark);
        player.setMetadata(tag, new FixedMetadataValue(plugin, true));
        Bukkit.getScheduler().runTaskLater(plugin, mark::close, ticks);
        return mark;
    }

    /**
     * One mark. Closing it removes the tag, unless a newer mark of that tag has replaced it; a
     * second close does nothing.
     */
    public static final class if_ implements AutoCloseable {
        private final Plugin plugin;
        private final Player player;
        private final String tag;

        if_(Plugin plugin, Player player, String tag) {
            this.plugin = plugin;
            this.player = player;
            this.tag = tag;
        }

        @Override
        public void close() {
            Map<String, if_> marks = MARKS.get(player.getUniqueId());
            if (marks == null || marks.get(tag) != this) return;
            marks.remove(tag);
            if (marks.isEmpty()) MARKS.remove(player.getUniqueId());
            player.removeMetadata(tag, plugin);
        }
    }
}
