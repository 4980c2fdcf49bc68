package divi.powerTrims.gui;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.Messages;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * The trim recipes: each trim's &lt;trim&gt;.custom_dupe crafting recipe from recipes.yml, which
 * duplicates its smithing template, registered with the server; their menu behind /pt recipe,
 * and the editor behind /ptrecipeeditor.
 */
public final class RecipeMenu implements CommandExecutor, Listener {

    private final PowerTrimss plugin;
    private final Settings settings;

    public RecipeMenu(PowerTrimss plugin, Settings settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /** The holder of an open recipe menu: whose recipe it shows, and whether it edits it. */
    private static final class Menu implements InventoryHolder {
        final String trim;
        final boolean editor;
        Inventory inventory;

        Menu(String trim, boolean editor) {
            this.trim = trim;
            this.editor = editor;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    /** Shows a trim's recipe: the 3×3 grid on the left of a chest, the result on the right. */
    public void openRecipe(Player player, String trim) {
        if (!settings.config.getBoolean(trim + ".custom_dupe.enabled")) {
            Messages.error(player, "The " + trim + " recipe is disabled.");
            return;
        }
        open(player, trim, false);
    }

    /** Registers the enabled recipes with the server, replacing the old ones. */
    public void registerRecipes() {
        for (String trim : settings.config.getKeys(false)) {
            if (!settings.config.contains(trim + ".custom_dupe")) continue;
            ShapedRecipe recipe = recipe(trim);
            Bukkit.removeRecipe(recipe.getKey());
            if (settings.config.getBoolean(trim + ".custom_dupe.enabled")) Bukkit.addRecipe(recipe);
        }
    }

    /** The recipe recipes.yml holds for the trim, enabled or not; two templates come out. */
    private ShapedRecipe recipe(String trim) {
        String path = trim + ".custom_dupe.";
        Material template = Material.matchMaterial(trim + "_ARMOR_TRIM_SMITHING_TEMPLATE");
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, trim + "_custom_dupe"), new ItemStack(template, 2));
        recipe.shape(settings.config.getStringList(path + "shape").toArray(new String[0]));
        for (char c : recipe.getIngredientMap().keySet()) {
            recipe.setIngredient(c, Material.matchMaterial(settings.config.getString(path + "ingredients." + c)));
        }
        return recipe;
    }

    /**
     * Opens the trim's recipe: the editor is a dispenser whose nine slots are the grid; the view is
     * a chest with the grid in columns 1-3 and the result in slot 15.
     */
    private void open(Player player, String trim, boolean editor) {
        Menu menu = new Menu(trim, editor);
        ShapedRecipe recipe = recipe(trim);
        menu.inventory = editor
                ? Bukkit.createInventory(menu, InventoryType.DISPENSER, "Edit recipe: " + trim)
                : Bukkit.createInventory(menu, 27, "Recipe: " + trim);
        String[] shape = recipe.getShape();
        for (int row = 0; row < shape.length; row++) {
            for (int col = 0; col < shape[row].length(); col++) {
                ItemStack item = recipe.getIngredientMap().get(shape[row].charAt(col));
                menu.inventory.setItem(editor ? row * 3 + col : row * 9 + col + 1, item);
            }
        }
        if (!editor) menu.inventory.setItem(15, recipe.getResult());
        player.openInventory(menu.inventory);
    }

    /** /ptrecipeeditor &lt;trim&gt;. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }
        if (!player.hasPermission("powertrims.recipeeditor")) {
            player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
            return true;
        }
        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /ptrecipeeditor <trim>");
            return true;
        }
        // Only a trim that recipes.yml holds a recipe for can be edited.
        String trim = args[0].toLowerCase();
        if (!settings.config.contains(trim + ".custom_dupe")) {
            player.sendMessage(ChatColor.RED + "Invalid trim name.");
            return true;
        }
        open(player, trim, true);
        Messages.info(player, "Place the ingredients, then close the menu to save the recipe.");
        return true;
    }

    /** The view's clicks never move items; the editor's move them as in any inventory. */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof Menu menu && !menu.editor) event.setCancelled(true);
    }

    /**
     * Closing the editor saves its grid to recipes.yml, one letter per material in grid order, and
     * registers the recipe again; an empty grid is refused and nothing is saved.
     */
    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu) || !menu.editor) return;
        Player player = (Player) event.getPlayer();
        List<Material> materials = new ArrayList<>();
        List<String> shape = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < 3; col++) {
                ItemStack item = menu.inventory.getItem(row * 3 + col);
                if (item == null || item.getType().isAir()) {
                    line.append(' ');
                    continue;
                }
                if (!materials.contains(item.getType())) materials.add(item.getType());
                line.append((char) ('A' + materials.indexOf(item.getType())));
            }
            shape.add(line.toString());
        }
        if (materials.isEmpty()) {
            Messages.error(player, "A recipe needs at least one ingredient; nothing was saved.");
            return;
        }
        String path = menu.trim + ".custom_dupe.";
        settings.set(path + "shape", shape);
        for (int i = 0; i < materials.size(); i++) {
            settings.set(path + "ingredients." + (char) ('A' + i), materials.get(i).name());
        }
        plugin.reloadPlugin();
        player.sendMessage(ChatColor.GREEN + "The " + menu.trim + " recipe has been saved.");
    }
}
