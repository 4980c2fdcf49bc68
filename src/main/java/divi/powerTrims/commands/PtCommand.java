/*
 * Routes each /pt subcommand to the plug-in's collaborators and offers tab completions for the
 * first two arguments. onCommand lowercases the first argument, copies the rest into subArgs and
 * switches on it. Each branch checks the sender type, permission and argument count before it
 * calls the trust manager, off-hand toggles, cooldown manager, ability activator, config menu or
 * recipe menu. Every path returns true, so Bukkit never prints the command's usage text.
 * TRIM_NAMES is shared by the config and recipe checks and the completions, while the ability
 * subcommand resolves names through the trim pattern registry instead.
 */
package divi.powerTrims.commands;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.AbilityActivator;
import divi.powerTrims.core.CooldownManager;
import divi.powerTrims.core.Messages;
import divi.powerTrims.core.OffhandToggles;
import divi.powerTrims.core.TrustManager;
import divi.powerTrims.gui.ConfigMenu;
import divi.powerTrims.gui.RecipeMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;

public final class PtCommand implements CommandExecutor, TabCompleter {

    private final PowerTrimss plugin;
    private final Settings abilities;
    private final CooldownManager cooldownManager;
    private final TrustManager trustManager;
    private final OffhandToggles offhandToggles;
    private final AbilityActivator abilityActivator;
    private final ConfigMenu configMenu;
    private final RecipeMenu recipeMenu;

    /**
     * The first-argument completions, offered in this order; each entry matches a case label in
     * onCommand.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "help", "reload", "trust", "untrust", "trustlist",
            "resetcooldowns", "toggleoffhand", "ability", "config", "recipe");

    /**
     * All entries are lowercase, which the exact contains check in the recipe branch relies on,
     * since it lowercases its input first.
     */
    private static final List<String> TRIM_NAMES = Arrays.asList(
            "silence", "vex", "ward", "wild", "coast", "dune", "eye", "host", "raiser", "shaper", "rib", "snout", "spire", "tide", "wayfinder", "flow", "bolt", "sentry");

    public PtCommand(PowerTrimss plugin,
                     Settings abilities,
                     CooldownManager cooldownManager,
                     TrustManager trustManager,
                     OffhandToggles offhandToggles,
                     AbilityActivator abilityActivator,
                     ConfigMenu configMenu,
                     RecipeMenu recipeMenu) {
        this.plugin             = plugin;
        this.abilities          = abilities;
        this.cooldownManager    = cooldownManager;
        this.trustManager       = trustManager;
        this.offhandToggles     = offhandToggles;
        this.abilityActivator   = abilityActivator;
        this.configMenu         = configMenu;
        this.recipeMenu         = recipeMenu;
    }

    @Override
    public boolean onCommand(CommandSender sender,
                             Command command,
                             String label,
                             String[] args) {

        // A bare /pt shows the same help as /pt help.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so /pt RELOAD reaches the reload branch.
        // The copy cannot fail here because args has at least one element; for a single argument
        // subArgs is empty.
        String sub       = args[0].toLowerCase();
        String[] subArgs = Arrays.copyOfRange(args, 1, args.length);

        switch (sub) {
            case "help" -> sendHelp(sender);

            case "reload" -> {
                // The permission check comes first, so a refused sender causes no reload of
                // settings or recipes.
                if (!sender.hasPermission("powertrims.reload")) {
                    sender.sendMessage(ChatColor.RED
                            + "You don't have permission to do that.");
                    return true;
                }
                plugin.reloadPlugin();
                sender.sendMessage(ChatColor.GREEN + "PowerTrims has been reloaded.");
            }

            case "trust" -> {
                // The truster's UUID is the key of the trust entry, so the console cannot trust
                // anyone.
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                    return true;
                }
                if (subArgs.length <= 0) {
                    sender.sendMessage(ChatColor.RED + "Usage: /pt trust <player>");
                    return true;
                }
                Player self = (Player) sender;
                // Bukkit looks the name up among online players only, so an offline name gives
                // null and cannot be trusted. Arguments after the first are ignored.
                Player target = Bukkit.getPlayer(subArgs[0]);
                if (target == null) {
                    self.sendMessage(ChatColor.RED + "Player not found.");
                    return true;
                }
                // The sender is passed along so the trust manager can send the reply itself.
                trustManager.trust(
                        self.getUniqueId(),
                        target.getUniqueId(),
                        sender);
            }

            case "untrust" -> {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                    return true;
                }
                if (subArgs.length <= 0) {
                    sender.sendMessage(ChatColor.RED + "Usage: /pt untrust <player>");
                    return true;
                }
                Player self = (Player) sender;
                Player target = Bukkit.getPlayer(subArgs[0]);
                if (target == null) {
                    self.sendMessage(ChatColor.RED + "Player not found.");
                    return true;
                }
                // Same lookup rules as trust: the target must be online.
                trustManager.untrust(
                        self.getUniqueId(),
                        target.getUniqueId(),
                        sender);
            }

            case "trustlist" -> {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                    return true;
                }
                // Lists the trust entries keyed by the sender's own UUID.
                trustManager.sendTrustList(
                        ((Player) sender).getUniqueId(),
                        sender);
            }

            case "resetcooldowns" -> {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                    return true;
                }
                Player self = (Player) sender;
                // Checked after the player check, so the console always gets the players-only
                // message.
                if (!self.hasPermission("powertrims.resetcooldowns")) {
                    self.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
                    return true;
                }
                // Reset cooldowns for every registered ability
                // When cooldownManager.activator is null, the loop is skipped and the confirmation
                // below is still sent.
                if (cooldownManager.activator != null) {
                    // Only patterns registered with the activator are reset; writing 0 for each
                    // lets the next activation of any of them go through at once, as far as this
                    // cooldown is concerned.
                    for (TrimPattern p : cooldownManager.activator.registeredPatterns()) {
                        cooldownManager.cooldowns.set(self, p, 0L);
                    }
                }
                self.sendMessage(ChatColor.GREEN + "All your trim cooldowns have been reset.");
            }

            case "toggleoffhand" -> {
                if (!(sender instanceof Player)) {
                    Messages.error(sender,
                            "This command can only be used by a player.");
                    return true;
                }
                Player self = (Player) sender;
                UUID uuid = self.getUniqueId();
                // Flips the stored flag: enabled becomes disabled and the reverse, and the message
                // below reports the new value.
                boolean current = offhandToggles.isEnabled(uuid);
                boolean next = !current;
                offhandToggles.setEnabled(uuid, next);

                if (next) {
                    Messages.info(self,
                            "Off-hand ability activation has been "
                            + ChatColor.GREEN + "ENABLED"
                            + ChatColor.GRAY + ".");
                } else {
                    Messages.info(self,
                            "Off-hand ability activation has been "
                            + ChatColor.RED + "DISABLED"
                            + ChatColor.GRAY + ".");
                }
            }

            case "ability" -> {
                // The pattern variable binds the cast player for the rest of this branch.
                if (!(sender instanceof Player player)) {
                    Messages.error(sender,
                            "This command can only be used by a player.");
                    return true;
                }
                // With no trim name, the choice is left to abilityActivator.activateWorn.
                if (subArgs.length == 0) {
                    abilityActivator.activateWorn(player);
                    return true;
                }
                // The name is lowercased and placed in the minecraft namespace, so /pt ability
                // Tide looks up minecraft:tide and finds TrimPattern.TIDE. It is not checked
                // against TRIM_NAMES.
                String raw = subArgs[0].toLowerCase();
                NamespacedKey key = NamespacedKey.minecraft(raw);
                TrimPattern pattern = Registry.TRIM_PATTERN.get(key);
                // A name the registry does not know gives null and stops here with an error.
                if (pattern == null) {
                    Messages.error(player, "Invalid trim ability name.");
                    return true;
                }
                // The resolved pattern is handed over as given; any further checks are left to the
                // activator.
                abilityActivator.activate(player, pattern);
            }

            case "config" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(ChatColor.RED + "This command can only be used by players!");
                    return true;
                }
                // The required node comes from the menu, so the command and the menu share one
                // permission.
                String perm = configMenu.permission();
                if (!player.hasPermission(perm)) {
                    player.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
                    player.sendMessage(ChatColor.GRAY + "Required: " + perm);
                    return true;
                }
                // Only the first extra argument is read; any others are ignored.
                if (subArgs.length > 0) {
                    if (subArgs[0].equalsIgnoreCase("help")) {
                        player.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501 " + ChatColor.DARK_PURPLE + "PowerTrims Config" + ChatColor.GOLD + " \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                        player.sendMessage(ChatColor.YELLOW + "/pt config" + ChatColor.GRAY + " — Open the config GUI");
                        player.sendMessage(ChatColor.YELLOW + "/pt config <trim>" + ChatColor.GRAY + " — Open settings for a specific trim");
                        player.sendMessage(ChatColor.YELLOW + "/pt config help" + ChatColor.GRAY + " — Show this help message");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.AQUA + "GUI Controls:");
                        player.sendMessage(ChatColor.GREEN + "  Left-Click" + ChatColor.GRAY + " — Increase value (+1s)");
                        player.sendMessage(ChatColor.RED + "  Right-Click" + ChatColor.GRAY + " — Decrease value (-1s)");
                        player.sendMessage(ChatColor.GOLD + "  Shift-Click" + ChatColor.GRAY + " — Larger changes (±10s)");
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "  Drop (Q)" + ChatColor.GRAY + " — Type value in chat");
                        player.sendMessage(ChatColor.AQUA + "  Middle-Click" + ChatColor.GRAY + " — Reset to default");
                        player.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                        // The match ignores case, and the lookup returns the list's own lowercase
                        // spelling, so /pt config Coast opens the menu with coast.
                        return true;
                    } else if (TRIM_NAMES.stream().anyMatch(t -> t.equalsIgnoreCase(subArgs[0]))) {
                        // Open directly to the specific trim settings menu
                        String trimName = TRIM_NAMES.stream().filter(t -> t.equalsIgnoreCase(subArgs[0])).findFirst().get();
                        configMenu.openTrimMenu(player, trimName);
                    } else {
                        // Neither help nor a known trim name: the player is pointed at the config
                        // help.
                        player.sendMessage(ChatColor.RED + "Unknown argument: " + subArgs[0]);
                        player.sendMessage(ChatColor.GRAY + "Use /pt config help for available commands.");
                    }
                } else {
                    // Open main menu
                    configMenu.openMainMenu(player);
                }
            }

            case "recipe" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(ChatColor.RED + "Only players can use this command.");
                    return true;
                }
                // Exactly one argument is required here, unlike config, which also accepts none.
                if (subArgs.length != 1) {
                    player.sendMessage(ChatColor.RED + "Usage: /pt recipe <trim>");
                    return true;
                }
                String trimName = subArgs[0].toLowerCase();
                // Exact match against the lowercase list, so recipe names are case-insensitive
                // too, e.g. SPIRE becomes spire.
                if (!TRIM_NAMES.contains(trimName)) {
                    player.sendMessage(ChatColor.RED + "Invalid trim name.");
                    return true;
                }
                recipeMenu.openRecipe(player, trimName);
            }

            default -> {
                // The lowercased subcommand is echoed back, so /pt Foo reports foo.
                sender.sendMessage(ChatColor.RED + "Unknown subcommand: " + sub);
                sender.sendMessage(ChatColor.GRAY + "Use " + ChatColor.YELLOW + "/pt help" + ChatColor.GRAY + " for a list of commands.");
            }
        }
        // Every handled subcommand reports its own errors, so true is returned in all cases.
        return true;
    }

    /**
     * Works for any sender, console included, since it only sends text; both the bare /pt and /pt
     * help reach it.
     */
    private static void sendHelp(CommandSender sender) {
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501 " + ChatColor.DARK_PURPLE + "✦ PowerTrims" + ChatColor.GOLD + " \u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.AQUA + "  Player Commands:");
        sender.sendMessage(ChatColor.YELLOW + "  /pt ability [trim]" + ChatColor.GRAY + " — Activate your trim ability");
        sender.sendMessage(ChatColor.YELLOW + "  /pt toggleoffhand" + ChatColor.GRAY + " — Toggle off-hand activation");
        sender.sendMessage(ChatColor.YELLOW + "  /pt trust <player>" + ChatColor.GRAY + " — Trust a player");
        sender.sendMessage(ChatColor.YELLOW + "  /pt untrust <player>" + ChatColor.GRAY + " — Untrust a player");
        sender.sendMessage(ChatColor.YELLOW + "  /pt trustlist" + ChatColor.GRAY + " — View trusted players");
        sender.sendMessage(ChatColor.YELLOW + "  /pt recipe <trim>" + ChatColor.GRAY + " — View a trim's recipe");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.AQUA + "  Admin Commands:");
        sender.sendMessage(ChatColor.YELLOW + "  /pt reload" + ChatColor.GRAY + " — Reload configuration");
        sender.sendMessage(ChatColor.YELLOW + "  /pt resetcooldowns" + ChatColor.GRAY + " — Reset all cooldowns");
        sender.sendMessage(ChatColor.YELLOW + "  /pt config [trim]" + ChatColor.GRAY + " — Open config GUI");
        sender.sendMessage(ChatColor.YELLOW + "  /ptrecipeeditor <trim>" + ChatColor.GRAY + " — Edit a trim's recipe");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender,
                                      Command command,
                                      String alias,
                                      String[] args) {

        List<String> suggestions = new ArrayList<>();
        // Prefix filter on the first argument; an empty prefix lists every subcommand, and t gives
        // trust, trustlist and toggleoffhand.
        if (args.length == 1) {
            String p = args[0].toLowerCase();
            for (String s : SUBCOMMANDS) {
                if (s.startsWith(p)) suggestions.add(s);
            }
            return suggestions;
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            String p   = args[1].toLowerCase();

            switch (sub) {
                // Names are compared in lowercase but suggested with their real spelling, and only
                // online players are listed, matching what trust and untrust can find.
                case "trust", "untrust" -> {
                    // List online players
                    for (Player pl : Bukkit.getOnlinePlayers()) {
                        if (pl.getName().toLowerCase().startsWith(p)) {
                            suggestions.add(pl.getName());
                        }
                    }
                }
                // These suggestions come from TRIM_NAMES, although the command itself accepts any
                // name in the trim pattern registry.
                case "ability" -> {
                    // Trim names
                    for (String t : TRIM_NAMES) {
                        if (t.startsWith(p)) suggestions.add(t);
                    }
                }
                case "recipe" -> {
                    // Trim names
                    for (String t : TRIM_NAMES) {
                        if (t.startsWith(p)) suggestions.add(t);
                    }
                }
                // help is offered before the trim names; an empty prefix gives help plus all 18
                // trims, and s gives silence, shaper, snout, spire and sentry.
                case "config" -> {
                    // Config subcommands and trim names
                    if ("help".startsWith(p)) {
                        suggestions.add("help");
                    }
                    for (String t : TRIM_NAMES) {
                        if (t.startsWith(p)) suggestions.add(t);
                    }
                }
                // Other subcommands take no second argument, so nothing is suggested.
                default -> {
                }
            }
            return suggestions;
        }

        // From the third argument on the list is empty; Bukkit treats an empty list as no
        // suggestions, whereas null would make it suggest player names.
        return suggestions;
    }
}
