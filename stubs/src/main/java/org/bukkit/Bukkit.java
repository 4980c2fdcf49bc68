// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.function.Consumer;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's Bukkit: static access to the one running Server. */
public final class Bukkit {
    /**
     * Bukkit's setServer refuses a second server, but the setter here replaces this field every
     * time.
     */
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Set by the console when it starts a server. */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static Player getPlayer(java.util.UUID id) { return server.getPlayer(id); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static BlockData createBlockData(Material material, Consumer<BlockData> consumer) { return server.createBlockData(material, consumer); }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }
    public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) { return server.createInventory(owner, type, title); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
    public static boolean removeRecipe(NamespacedKey key) { return server.removeRecipe(key); }
    public static Recipe getRecipe(NamespacedKey key) { return server.getRecipe(key); }
}
