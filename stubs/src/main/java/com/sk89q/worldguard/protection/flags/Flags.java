package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's Flags: the built-in flags, of which only BUILD is called. */
public final class Flags {
    public static final StateFlag BUILD = new StateFlag("build", true);

    private Flags() {
    }
}
