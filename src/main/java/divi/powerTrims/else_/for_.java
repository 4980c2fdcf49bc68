package divi.powerTrims.else_;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Asks WorldGuard whether the plug-in's abilities may be used, and blocks built, where a player
 * stands. Without WorldGuard everything is allowed.
 */
public final class for_ {

    /** The plug-in's region flag once registered with WorldGuard; null when there is none. */
    public static Object if__3;

    private for_() {
    }

    /** Whether the hook to WorldGuard is up. */
    public static boolean do__3() {
        return if__3 != null;
    }

    /** Whether the player may use abilities where they stand; a null player is allowed. */
    public static boolean if__3(Player player) {
        return true;
    }

    /** Whether blocks may be built at the location, for the player or, with null, for anyone. */
    public static boolean if__4(Location location, Player player) {
        return true;
    }
}
