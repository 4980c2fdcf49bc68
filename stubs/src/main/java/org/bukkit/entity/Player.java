// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Stand-in for Bukkit's Player: an online player whose UUID comes from the name (as in offline
 * mode), with food, sneaking, permissions (ops have all) and the messages, titles and action bar
 * it was sent, which the console prints or keeps.
 */
public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private boolean online = true;
    private boolean op;
    private boolean sneaking;
    private int foodLevel = 20;
    private float saturation = 5;
    /** Stand-in only: the last title and action bar this player was sent. */
    public String lastTitle = "", lastActionBar = "";

    public Player(String name, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override public String getName() { return name; }
    public boolean isOnline() { return online; }
    /** Stand-in only: marks the player as gone after quitting. */
    public void setOnline(boolean online) { this.online = online; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    public void setSprinting(boolean sprinting) { }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float value) { saturation = value; }

    @Override
    public boolean isValid() {
        return online && super.isValid();
    }

    @Override
    public boolean hasPermission(String name) {
        return Bukkit.getServer().permissionDefault(name, op);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        lastTitle = ChatColor.stripColor((title == null ? "" : title) + " " + (subtitle == null ? "" : subtitle)).trim();
    }

    /** Paper's action bar message (deprecated there in favour of components). */
    @Deprecated
    public void sendActionBar(String message) {
        lastActionBar = ChatColor.stripColor(message);
    }

    /** As on a server, a teleport fires PlayerTeleportEvent, and a cancelled one leaves the player. */
    @Override
    public boolean teleport(Location target, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled() && super.teleport(event.getTo(), cause);
    }
}
