package org.bukkit.command;

import java.util.List;

/** Stand-in for Bukkit's TabCompleter. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
