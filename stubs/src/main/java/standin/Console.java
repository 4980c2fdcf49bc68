// Stand-in for the server itself: a console server that runs one plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Guardian;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The host's part of the stand-in: a console server. It loads one plug-in as a server does
 * (plugin.yml, main class, onLoad, onEnable), then takes typed lines, one a line, and fires the
 * events a real server fires for them. Every message a player or the console receives is printed
 * with the receiver's name and the colour codes stripped. A tick takes 50 ms, as on a server.
 */
public final class Console {
    private final File root;
    private final Server server;
    private final List<String> output = new ArrayList<>();
    private final Map<Player, ItemStack> cursors = new HashMap<>();
    /** Base max health and scale of players who quit, kept for their next join as a server keeps player data. */
    private final Map<String, double[]> savedAttributes = new HashMap<>();
    private JavaPlugin plugin;
    private Map<String, PluginCommand> commands = Map.of();

    /** A server whose plugins/ folder lies under root. */
    public Console(File root) {
        this(root, false);
    }

    /** A server whose plugins/ folder lies under root, with the WorldGuard stand-in loaded and enabled when asked. */
    public Console(File root, boolean worldGuard) {
        this.root = root;
        this.server = new Server(output::add);
        Bukkit.setServer(server);
        if (!worldGuard) return;
        WorldGuard.reset();
        WorldGuardPlugin wg = new WorldGuardPlugin();
        wg.init(server, "WorldGuard", new File(root, "plugins/WorldGuard"), logger("WorldGuard"), Map.of());
        server.getPluginManager().addPlugin(wg);
        wg.setEnabled(true);
    }

    /** Starts the server with the plug-in jar given, in the current folder, and reads lines from standard input. */
    public static void main(String[] args) throws Exception {
        boolean worldGuard = args.length == 2 && args[0].equals("--worldguard");
        if (args.length != (worldGuard ? 2 : 1)) {
            System.err.println("Usage: java -jar standin-server.jar [--worldguard] <plugin.jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), worldGuard);
        console.loadJar(new File(args[args.length - 1]));
        console.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("stop")) break;
            String printed = console.run(line);
            if (!printed.isEmpty()) System.out.println(printed);
        }
        console.stop();
        console.flush();
    }

    private void flush() {
        output.forEach(System.out::println);
        output.clear();
    }

    /** Loads a plug-in jar in its own class loader, as a server does. */
    public void loadJar(File jar) throws IOException {
        load(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Console.class.getClassLoader()));
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, then calls onLoad and onEnable. */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the main class", e);
        }
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, properties) -> {
            Map<String, Object> p = properties == null ? Map.of() : properties;
            PluginCommand pc = new PluginCommand(command, (String) p.get("usage"), plugin);
            commands.put(command.toLowerCase(Locale.ROOT), pc);
            for (Object alias : (List<Object>) p.getOrDefault("aliases", List.of())) commands.put(String.valueOf(alias), pc);
        });
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, properties) ->
                server.setPermissionDefault(node, String.valueOf(properties == null ? "op" : properties.getOrDefault("default", "op"))));
        plugin.init(server, name, new File(root, "plugins/" + name), logger(name), commands);
        this.commands = commands;
        server.getPluginManager().addPlugin(plugin);
        plugin.onLoad();
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while enabling " + name, e);
            plugin.setEnabled(false);
        }
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
                if (record.getThrown() != null) server.print(stackTrace(record.getThrown()));
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        return logger;
    }

    private static String stackTrace(Throwable t) {
        java.io.StringWriter w = new java.io.StringWriter();
        t.printStackTrace(new java.io.PrintWriter(w));
        return w.toString().trim();
    }

    /** Disables the plug-in, as a server does when it stops. */
    public void stop() {
        if (plugin == null || !plugin.isEnabled()) return;
        for (Player p : server.getOnlinePlayers()) p.closeInventory();
        plugin.onDisable();
        plugin.setEnabled(false);
        server.getScheduler().cancelTasks(plugin);
        server.getPluginManager().unregisterAll(plugin);
    }

    /** Runs one typed line and returns what was printed meanwhile. */
    public String run(String line) {
        output.clear();
        try {
            execute(line);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("! " + e.getMessage());
        }
        String printed = String.join("\n", output);
        output.clear();
        return printed;
    }

    private void execute(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) return;
        if (trimmed.startsWith("/")) {
            dispatch(server.getConsoleSender(), line.stripLeading());
            return;
        }
        String[] a = trimmed.split("\\s+");
        switch (a[0]) {
            case "tab" -> complete(server.getConsoleSender(), line.stripLeading().substring(3).stripLeading());
            case "as" -> {
                Player p = player(a[1]);
                String rest = line.stripLeading().substring(2).stripLeading().substring(a[1].length()).stripLeading();
                if (rest.startsWith("tab ")) complete(p, rest.substring(4).stripLeading());
                else if (rest.startsWith("/")) dispatch(p, rest);
                else throw new IllegalArgumentException("as <player> /<command> | as <player> tab /<command>");
            }
            case "op" -> {
                player(a[1]).setOp(true);
                server.print("* " + a[1] + " is now an operator");
            }
            case "join" -> join(a);
            case "quit" -> {
                Player p = player(a[1]);
                fire(new PlayerQuitEvent(p));
                savedAttributes.put(p.getName(), new double[]{p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getBaseValue(),
                        p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_SCALE).getBaseValue()});
                p.closeInventory();
                p.remove();
                p.setOnline(false);
                server.setOnline(p, false);
            }
            case "die" -> die(player(a[1]));
            case "spawn" -> {
                Location at = location(a, 2);
                EntityType type = EntityType.valueOf(a[1].toUpperCase(Locale.ROOT));
                Entity e = type == EntityType.GUARDIAN ? new Guardian(at) : new LivingEntity(type, at);
                e.addToWorld();
                server.print("* spawned " + type + " " + e.getUniqueId());
            }
            case "wear" -> wear(player(a[1]), a[2]);
            case "unwear" -> {
                PlayerInventory inv = player(a[1]).getInventory();
                inv.setHelmet(null);
                inv.setChestplate(null);
                inv.setLeggings(null);
                inv.setBoots(null);
            }
            case "sneak" -> {
                Player p = player(a[1]);
                boolean on = a[2].equals("on");
                if (!fire(new PlayerToggleSneakEvent(p, on))) p.setSneaking(on);
            }
            case "slot" -> {
                Player p = player(a[1]);
                int slot = Integer.parseInt(a[2]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot 0-8");
                if (!fire(new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot))) p.getInventory().setHeldItemSlot(slot);
            }
            case "swap" -> {
                PlayerInventory inv = player(a[1]).getInventory();
                ItemStack main = inv.getItemInMainHand();
                ItemStack off = inv.getItemInOffHand();
                if (!fire(new PlayerSwapHandItemsEvent(inv.getHolder(), off, main))) {
                    // The items read before the event are swapped, so main-hand or off-hand items
                    // that a handler sets on the event are ignored, unlike a server, which places
                    // the event's items.
                    inv.setItemInMainHand(off);
                    inv.setItemInOffHand(main);
                    server.print("* " + a[1] + " swapped hands");
                }
            }
            case "hit" -> hit(player(a[1]), player(a[2]), a.length > 3 ? Double.parseDouble(a[3]) : 1);
            case "pearl" -> {
                Player p = player(a[1]);
                EnderPearl pearl = new EnderPearl(p.getEyeLocation());
                pearl.setShooter(p);
                pearl.addToWorld();
                if (fire(new ProjectileLaunchEvent(pearl))) pearl.remove();
                else server.print("* " + a[1] + " threw an ender pearl");
            }
            case "eat" -> {
                Material m = material(a[2]);
                // Only the message follows an uncancelled event; food, saturation and the
                // inventory are left alone, whereas eating on a server feeds the player and uses
                // up the item.
                if (!fire(new PlayerItemConsumeEvent(player(a[1]), new ItemStack(m)))) server.print("* " + a[1] + " ate " + m);
            }
            case "teleport" -> {
                Player p = player(a[1]);
                if (p.teleport(location(a, 3), PlayerTeleportEvent.TeleportCause.valueOf(a[2].toUpperCase(Locale.ROOT)))) {
                    server.print("* " + a[1] + " teleported to " + p.getLocation());
                } else {
                    server.print("* PlayerTeleportEvent cancelled");
                }
            }
            case "click" -> click(player(a[1]), Integer.parseInt(a[2]), ClickType.valueOf(a[3].toUpperCase(Locale.ROOT)), null);
            case "put" -> click(player(a[1]), Integer.parseInt(a[2]), ClickType.LEFT, new ItemStack(material(a[3])));
            case "close" -> player(a[1]).closeInventory();
            case "chat" -> {
                Player p = player(a[1]);
                String text = trimmed.substring(trimmed.indexOf(a[1], 4) + a[1].length()).strip();
                // The event is built as synchronous, and once it is uncancelled the line goes to
                // every online player as <name> message; a server fires chat typed by a player
                // asynchronously and sends event.getFormat() filled in to event.getRecipients(),
                // so handlers that change the format or the recipients have no effect here.
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, p, text);
                if (!fire(event)) for (Player to : server.getOnlinePlayers()) to.sendMessage("<" + p.getName() + "> " + event.getMessage());
            }
            case "region" -> region(a);
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "status" -> status(player(a[1]));
            case "recipe" -> server.print("* recipe " + a[1] + (server.getRecipe(new NamespacedKey(a[1].split(":")[0], a[1].split(":")[1])) instanceof ShapedRecipe r
                    ? " " + Arrays.toString(r.getShape()) + " " + r.getIngredientMap() + " -> " + r.getResult() : " none"));
            case "blocks" -> {
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]), z = Integer.parseInt(a[3]), r = Integer.parseInt(a[4]);
                Map<Material, Integer> counts = new TreeMap<>();
                for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                    counts.merge(server.world().getBlockAt(x + dx, y + dy, z + dz).getType(), 1, Integer::sum);
                }
                server.print("* blocks " + counts);
            }
            case "setblock" -> server.world().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])).setType(material(a[4]));
            case "entities" -> {
                Map<EntityType, Integer> counts = new TreeMap<>();
                for (Entity e : server.world().getEntities()) counts.merge(e.getType(), 1, Integer::sum);
                server.print("* entities " + counts);
            }
            default -> throw new IllegalArgumentException("Unknown line: " + a[0]);
        }
    }

    /** Fires an event and says so when a handler cancelled it; returns whether it was cancelled. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable c && c.isCancelled();
        if (cancelled) server.print("* " + event.getEventName() + " cancelled");
        return cancelled;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.substring(1).split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = Arrays.stream(parts, 1, parts.length).filter(s -> !s.isEmpty()).toArray(String[]::new);
        try {
            command.execute(sender, parts[0], args);
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Exception executing command '" + commandLine + "'", e);
        }
    }

    /** Tab completion: the words so far, the last one possibly empty after a trailing space. */
    private void complete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.substring(1).split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) throw new IllegalArgumentException("Unknown command " + parts[0]);
        List<String> suggestions = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        server.print("* tab " + suggestions);
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new IllegalArgumentException("No online player " + name);
        return p;
    }

    private Location location(String[] a, int from) {
        return new Location(server.world(), Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("Unknown material " + name);
        return m;
    }

    private void join(String[] a) {
        if (server.getPlayerExact(a[1]) != null) throw new IllegalArgumentException(a[1] + " is already online");
        Location at = a.length > 4 ? location(a, 2) : new Location(server.world(), 0.5, 64, 0.5);
        Player p = new Player(a[1], at);
        // Only base max health and scale carry over to a rejoin; everything else comes from the
        // new Player built here, and the position comes from the line or the default, whereas a
        // server restores the whole saved player, inventory and position included.
        double[] saved = savedAttributes.remove(a[1]);
        if (saved != null) {
            p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(saved[0]);
            p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_SCALE).setBaseValue(saved[1]);
        }
        p.addToWorld();
        server.setOnline(p, true);
        server.print("* " + a[1] + " joined");
        fire(new PlayerJoinEvent(p));
    }

    /** region name x1 y1 z1 x2 y2 z2 flag allow|deny: defines a WorldGuard region and sets a flag in it. */
    private void region(String[] a) {
        if (server.getPluginManager().getPlugin("WorldGuard") == null) throw new IllegalArgumentException("WorldGuard is not loaded (start with --worldguard)");
        if (!(WorldGuard.getInstance().getFlagRegistry().get(a[8]) instanceof StateFlag flag)) throw new IllegalArgumentException("Unknown flag " + a[8]);
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(a[2 + i]);
        WorldGuard.getInstance().getPlatform().getRegionContainer().define(a[1], c[0], c[1], c[2], c[3], c[4], c[5],
                flag, StateFlag.State.valueOf(a[9].toUpperCase(Locale.ROOT)));
        server.print("* region " + a[1] + " " + flag.getName() + " " + a[9]);
    }

    /**
     * Respawns at once where the player fell, clearing effects and refilling health and food; no
     * PlayerRespawnEvent fires and the inventory is kept, whereas a server leaves the player dead
     * until respawn, fires that event, moves them to a spawn point and drops their items unless
     * keepInventory is on.
     */
    private void die(Player p) {
        p.setHealth(0);
        fire(new PlayerDeathEvent(p));
        server.print("* " + p.getName() + " died and respawned");
        for (var effect : p.getActivePotionEffects()) p.removePotionEffect(effect.getType());
        p.setHealth(p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue());
        p.setFoodLevel(20);
    }

    private void hit(Player attacker, Player victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage);
        if (fire(event)) return;
        victim.damage(event.getDamage());
        server.print("* " + victim.getName() + " took " + event.getDamage() + " damage");
        if (victim.getHealth() <= 0) die(victim);
    }

    private void wear(Player p, String trim) {
        TrimPattern pattern = Registry.TRIM_PATTERN.get(NamespacedKey.minecraft(trim.toLowerCase(Locale.ROOT)));
        if (pattern == null) throw new IllegalArgumentException("Unknown trim " + trim);
        ItemStack[] pieces = new ItemStack[4];
        Material[] materials = {Material.NETHERITE_HELMET, Material.NETHERITE_CHESTPLATE, Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS};
        for (int i = 0; i < 4; i++) {
            pieces[i] = new ItemStack(materials[i]);
            ArmorMeta meta = (ArmorMeta) pieces[i].getItemMeta();
            meta.setTrim(new ArmorTrim(TrimMaterial.QUARTZ, pattern));
            pieces[i].setItemMeta(meta);
        }
        PlayerInventory inv = p.getInventory();
        inv.setHelmet(pieces[0]);
        inv.setChestplate(pieces[1]);
        inv.setLeggings(pieces[2]);
        inv.setBoots(pieces[3]);
    }

    /**
     * A click in the open inventory. When no handler cancels it, the item moves as in the game:
     * an empty cursor picks the slot's item up, a full one swaps with it, and a drop throws it away.
     */
    private void click(Player p, int rawSlot, ClickType type, ItemStack cursor) {
        if (!p.hasOpenInventory()) throw new IllegalArgumentException(p.getName() + " has no inventory open");
        InventoryView view = p.getOpenInventory();
        if (cursor == null) cursor = cursors.get(p);
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type, cursor);
        if (fire(event)) return;
        Inventory inv = event.getClickedInventory();
        if (inv == null || !p.hasOpenInventory() || p.getOpenInventory() != view) return;
        int slot = event.getSlot();
        ItemStack there = inv.getItem(slot);
        // Both drop kinds empty the whole slot and no item appears in the world, and every other
        // click type, shift and number keys included, swaps cursor and slot; in the game a drop
        // throws one item, a control-drop throws the stack, and like stacks merge on the cursor.
        if (type == ClickType.DROP || type == ClickType.CONTROL_DROP) {
            inv.setItem(slot, null);
        } else {
            inv.setItem(slot, cursor);
            if (there == null) cursors.remove(p);
            else cursors.put(p, there);
        }
    }

    private void tick(int n) {
        long start = System.nanoTime();
        for (int i = 1; i <= n; i++) {
            server.tick();
            long wait = start + i * 50_000_000L - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void status(Player p) {
        World w = p.getWorld();
        List<String> parts = new ArrayList<>();
        parts.add("health " + p.getHealth() + "/" + p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue());
        parts.add("food " + p.getFoodLevel() + " saturation " + p.getSaturation());
        parts.add("scale " + p.getAttribute(org.bukkit.attribute.Attribute.GENERIC_SCALE).getValue());
        parts.add("at " + p.getLocation() + " velocity " + p.getVelocity());
        parts.add("effects " + p.getActivePotionEffects());
        parts.add("slot " + p.getInventory().getHeldItemSlot() + (p.isSneaking() ? " sneaking" : ""));
        if (p.hasOpenInventory()) {
            Inventory top = p.getOpenInventory().getTopInventory();
            Map<Integer, ItemStack> items = new TreeMap<>();
            for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) items.put(i, top.getItem(i));
            parts.add("open \"" + org.bukkit.ChatColor.stripColor(p.getOpenInventory().getTitle()) + "\" " + items);
        }
        if (cursors.containsKey(p)) parts.add("cursor " + cursors.get(p));
        if (!p.metadataKeys().isEmpty()) parts.add("marks " + p.metadataKeys());
        parts.add("title \"" + p.lastTitle + "\" action bar \"" + p.lastActionBar + "\"");
        server.print("* " + p.getName() + ": " + String.join(", ", parts) + " (world " + w.getName() + ")");
    }
}
