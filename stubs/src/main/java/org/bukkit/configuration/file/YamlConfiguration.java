// Stand-in for Bukkit's YamlConfiguration, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration, on SnakeYAML: nested maps addressed by dotted paths.
 * As in Bukkit, get and contains fall back to the defaults, getKeys does not, and setting null
 * removes a path. A section is a live view of its part of the map.
 */
public class YamlConfiguration implements Configuration {
    private final Map<String, Object> map;
    private Configuration defaults;

    public YamlConfiguration() {
        this(new LinkedHashMap<>(), null);
    }

    private YamlConfiguration(Map<String, Object> map, Configuration defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            config.load(reader);
        } catch (IOException | RuntimeException e) {
            if (file.exists()) Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (RuntimeException e) {
            Logger.getLogger("Minecraft").severe("Cannot load configuration from stream: " + e);
        }
        return config;
    }

    private void load(Reader reader) {
        map.clear();
        // A document whose top level is not a map loads here as an empty configuration without
        // error, whereas Bukkit rejects it and loadConfiguration logs the failure.
        if (new Yaml().load(reader) instanceof Map<?, ?> data) map.putAll(copy(data));
    }

    private static Map<String, Object> copy(Map<?, ?> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        data.forEach((k, v) -> result.put(String.valueOf(k), v instanceof Map<?, ?> m ? copy(m) : v));
        return result;
    }

    public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(map);
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    @Override public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public Configuration getDefaults() { return defaults; }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(map, "", deep, keys);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static void collectKeys(Map<String, Object> section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> e : section.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) collectKeys((Map<String, Object>) e.getValue(), prefix + e.getKey() + ".", true, keys);
        }
    }

    /** The value stored at the path in this configuration only, or null. */
    @SuppressWarnings("unchecked")
    private Object own(String path) {
        Object current = map;
        for (String part : path.split("\\.", -1)) {
            if (!(current instanceof Map)) return null;
            current = ((Map<String, Object>) current).get(part);
        }
        return current;
    }

    @Override
    public Object get(String path) {
        Object value = own(path);
        return value != null || defaults == null ? value : defaults.get(path);
    }

    @Override
    public Object get(String path, Object def) {
        Object value = own(path);
        return value != null ? value : def;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = own(path);
        // With the path only in the defaults this gives null, unlike Bukkit, which then creates
        // the section in this configuration.
        if (!(value instanceof Map)) return null;
        ConfigurationSection def = defaults == null ? null : defaults.getConfigurationSection(path);
        return new YamlConfiguration((Map<String, Object>) value, def instanceof Configuration c ? c : null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                section.put(parts[i], next);
            }
            section = (Map<String, Object>) next;
        }
        if (value == null) section.remove(parts[parts.length - 1]);
        else section.put(parts[parts.length - 1], value);
    }

    private Object fallback(String path) {
        return defaults == null ? null : defaults.get(path);
    }

    @Override public String getString(String path) { return getString(path, fallback(path) == null ? null : String.valueOf(fallback(path))); }
    @Override public String getString(String path, String def) { Object v = get(path, def); return v == null ? null : String.valueOf(v); }
    @Override public int getInt(String path) { return getInt(path, fallback(path) instanceof Number n ? n.intValue() : 0); }
    @Override public int getInt(String path, int def) { return get(path, def) instanceof Number n ? n.intValue() : def; }
    @Override public long getLong(String path) { return getLong(path, fallback(path) instanceof Number n ? n.longValue() : 0); }
    @Override public long getLong(String path, long def) { return get(path, def) instanceof Number n ? n.longValue() : def; }
    @Override public double getDouble(String path) { return getDouble(path, fallback(path) instanceof Number n ? n.doubleValue() : 0); }
    @Override public double getDouble(String path, double def) { return get(path, def) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, fallback(path) instanceof Boolean b && b); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path, def) instanceof Boolean b ? b : def; }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        // Every non-null element is turned into a string here, while Bukkit keeps only strings and
        // primitive wrappers such as numbers and booleans.
        if (get(path) instanceof List<?> list) for (Object o : list) if (o != null) result.add(String.valueOf(o));
        return result;
    }
}
