package divi.powerTrims.core;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends the plug-in's error and info lines, so every branch words them in the same colours.
 */
public final class Messages {

    private Messages() {
    }

    /** An error line, in red. */
    public static void error(CommandSender sender, String message) {
        sender.sendMessage(ChatColor.RED + message);
    }

    /** An info line, in gray; colours inside the message go back to gray with ChatColor.GRAY. */
    public static void info(Player player, String message) {
        player.sendMessage(ChatColor.GRAY + message);
    }
}
