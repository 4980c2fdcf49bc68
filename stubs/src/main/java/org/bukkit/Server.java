// Stand-in for Bukkit's Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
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

/**
 * Stand-in for Bukkit's Server: one world, the online players, the scheduler, the plug-in
 * manager, the registered recipes and the permission defaults, all in memory. What the server
 * prints goes to the sink the console gives it.
 */
public class Server {
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Consumer<String> out;
    private long tick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("[console] " + ChatColor.stripColor(message)); }
        @Override public boolean hasPermission(String name) { return true; }
        @Override public boolean isOp() { return true; }
        @Override public String getName() { return "CONSOLE"; }
    };

    public Server(Consumer<String> out) {
        this.out = out;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** As in Bukkit: the exact name, else the online player whose name starts with it most closely. */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player p : players.values()) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    public Player getPlayer(UUID id) {
        for (Player p : players.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    public BlockData createBlockData(Material material, Consumer<BlockData> consumer) {
        BlockData data = material.createBlockData();
        if (consumer != null) consumer.accept(data);
        return data;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new Inventory(owner, type.getDefaultSize(), title);
    }

    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.containsKey(key)) return false;
        recipes.put(key, recipe);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /** Stand-in only: writes a line to the console's output. */
    public void print(String line) {
        out.accept(line);
    }

    /** Stand-in only: the world every player and entity is in. */
    public World world() { return world; }

    /** Stand-in only: how many ticks the server has run. */
    public long currentTick() { return tick; }

    /** Stand-in only: one tick: scheduled tasks, then potion effects count down. */
    public void tick() {
        tick++;
        scheduler.tick();
        for (org.bukkit.entity.Entity e : world.getEntities()) {
            if (e instanceof org.bukkit.entity.LivingEntity l) l.tickEffects();
        }
    }

    /** Stand-in only: adds or removes an online player. */
    public void setOnline(Player player, boolean online) {
        if (online) players.put(player.getName().toLowerCase(Locale.ROOT), player);
        else players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    /** Stand-in only: a permission's default from plugin.yml (true, false, op, not op). */
    public void setPermissionDefault(String permission, String value) {
        permissionDefaults.put(permission, value);
    }

    /** Stand-in only: whether a sender with no permissions set has this one; undeclared ones go to ops. */
    public boolean permissionDefault(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission, "op").toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op", "notop" -> !op;
            default -> op;
        };
    }
}
