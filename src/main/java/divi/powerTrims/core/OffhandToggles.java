package divi.powerTrims.core;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Whether each player activates abilities with the swap-hands (off-hand) key. On unless the
 * player turned it off; the players who did are kept in offhand.yml in the data folder.
 */
public final class OffhandToggles {

    private final JavaPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    public OffhandToggles(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "offhand.yml");
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    /** Whether off-hand activation is on for the player. */
    public boolean isEnabled(UUID player) {
        return data.getBoolean(player.toString(), true);
    }

    /** Turns off-hand activation on or off for the player and saves it. */
    public void setEnabled(UUID player, boolean on) {
        data.set(player.toString(), on ? null : false);
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save offhand.yml: " + e.getMessage());
        }
    }
}
