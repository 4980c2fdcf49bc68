package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.flags.registry.SimpleFlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

/** Stand-in for WorldGuard's WorldGuard: the entry point holding the flag registry and the platform. */
public final class WorldGuard {
    private static WorldGuard instance = new WorldGuard();
    private final FlagRegistry flagRegistry = new SimpleFlagRegistry();
    private final RegionContainer regionContainer = new RegionContainer();
    private final WorldGuardPlatform platform = () -> regionContainer;

    public static WorldGuard getInstance() {
        return instance;
    }

    /** Stand-in only: a fresh instance with no flags of plug-ins and no regions, as a server start has. */
    public static void reset() {
        instance = new WorldGuard();
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
