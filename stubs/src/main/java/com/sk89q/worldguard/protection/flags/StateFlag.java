package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's StateFlag: a flag a region sets to allow or deny, with a default where none is set. */
public class StateFlag extends Flag<StateFlag.State> {
    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    /** ALLOW, or null for a flag that denies by default. */
    public State getDefault() {
        return def ? State.ALLOW : null;
    }

    public enum State { ALLOW, DENY }
}
