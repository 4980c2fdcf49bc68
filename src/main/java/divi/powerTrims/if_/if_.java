package divi.powerTrims.if_;

import divi.powerTrims.PowerTrimss;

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
public final class if_ implements Listener {

    private final PowerTrimss plugin;
    private final divi.powerTrims.case_.if_ settings;
    private final true_ cooldowns;
    private final null_ offhandToggles;
    private final NamespacedKey key;
    private final Map<TrimPattern, Predicate<Player>> abilities = new LinkedHashMap<>();

    public if_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings, true_ cooldowns, null_ offhandToggles, NamespacedKey key) {
        this.plugin = plugin;
        this.settings = settings;
        this.cooldowns = cooldowns;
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
    public Set<TrimPattern> if__7() {
        return abilities.keySet();
    }

    /** Activates the ability of the trim the player wears. */
    public void if__4(Player player) {
        TrimPattern worn = wornAbility(player);
        if (worn == null) {
            goto_.do__3(player, "You are not wearing a trim with an ability.");
            return;
        }
        if__5(player, worn);
    }

    /** Activates that trim's ability for the player, or says why not. */
    public void if__5(Player player, TrimPattern pattern) {
        String name = pattern.getKey().getKey();
        Predicate<Player> ability = abilities.get(pattern);
        if (ability == null) {
            goto_.do__3(player, "The " + name + " trim has no ability.");
            return;
        }
        if (!settings.do__4(name)) {
            goto_.do__3(player, "The " + name + " ability is disabled.");
            return;
        }
        if (!try_.if__12(plugin, player, pattern, key)) {
            goto_.do__3(player, "You are not wearing the " + name + " trim.");
            return;
        }
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null
                && !divi.powerTrims.else_.for_.if__3(player)) {
            goto_.do__3(player, "You cannot use abilities in this region!");
            return;
        }
        long left = cooldowns.if__3.remaining(player, pattern);
        if (left > 0) {
            goto_.do__3(player, "The " + name + " ability is on cooldown (" + (left + 999) / 1000 + "s).");
            return;
        }
        if (ability.test(player)) {
            cooldowns.if__3.if__4(player, pattern,
                    System.currentTimeMillis() + settings.byte__2(name + ".cooldown") * 1000);
        }
    }

    /** With off-hand activation on, the swap-hands key fires the worn ability instead of swapping. */
    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!offhandToggles.if__3(player.getUniqueId())) return;
        TrimPattern worn = wornAbility(player);
        if (worn == null) return;
        event.setCancelled(true);
        if__5(player, worn);
    }

    /** The first registered pattern the player wears, or null. */
    private TrimPattern wornAbility(Player player) {
        for (TrimPattern pattern : abilities.keySet()) {
            if (try_.if__12(plugin, player, pattern, key)) return pattern;
        }
        return null;
    }
}
