package divi.powerTrims.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Each player's trusted players, whom their trim abilities spare. Kept in trust.yml in the data
 * folder as owner UUID, then trusted UUID with the name it had when trusted.
 */
public final class TrustManager {

    private final JavaPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    public TrustManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "trust.yml");
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    /** Trusts target for owner; refuses owner themselves and one already trusted. */
    public void trust(UUID owner, UUID target, CommandSender sender) {
        String name = nameOf(owner, target);
        if (owner.equals(target)) {
            Messages.error(sender, "You cannot trust yourself.");
            return;
        }
        if (isTrusted(owner, target)) {
            Messages.error(sender, name + " is already trusted.");
            return;
        }
        data.set(owner + "." + target, name);
        save();
        sender.sendMessage(ChatColor.GREEN + "You now trust " + name + ".");
    }

    /** Stops trusting target; refuses one not trusted. */
    public void untrust(UUID owner, UUID target, CommandSender sender) {
        String name = nameOf(owner, target);
        if (!isTrusted(owner, target)) {
            Messages.error(sender, name + " is not trusted.");
            return;
        }
        data.set(owner + "." + target, null);
        save();
        sender.sendMessage(ChatColor.GREEN + "You no longer trust " + name + ".");
    }

    /** Lists the names owner trusts, or says there are none. */
    public void sendTrustList(UUID owner, CommandSender sender) {
        ConfigurationSection trusted = data.getConfigurationSection(owner.toString());
        List<String> names = new ArrayList<>();
        if (trusted != null) {
            for (String target : trusted.getKeys(false)) names.add(trusted.getString(target));
        }
        if (names.isEmpty()) {
            sender.sendMessage(ChatColor.GRAY + "You don't trust anyone.");
            return;
        }
        sender.sendMessage(ChatColor.GREEN + "Trusted players: " + ChatColor.GRAY + String.join(", ", names));
    }

    /** Whether owner trusts target. */
    public boolean isTrusted(UUID owner, UUID target) {
        return data.contains(owner + "." + target);
    }

    /** The online player's name, else the name stored when trusted. */
    private String nameOf(UUID owner, UUID target) {
        Player online = Bukkit.getPlayer(target);
        return online != null ? online.getName() : data.getString(owner + "." + target, target.toString());
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save trust.yml: " + e.getMessage());
        }
    }
}
