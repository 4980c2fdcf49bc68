package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;

/** Stand-in for WorldGuard's SimpleFlagRegistry: the built-in build flag and those plug-ins register. */
public class SimpleFlagRegistry implements FlagRegistry {
    private final Map<String, Flag<?>> flags = new HashMap<>(Map.of(Flags.BUILD.getName(), Flags.BUILD));

    @Override
    public void register(Flag<?> flag) {
        // A name already taken is replaced here, where WorldGuard's registry throws
        // FlagConflictException.
        flags.put(flag.getName().toLowerCase(Locale.ROOT), flag);
    }

    @Override
    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }
}
