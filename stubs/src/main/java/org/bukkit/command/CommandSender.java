package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: who sends a command and receives its messages. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    boolean isOp();

    String getName();
}
