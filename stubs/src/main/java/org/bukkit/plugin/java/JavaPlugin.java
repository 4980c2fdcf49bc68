// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin: the base of a plug-in's main class, with its data folder
 * (plugins/&lt;name&gt;/), its bundled resources, its logger and its plugin.yml commands.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private boolean enabled;

    /** Stand-in only: what a server's plug-in loader hands over before onLoad. */
    public final void init(Server server, String name, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    /** Stand-in only: set by the server around onEnable and onDisable. */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override public void onLoad() { }
    @Override public void onEnable() { }
    @Override public void onDisable() { }
    @Override public final String getName() { return name; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public Logger getLogger() { return logger; }
    @Override public final Server getServer() { return server; }
    @Override public final boolean isEnabled() { return enabled; }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Copies a bundled resource into the data folder, keeping an existing file unless told to replace it. */
    public void saveResource(String resourcePath, boolean replace) {
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File outFile = new File(dataFolder, resourcePath);
        try (in) {
            outFile.getParentFile().mkdirs();
            if (outFile.exists() && !replace) {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
                return;
            }
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + outFile.getName() + " to " + outFile + ": " + e);
        }
    }
}
