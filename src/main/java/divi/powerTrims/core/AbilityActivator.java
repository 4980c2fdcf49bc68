package divi.powerTrims.core;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.config.Settings;
import divi.powerTrims.hooks.WorldGuardHook;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * Activates trim abilities. Each ability registers under its pattern; activating checks that it
 * is enabled, worn, allowed in the region and off cooldown, runs it and starts its cooldown of
 * &lt;trim&gt;.cooldown seconds. The swap-hands key activates the worn ability for players who
 * have off-hand activation on.
 */
public final class AbilityActivator implements Listener {

    private final PowerTrimss plugin;
    private final Settings settings;
    private final CooldownManager cooldownManager;
    private final OffhandToggles offhandToggles;
    private final NamespacedKey key;
    private final Map<TrimPattern, Predicate<Player>> abilities = new LinkedHashMap<>();

    public AbilityActivator(PowerTrimss plugin, Settings settings, CooldownManager cooldownManager, OffhandToggles offhandToggles, NamespacedKey key) {
        this.plugin = plugin;
        this.settings = settings;
        this.cooldownManager = cooldownManager;
        this.offhandToggles = offhandToggles;
        this.key = key;
    }

    /**
     * Registers a trim's ability. It returns whether it started; one that refuses sends its own
     * message, and no cooldown starts.
     */
    public void register(TrimPattern pattern, Predicate<Player> ability) {
        abilities.put(pattern, ability);
    }

    /** The patterns that have a registered ability, in registration order. */
    public Set<TrimPattern> registeredPatterns() {
        return abilities.keySet();
    }

    /** Activates the ability of the trim the player wears. */
    public void activateWorn(Player player) {
        TrimPattern worn = wornAbility(player);
        if (worn == null) {
            Messages.error(player, "You are not wearing a trim with an ability.");
            return;
        }
        activate(player, worn);
    }

    /** Activates that trim's ability for the player, or says why not. */
    public void activate(Player player, TrimPattern pattern) {
        String name = pattern.getKey().getKey();
        Predicate<Player> ability = abilities.get(pattern);
        if (ability == null) {
            Messages.error(player, "The " + name + " trim has no ability.");
            return;
        }
        if (!settings.isAbilityEnabled(name)) {
            Messages.error(player, "The " + name + " ability is disabled.");
            return;
        }
        if (!TrimCheck.isWearing(plugin, player, pattern, key)) {
            Messages.error(player, "You are not wearing the " + name + " trim.");
            return;
        }
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null
                && !WorldGuardHook.canUseAbilities(player)) {
            Messages.error(player, "You cannot use abilities in this region!");
            return;
        }
        long left = cooldownManager.cooldowns.remaining(player, pattern);
        if (left > 0) {
            Messages.error(player, "The " + name + " ability is on cooldown (" + (left + 999) / 1000 + "s).");
            return;
        }
        if (ability.test(player)) {
            cooldownManager.cooldowns.set(player, pattern,
                    System.currentTimeMillis() + settings.getLong(name + ".cooldown") * 1000);
        }
    }

    /** With off-hand activation on, the swap-hands key fires the worn ability instead of swapping. */
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!offhandToggles.isEnabled(player.getUniqueId())) return;
        TrimPattern worn = wornAbility(player);
        if (worn == null) return;
        event.setCancelled(true);
        activate(player, worn);
    }

    /** The first registered pattern the player wears, or null. */
    private TrimPattern wornAbility(Player player) {
        for (TrimPattern pattern : abilities.keySet()) {
            if (TrimCheck.isWearing(plugin, player, pattern, key)) return pattern;
        }
        return null;
    }
}
