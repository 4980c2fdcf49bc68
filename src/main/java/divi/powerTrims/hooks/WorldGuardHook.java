package divi.powerTrims.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Asks WorldGuard whether the plug-in's abilities may be used, and blocks built, where a player
 * stands. Without WorldGuard everything is allowed. WorldGuard's classes are touched only once
 * the flag is registered, as a server without WorldGuard has none of them.
 */
public final class WorldGuardHook {

    /** The flag's name in WorldGuard; a region denying it forbids abilities there. */
    public static final String FLAG_NAME = "trim-abilities";

    /** The plug-in's region flag once registered with WorldGuard; null when there is none. */
    public static StateFlag registeredFlag;

    private WorldGuardHook() {
    }

    /**
     * Registers the plug-in's flag, allowed by default. WorldGuard takes new flags only while
     * plug-ins load, so this runs in onLoad, and only when WorldGuard is present.
     */
    public static void registerFlag() {
        StateFlag flag = new StateFlag(FLAG_NAME, true);
        WorldGuard.getInstance().getFlagRegistry().register(flag);
        registeredFlag = flag;
    }

    /** Whether the hook to WorldGuard is up. */
    public static boolean isHooked() {
        return registeredFlag != null;
    }

    /** Whether the player may use abilities where they stand; a null player is allowed. */
    public static boolean canUseAbilities(Player player) {
        return player == null || !isHooked() || test(player.getLocation(), player, registeredFlag);
    }

    /** Whether blocks may be built at the location, for the player or, with null, for anyone. */
    public static boolean canBuild(Location location, Player player) {
        return !isHooked() || test(location, player, Flags.BUILD);
    }

    private static boolean test(Location location, Player player, StateFlag flag) {
        LocalPlayer subject = player == null ? null : WorldGuardPlugin.inst().wrapPlayer(player);
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testState(BukkitAdapter.adapt(location), subject, flag);
    }
}
