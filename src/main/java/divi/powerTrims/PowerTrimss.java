package divi.powerTrims;

import divi.powerTrims.abilities.coast.CoastAbility;
import divi.powerTrims.abilities.silence.SilenceAbility;
import divi.powerTrims.abilities.silence.SilenceState;
import divi.powerTrims.abilities.tide.TideAbility;
import divi.powerTrims.abilities.wild.WildListener;
import divi.powerTrims.abilities.wild.WildUltState;
import divi.powerTrims.commands.PtCommand;
import divi.powerTrims.config.ConfigManager;
import divi.powerTrims.config.Settings;
import divi.powerTrims.core.AbilityActivator;
import divi.powerTrims.core.CooldownManager;
import divi.powerTrims.core.OffhandToggles;
import divi.powerTrims.core.TrustManager;
import divi.powerTrims.gui.ConfigMenu;
import divi.powerTrims.gui.RecipeMenu;
import divi.powerTrims.hooks.WorldGuardHook;
import divi.powerTrims.shaded.armorequipevent.ArmorListener;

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
    private Settings settings;
    private WildUltState wildState;
    private SilenceState silenceState;
    private SilenceAbility silence;
    private TideAbility tide;
    private CoastAbility coast;
    private RecipeMenu recipeMenu;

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
        if (getServer().getPluginManager().getPlugin("WorldGuard") != null) WorldGuardHook.registerFlag();
    }

    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        settings = new Settings(configManager);
        NamespacedKey key = new NamespacedKey(this, "trim");
        TrustManager trust = new TrustManager(this);
        OffhandToggles offhand = new OffhandToggles(this);
        CooldownManager cooldowns = new CooldownManager();
        AbilityActivator activator = new AbilityActivator(this, settings, cooldowns, offhand, key);
        cooldowns.activator = activator;

        silenceState = new SilenceState(settings);
        silence = new SilenceAbility(this, silenceState);
        activator.register(TrimPattern.SILENCE, silence::activate);
        tide = new TideAbility(this, settings);
        activator.register(TrimPattern.TIDE, tide::activate);
        coast = new CoastAbility(this, settings);
        activator.register(TrimPattern.COAST, coast::activate);

        ConfigMenu configMenu = new ConfigMenu(this, settings);
        recipeMenu = new RecipeMenu(this, settings);
        recipeMenu.registerRecipes();
        PtCommand commands = new PtCommand(this, settings, cooldowns, trust, offhand, activator, configMenu, recipeMenu);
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
