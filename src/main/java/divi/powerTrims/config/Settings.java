package divi.powerTrims.config;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's settings: the merged view of the split config files, whose reads fall back to
 * the bundled defaults.
 */
public final class Settings {

    private final ConfigManager configManager;

    /**
     * The merged config. ConfigManager makes a new object on every reload, so reload() takes the
     * new one here.
     */
    public YamlConfiguration config;

    public Settings(ConfigManager configManager) {
        this.configManager = configManager;
        this.config = configManager.config;
    }

    /** Reloads the config files and takes the new merged config. */
    public void reload() {
        configManager.reload();
        config = configManager.config;
    }

    /**
     * Writes a setting into the split file it belongs to and saves that file. The merged config
     * changes only with the next reload().
     */
    public void set(String path, Object value) {
        ConfigManager.ConfigFile file = ConfigManager.categoryOf(path);
        YamlConfiguration loaded = configManager.loadedConfigs.get(file);
        loaded.set(path, value);
        configManager.saveCategory(file, loaded);
    }

    /** The paths of the numeric settings under &lt;trim&gt;. in armor-trims.yml, in file order. */
    public List<String> numericSettings(String trim) {
        ConfigurationSection section = configManager.loadedConfigs.get(ConfigManager.ConfigFile.ARMOR_TRIMS)
                .getConfigurationSection(trim);
        if (section == null) return List.of();
        return section.getKeys(true).stream().filter(k -> section.get(k) instanceof Number).map(k -> trim + "." + k).toList();
    }

    /** A long setting, such as a duration in seconds or milliseconds. */
    public long getLong(String path) {
        return config.getLong(path);
    }

    /** A decimal setting. */
    public double getDouble(String path) {
        return config.getDouble(path);
    }

    /** A whole-number setting, such as a duration in ticks. */
    public int getInt(String path) {
        return config.getInt(path);
    }

    /** Whether trims.yml enables the trim's ability (abilities.&lt;trim&gt;). */
    public boolean isAbilityEnabled(String trim) {
        return config.getBoolean("abilities." + trim);
    }
}
