/*
 * Keeps the plugin's settings split across several YAML files under the data folder's config
 * directory and builds one merged view of them. Each reload creates the directories and moves or
 * merges older flat experimental files into the experimental subfolder. It then writes bundled
 * copies of any missing files and folds a legacy config.yml into the split files when nothing
 * existed yet or it is newer. Finally it loads each file, tops it up with bundled defaults and
 * merges everything into `config`. In the lite build every experimental file is skipped at each of
 * these steps.
 */
package divi.powerTrims.config;

import divi.powerTrims.PowerTrimss;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    /**
     * Each constant pairs a path relative to the config directory with the bundled resource path,
     * which is the same path under "config/"; the experimental flag marks the files the lite build
     * skips.
     */
    enum ConfigFile {
        GENERAL("general.yml", "config/general.yml", false),
        TRIMS("trims.yml", "config/trims.yml", false),
        RECIPES("recipes.yml", "config/recipes.yml", false),
        ARMOR_TRIMS("armor-trims.yml", "config/armor-trims.yml", false),
        MIXING("experimental/mixing.yml", "config/experimental/mixing.yml", true),
        EXPERIMENTAL("experimental/progression.yml", "config/experimental/progression.yml", true),
        TOOL_TRIMS("experimental/tool-trims.yml", "config/experimental/tool-trims.yml", true);

        final String fileName;
        final String resourcePath;
        final boolean experimental;

        ConfigFile(String fileName, String resourcePath, boolean experimental) {
            this.fileName = fileName;
            this.resourcePath = resourcePath;
            this.experimental = experimental;
        }
    }

    /**
     * Top-level keys that categoryOf routes to general.yml; isLegacyConfig also uses them to
     * recognise an old single-file config.yml.
     */
    private static final Set<String> GENERAL_KEYS = Set.of(
        "settings",
        "config-gui",
        "cooldown-display",
        "web-address",
        "web-port",
        "upgrades",
        "anticheat"
    );

    /**
     * Top-level keys routed to armor-trims.yml, except their custom_dupe subtrees, which
     * categoryOf sends to recipes.yml.
     */
    private static final Set<String> ARMOR_KEYS = Set.of(
        "sentry",
        "silence",
        "vex",
        "ward",
        "wild",
        "coast",
        "dune",
        "eye",
        "host",
        "raiser",
        "shaper",
        "rib",
        "snout",
        "spire",
        "tide",
        "wayfinder",
        "flow",
        "bolt"
    );

    private final JavaPlugin plugin;
    private final File configDir;
    /**
     * Filled once by the constructor with an entry for every constant, skipped ones included, so
     * lookups by constant find a file.
     */
    private final Map<ConfigFile, File> files = new EnumMap<>(ConfigFile.class);
    /**
     * Rebuilt by each loadConfigs and holds only the files that are not skipped.
     */
    final Map<ConfigFile, YamlConfiguration> loadedConfigs = new EnumMap<>(ConfigFile.class);
    /**
     * Replaced by a new instance on every reload, so a reference kept from before a reload goes on
     * showing the old values.
     */
    public YamlConfiguration config = new YamlConfiguration();
    private YamlConfiguration defaultsConfig = new YamlConfiguration();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.configDir = new File(plugin.getDataFolder(), "config");
        for (ConfigFile cfg : ConfigFile.values()) {
            files.put(cfg, new File(configDir, cfg.fileName));
        }
        // Runs the full reload, including disk writes, so the manager is ready as soon as it is
        // constructed.
        reload();
    }

    public void reload() {
        ensureDirectories();
        // Computed before migrateLegacyFiles and saveMissingResources, because once a moved legacy
        // file or the bundled files are written a split file exists and this would be false, and
        // the files just written would be newer than any legacy config.yml.
        boolean fresh = Arrays.stream(ConfigFile.values())
            .filter(cf -> !isSkipped(cf))
            .map(files::get)
            .filter(File::exists)
            .count() == 0;
        // Files that don't exist report 0, and orElse is never reached since the constructor
        // fills every entry.
        long newestSplit = files.values().stream()
            .mapToLong(File::lastModified)
            .max()
            .orElse(0L);
        // Must run before saveMissingResources; otherwise the bundled copies would already occupy
        // the targets, and old files would be merged and archived instead of simply moved into
        // place.
        migrateLegacyFiles();
        saveMissingResources();
        // The legacy file sits in the data folder root, not in the config directory.
        File legacy = new File(plugin.getDataFolder(), "config.yml");
        if (shouldMigrateLegacy(legacy, fresh, newestSplit)) {
            migrateLegacyConfigYml(legacy, fresh);
        }
        // Runs last so it reads the files as left by every migration step above.
        loadConfigs();
    }

    private void ensureDirectories() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        // The lite build writes no experimental files, so it gets no experimental subfolder
        // either.
        if (!isModrinthLite()) {
            File subdir = new File(configDir, "experimental");
            if (!subdir.exists()) {
                subdir.mkdirs();
            }
        }
    }

    private void migrateLegacyFiles() {
        if (isModrinthLite()) return;
        migrateLegacyFile(ConfigFile.MIXING, "mixing.yml");
        migrateLegacyFile(ConfigFile.TOOL_TRIMS, "tool-trims.yml");
        // The old experimental.yml becomes experimental/progression.yml.
        migrateLegacyFile(ConfigFile.EXPERIMENTAL, "experimental.yml");
    }

    /**
     * Has three outcomes: with no old file it does nothing; with no target it moves the old file
     * into place; with both present it merges the old file only if it is newer and then archives
     * it under _legacy. A failed move returns early and leaves the old file in place, so the next
     * reload tries again.
     */
    private void migrateLegacyFile(ConfigFile file, String legacyName) {
        File legacy = new File(configDir, legacyName);
        if (!legacy.exists() || legacy.isDirectory()) {
            return;
        }
        File target = files.get(file);
        if (target == null) {
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!target.exists()) {
            try {
                Files.move(legacy.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Backslashes are replaced so the logged path reads the same on Windows, e.g.
                // "experimental/mixing.yml".
                String relative = configDir.toPath().relativize(target.toPath()).toString().replace('\\', '/');
                plugin.getLogger().info("Moved legacy " + legacyName + " to /config/" + relative);
                return;
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to move legacy " + legacyName + ": " + e.getMessage());
                return;
            }
        }
        // copyValues overwrites target leaves with the old file's values, and keys found only in
        // the target keep their values. An older old file is not merged, yet it is still archived
        // below, as is one whose merge failed.
        if (legacy.lastModified() > target.lastModified()) {
            try {
                YamlConfiguration legacyConfig = YamlConfiguration.loadConfiguration(legacy);
                YamlConfiguration targetConfig = YamlConfiguration.loadConfiguration(target);
                copyValues(targetConfig, legacyConfig);
                targetConfig.save(target);
                String relative = configDir.toPath().relativize(target.toPath()).toString().replace('\\', '/');
                plugin.getLogger().info("Merged newer legacy " + legacyName + " into /config/" + relative);
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to merge legacy " + legacyName + ": " + e.getMessage());
            }
        }
        // Both files existed: keep the old one aside under _legacy with a timestamp
        File legacyDir = new File(parent, "_legacy");
        if (!legacyDir.exists()) {
            legacyDir.mkdirs();
        }
        // The millisecond timestamp gives each archive a distinct name, e.g.
        // "mixing.yml.migrated-" followed by the current time, so repeated archives do not
        // collide.
        String suffix = legacy.getName() + ".migrated-" + System.currentTimeMillis();
        File archive = new File(legacyDir, suffix);
        try {
            Files.move(legacy.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to archive legacy " + legacyName + ": " + e.getMessage());
        }
    }

    /**
     * saveResource with replace set to false writes "config/<name>" relative to the data folder,
     * which is the same location as the matching files entry.
     */
    private void saveMissingResources() {
        for (ConfigFile file : ConfigFile.values()) {
            if (isSkipped(file)) {
                continue;
            }
            File out = files.get(file);
            if (!out.exists()) {
                plugin.saveResource(file.resourcePath, false);
            }
        }
    }

    /**
     * A missing path or a directory counts as not legacy. A file counts as legacy when it has any
     * top-level key that categoryOf knows, apart from passive_effects, which this check does not
     * list.
     */
    private static boolean isLegacyConfig(File file) {
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        return cfg.contains("trims")
            || cfg.contains("abilities")
            || cfg.contains("tool_trims")
            || cfg.contains("trim_mixing")
            || cfg.contains("experimental")
            || cfg.contains("recipes")
            || GENERAL_KEYS.stream().anyMatch(cfg::contains)
            || ARMOR_KEYS.stream().anyMatch(cfg::contains);
    }

    private boolean shouldMigrateLegacy(File legacy, boolean fresh, long newestSplit) {
        if (!isLegacyConfig(legacy)) {
            return false;
        }
        if (fresh) {
            return true;
        }
        // Legacy config.yml wins only when it was modified after the newest split file that stood
        // before this reload.
        return legacy.lastModified() > newestSplit;
    }

    /**
     * The backup is written only when none exists, so it keeps the first legacy contents that were
     * seen. Leaves whose category is skipped are dropped. Nothing is saved unless some value
     * differs, and then every target is saved. config.yml itself stays in place; the saves make
     * the split files newer, so it is applied again only after it is edited.
     */
    private void migrateLegacyConfigYml(File legacy, boolean fresh) {
        YamlConfiguration legacyCfg = YamlConfiguration.loadConfiguration(legacy);
        boolean changed = false;
        File legacyBackup = new File(plugin.getDataFolder(), "config-legacy.yml");
        if (!legacyBackup.exists()) {
            try {
                Files.copy(legacy.toPath(), legacyBackup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                plugin.getLogger().warning("Failed to back up legacy config.yml: " + e.getMessage());
            }
        }
        Map<ConfigFile, YamlConfiguration> targets = new EnumMap<>(ConfigFile.class);
        for (ConfigFile cf : ConfigFile.values()) {
            if (isSkipped(cf)) {
                continue;
            }
            targets.put(cf, YamlConfiguration.loadConfiguration(files.get(cf)));
        }
        // getKeys(true) yields both sections and leaves; only leaves are copied, so a split-file
        // key missing from config.yml keeps its value.
        for (String key : legacyCfg.getKeys(true)) {
            if (legacyCfg.isConfigurationSection(key)) {
                continue;
            }
            ConfigFile cf = categoryOf(key);
            if (isSkipped(cf)) {
                continue;
            }
            YamlConfiguration target = targets.get(cf);
            Object oldValue = legacyCfg.get(key);
            // Only counts a real difference, so running the sync again on unchanged content
            // neither saves nor logs.
            if (!Objects.equals(target.get(key), oldValue)) {
                target.set(key, oldValue);
                changed = true;
            }
        }
        if (!changed) {
            return;
        }
        for (Map.Entry<ConfigFile, YamlConfiguration> e : targets.entrySet()) {
            saveCategory(e.getKey(), e.getValue());
        }
        if (fresh) {
            plugin.getLogger().info(
                isModrinthLite()
                    ? "Migrated legacy config.yml into split config files under /config."
                    : "Migrated legacy config.yml into split config files under /config (and /config/experimental)."
            );
        } else {
            plugin.getLogger().info("Synchronized newer config.yml overrides into split config files.");
        }
    }

    /**
     * For each file that is not skipped, the file is loaded from disk, gets any bundled leaf it
     * lacks and is saved back if something was added. It is then merged into config. When two
     * files share a key, the file later in enum order wins: a key in both general.yml and
     * trims.yml takes the trims.yml value.
     */
    private void loadConfigs() {
        loadedConfigs.clear();
        config = new YamlConfiguration();
        defaultsConfig = new YamlConfiguration();
        for (ConfigFile configFile : ConfigFile.values()) {
            if (isSkipped(configFile)) {
                continue;
            }
            File file = files.get(configFile);
            YamlConfiguration loaded = YamlConfiguration.loadConfiguration(file);
            YamlConfiguration defaults = loadBundledDefaults(configFile.resourcePath);
            if (copyMissingKeys(loaded, defaults)) {
                saveCategory(configFile, loaded);
            }
            loadedConfigs.put(configFile, loaded);
            copyValues(config, loaded);
            copyValues(defaultsConfig, defaults);
        }
        // Lookups that miss in config fall back to the merged bundled values.
        config.setDefaults(defaultsConfig);
    }

    private YamlConfiguration loadBundledDefaults(String resourcePath) {
        InputStream resource = plugin.getResource(resourcePath);
        // With no bundled resource the defaults are empty, so copyMissingKeys adds nothing for
        // that file.
        if (resource == null) {
            return new YamlConfiguration();
        }
        try (InputStreamReader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            return YamlConfiguration.loadConfiguration(reader);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to load bundled config resource " + resourcePath + ": " + e.getMessage());
            return new YamlConfiguration();
        }
    }

    /**
     * Copies only leaves and returns whether any were added, which decides whether the file is
     * saved. Example: bundled settings.a and settings.b, file with only settings.a, adds
     * settings.b and returns true.
     */
    private static boolean copyMissingKeys(YamlConfiguration target, YamlConfiguration source) {
        boolean changed = false;
        for (String key : source.getKeys(true)) {
            if (source.isConfigurationSection(key)) {
                continue;
            }
            if (!target.contains(key)) {
                target.set(key, source.get(key));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Unlike copyMissingKeys this overwrites existing leaves, so the source wins on every shared
     * key.
     */
    private static void copyValues(YamlConfiguration target, YamlConfiguration source) {
        for (String key : source.getKeys(true)) {
            if (source.isConfigurationSection(key)) {
                continue;
            }
            target.set(key, source.get(key));
        }
    }

    /**
     * A write failure is logged rather than thrown, so one unwritable file does not stop the
     * others from being saved or loaded.
     */
    void saveCategory(ConfigFile file, YamlConfiguration config) {
        if (isSkipped(file)) {
            return;
        }
        try {
            config.save(files.get(file));
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save config category " + file.fileName + ": " + e.getMessage());
        }
    }

    // Picks the split file a key belongs to, based on its top-level section
    static ConfigFile categoryOf(String key) {
        // The root is the text before the first dot, or the whole key. For example,
        // "vex.custom_dupe.enabled" has root "vex", which is in ARMOR_KEYS, and the key starts
        // with "vex.custom_dupe.", so it goes to RECIPES; "vex.cooldown" goes to ARMOR_TRIMS.
        String root = key;
        int dot = key.indexOf('.');
        if (dot >= 0) {
            root = key.substring(0, dot);
        }
        if ("tool_trims".equals(root)) return ConfigFile.TOOL_TRIMS;
        if ("trim_mixing".equals(root)) return ConfigFile.MIXING;
        if ("experimental".equals(root)) return ConfigFile.EXPERIMENTAL;
        if ("recipes".equals(root)) return ConfigFile.RECIPES;
        if ("trims".equals(root) || "abilities".equals(root) || "passive_effects".equals(root)) return ConfigFile.TRIMS;
        if (GENERAL_KEYS.contains(root)) return ConfigFile.GENERAL;
        if (ARMOR_KEYS.contains(root)) {
            if (key.startsWith(root + ".custom_dupe.")) return ConfigFile.RECIPES;
            return ConfigFile.ARMOR_TRIMS;
        }
        // Any unrecognised root, e.g. "foo.bar", lands in general.yml.
        return ConfigFile.GENERAL;
    }

    private boolean isModrinthLite() {
        // Any plugin that is not a PowerTrimss instance is treated as the full build.
        return plugin instanceof PowerTrimss && PowerTrimss.isModrinthLiteBuild();
    }

    private boolean isSkipped(ConfigFile file) {
        return isModrinthLite() && file.experimental;
    }
}
