package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

/** Stand-in for WorldGuard's WorldGuardPlatform: the server side, with its regions. */
public interface WorldGuardPlatform {
    RegionContainer getRegionContainer();
}
