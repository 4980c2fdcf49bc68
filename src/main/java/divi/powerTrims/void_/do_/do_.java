package divi.powerTrims.void_.do_;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.if_.goto_;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

/**
 * The silence ability: sculk spreads over the ground around the player while lightning strikes
 * for 100 ticks, then the sculk aura runs; when it ends the replaced blocks are put back.
 */
public final class do_ {

    private final PowerTrimss plugin;
    private final int_ state;
    /** The aura that runs once the lightning ends. */
    public final SculkAura aura;

    public do_(PowerTrimss plugin, int_ state) {
        this.plugin = plugin;
        this.state = state;
        this.aura = new SculkAura(plugin, this, state);
    }

    /** Starts the ability for the player; returns whether it started. */
    public boolean activate(Player player) {
        UUID uuid = player.getUniqueId();
        if (!state.super_.add(uuid)) {
            goto_.do__3(player, "Your silence ability is already running.");
            return false;
        }
        // The spread records each block it replaces in this map, and replaces nothing without it.
        state.return_.put(uuid, new HashMap<>());
        // Both count their runs in ticks, so they run every tick.
        new SculkAuraSpread(aura, uuid, player).runTaskTimer(plugin, 0, 1);
        new SculkAuraLightning(aura, player, player.getWorld()).runTaskTimer(plugin, 0, 1);
        return true;
    }

    /** Ends the player's ability and puts back the blocks the spread replaced for them. */
    public void if__4(Player player) {
        state.super_.remove(player.getUniqueId());
        Map<Location, BlockData> changes = state.return_.remove(player.getUniqueId());
        if (changes != null) changes.forEach((location, data) -> location.getBlock().setBlockData(data));
    }
}
