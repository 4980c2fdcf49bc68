package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's Flag: a named setting of a region. */
public abstract class Flag<T> {
    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
