package divi.powerTrims;

import divi.powerTrims.case_.ConfigManager;
import divi.powerTrims.if_.null_;
import divi.powerTrims.if_.this_;
import divi.powerTrims.if_.true_;
import divi.powerTrims.shaded.armorequipevent.ArmorListener;
import divi.powerTrims.try_.for_;
import divi.powerTrims.void_.int_.WildListener;
import divi.powerTrims.void_.int_.WildUltState;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class. It creates the config files and settings, the /pt command with its
 * collaborators, the menus, the trim abilities and their listeners, and joins them.
 */
public final class PowerTrimss extends JavaPlugin {

    private ConfigManager configManager;
    private divi.powerTrims.case_.if_ settings;
    private WildUltState wildState;
    private divi.powerTrims.void_.do_.int_ silenceState;
    private divi.powerTrims.void_.do_.do_ silence;
    private divi.powerTrims.void_.for_.for_ tide;
    private divi.powerTrims.void_.if_.for_ coast;
    private divi.powerTrims.char_.int_ recipeMenu;

    /**
     * Whether this is the lite build, whose jar leaves out config/experimental (the lite profile
     * in plugin/pom.xml). The default build is the full one.
     */
    public static boolean isModrinthLiteBuild() {
        return PowerTrimss.class.getClassLoader().getResource("config/experimental/mixing.yml") == null;
    }

    /** Registers the region flag when WorldGuard is present: it takes flags only before it enables. */
    @Override
    public void onLoad() {
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) divi.powerTrims.else_.for_.registerFlag();
    }

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        settings = new divi.powerTrims.case_.if_(configManager);
        NamespacedKey key = new NamespacedKey(this, "trim");
        this_ trust = new this_(this);
        null_ offhand = new null_(this);
        true_ cooldowns = new true_();
        divi.powerTrims.if_.if_ activator = new divi.powerTrims.if_.if_(this, settings, cooldowns, offhand, key);
        cooldowns.do__3 = activator;

        silenceState = new divi.powerTrims.void_.do_.int_(settings);
        silence = new divi.powerTrims.void_.do_.do_(this, silenceState);
        activator.register(TrimPattern.SILENCE, silence::activate);
        tide = new divi.powerTrims.void_.for_.for_(this, settings);
        activator.register(TrimPattern.TIDE, tide::activate);
        coast = new divi.powerTrims.void_.if_.for_(this, settings);
        activator.register(TrimPattern.COAST, coast::activate);

        divi.powerTrims.char_.if_ configMenu = new divi.powerTrims.char_.if_(this, settings);
        recipeMenu = new divi.powerTrims.char_.int_(this, settings);
        recipeMenu.registerRecipes();
        for_ commands = new for_(this, settings, cooldowns, trust, offhand, activator, configMenu, recipeMenu);
        getCommand("pt").setExecutor(commands);
        getCommand("pt").setTabCompleter(commands);
        getCommand("ptrecipeeditor").setExecutor(recipeMenu);

        wildState = new WildUltState(this, settings);
        WildListener wild = new WildListener(this, key, wildState, trust, settings);
        PluginManager plugins = getServer().getPluginManager();
        plugins.registerEvents(new ArmorListener(), this);
        plugins.registerEvents(activator, this);
        plugins.registerEvents(configMenu, this);
        plugins.registerEvents(recipeMenu, this);
        plugins.registerEvents(wild, this);

        // The wild status (charge, form time, cooldowns) stays in each player's action bar.
        getServer().getScheduler().runTaskTimer(this, () -> {
            for (Player player : getServer().getOnlinePlayers()) {
                String status = wild.getWildStatus(player);
                if (!status.isEmpty()) player.sendActionBar(status);
            }
        }, 1L, 10L);
    }

    @Override
    public void onDisable() {
        if (silence != null) silence.aura.restoreBlocks();
        if (tide != null) tide.restoreAll();
    }

    /**
     * Reloads the config files and hands the new values to everything that reads them.
     */
    public void reloadPlugin() {
        settings.reload();
        wildState.loadSettings(settings);
        silenceState.loadSettings(settings);
        tide.loadSettings(settings);
        coast.loadSettings(settings);
        recipeMenu.registerRecipes();
    }
}
