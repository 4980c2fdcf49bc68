package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

/**
 * Stand-in for WorldGuard's RegionQuery. A flag is denied where any region holding the location
 * denies it, allowed where one allows it, and otherwise takes its default.
 */
public class RegionQuery {
    private final RegionContainer container;

    RegionQuery(RegionContainer container) {
        this.container = container;
    }

    /** Whether every flag given is allowed at the location for the player (who may be null). */
    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            StateFlag.State state = flag.getDefault();
            for (RegionContainer.Region region : container.regions.values()) {
                StateFlag.State set = region.flags().get(flag);
                if (set == null || !region.contains(location)) continue;
                if (set == StateFlag.State.DENY) return false;
                state = set;
            }
            if (state != StateFlag.State.ALLOW) return false;
        }
        return true;
    }
}
