package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

/** Stand-in for WorldGuard's FlagRegistry: the flags by name, which plug-ins add to while they load. */
public interface FlagRegistry {
    void register(Flag<?> flag);

    Flag<?> get(String name);
}
