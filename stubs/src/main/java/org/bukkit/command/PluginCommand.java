package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's PluginCommand: a command from plugin.yml, run by the plug-in's executor. */
public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owner = owner;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; like Bukkit, a false result sends the usage text from plugin.yml. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        boolean ok = executor.onCommand(sender, this, label, args);
        if (!ok && getUsage() != null) sender.sendMessage(getUsage().replace("<command>", label));
        return ok;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }
}
