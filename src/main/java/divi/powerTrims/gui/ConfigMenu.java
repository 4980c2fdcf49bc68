package divi.powerTrims.gui;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.Messages;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The settings menu behind /pt config: a main menu of the trims that have settings in
 * armor-trims.yml, and per trim a menu of its numeric settings. Clicks step a value, reset it or
 * ask for it in chat; every change is saved to its file and reloaded at once.
 */
public final class ConfigMenu implements Listener {

    private final PowerTrimss plugin;
    private final Settings settings;
    /** Players whose next chat line is a value, with the path it is for. Chat comes async. */
    private final Map<UUID, String> awaiting = new ConcurrentHashMap<>();

    /** Marks an open menu: trim is null in the main menu; keys holds what each slot shows. */
    private static final class Menu implements InventoryHolder {
        final String trim;
        final List<String> keys;
        Inventory inventory;

        Menu(String trim, List<String> keys) {
            this.trim = trim;
            this.keys = keys;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    public ConfigMenu(PowerTrimss plugin, Settings settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /** The permission node the menu needs. */
    public String permission() {
        return "powertrims.config";
    }

    /**
     * Opens the main menu: the trims /pt config accepts, in its order (its completions after
     * "config", where "help" has no settings), that have settings in armor-trims.yml.
     */
    public void openMainMenu(Player player) {
        List<String> trims = plugin.getCommand("pt").tabComplete(player, "pt", new String[]{"config", ""}).stream()
                .filter(t -> !settings.numericSettings(t).isEmpty()).toList();
        Menu menu = open(player, null, trims, "PowerTrims Config");
        for (int i = 0; i < trims.size(); i++) {
            String trim = trims.get(i);
            menu.inventory.setItem(i, item(Material.valueOf(trim.toUpperCase(Locale.ROOT) + "_ARMOR_TRIM_SMITHING_TEMPLATE"),
                    ChatColor.GOLD + trim, ChatColor.GRAY + "" + settings.numericSettings(trim).size() + " settings"));
        }
    }

    /** Opens one trim's settings. */
    public void openTrimMenu(Player player, String trim) {
        fill(open(player, trim, settings.numericSettings(trim), "PowerTrims Config - " + trim));
    }

    private Menu open(Player player, String trim, List<String> keys, String title) {
        Menu menu = new Menu(trim, keys);
        menu.inventory = Bukkit.createInventory(menu, Math.max(9, (keys.size() + 8) / 9 * 9), ChatColor.DARK_PURPLE + title);
        player.openInventory(menu.inventory);
        return menu;
    }

    /** Shows each setting with its current value and bundled default. */
    private void fill(Menu menu) {
        for (int i = 0; i < menu.keys.size(); i++) {
            String path = menu.keys.get(i);
            menu.inventory.setItem(i, item(Material.PAPER,
                    ChatColor.YELLOW + path + ChatColor.GRAY + " = " + ChatColor.WHITE + settings.config.get(path),
                    ChatColor.GRAY + "Default: " + settings.config.getDefaults().get(path)));
        }
    }

    private static ItemStack item(Material material, String name, String lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(List.of(lore));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Never lets an item move. Opening or closing a menu waits for the next tick, as Bukkit asks
     * of click handlers.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) return;
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= menu.keys.size()) return;
        Player player = (Player) event.getWhoClicked();
        String key = menu.keys.get(slot);
        if (menu.trim == null) {
            Bukkit.getScheduler().runTask(plugin, () -> openTrimMenu(player, key));
            return;
        }
        // A step is one second in the setting's unit.
        double step = key.endsWith("_ms") ? 1000 : key.endsWith("_ticks") ? 20 : 1;
        double value = ((Number) settings.config.get(key)).doubleValue();
        switch (event.getClick()) {
            case LEFT -> save(player, key, value + step);
            case RIGHT -> save(player, key, value - step);
            case SHIFT_LEFT -> save(player, key, value + 10 * step);
            case SHIFT_RIGHT -> save(player, key, value - 10 * step);
            case MIDDLE -> {
                if (settings.config.getDefaults().get(key) instanceof Number d) save(player, key, d.doubleValue());
            }
            case DROP, CONTROL_DROP -> {
                awaiting.put(player.getUniqueId(), key);
                Bukkit.getScheduler().runTask(plugin, player::closeInventory);
                Messages.info(player, "Type the new value of " + key + " in chat.");
            }
            default -> {
            }
        }
        fill(menu);
    }

    /** Takes the awaited value from the chat line, which is not broadcast, then reopens the menu. */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        String path = awaiting.remove(event.getPlayer().getUniqueId());
        if (path == null) return;
        event.setCancelled(true);
        Player player = event.getPlayer();
        String text = event.getMessage().trim();
        Bukkit.getScheduler().runTask(plugin, () -> {
            try {
                save(player, path, Double.parseDouble(text));
            } catch (NumberFormatException e) {
                Messages.error(player, "Not a number: " + text);
            }
            openTrimMenu(player, path.substring(0, path.indexOf('.')));
        });
    }

    /** Writes the value in the setting's own type and applies it as /pt reload does. */
    private void save(Player player, String path, double value) {
        Object old = settings.config.get(path);
        Object typed = old instanceof Double ? (Object) value
                : old instanceof Integer ? (Object) (int) Math.round(value) : (Object) Math.round(value);
        settings.set(path, typed);
        plugin.reloadPlugin();
        player.sendMessage(ChatColor.GREEN + path + " set to " + typed + ".");
    }
}
