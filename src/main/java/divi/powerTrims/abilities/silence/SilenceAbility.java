package divi.powerTrims.abilities.silence;

import divi.powerTrims.PowerTrimss;
import divi.powerTrims.core.Messages;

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
public final class SilenceAbility {

    private final PowerTrimss plugin;
    private final SilenceState state;
    /** The aura that runs once the lightning ends. */
    public final SculkAura aura;

    public SilenceAbility(PowerTrimss plugin, SilenceState state) {
        this.plugin = plugin;
        this.state = state;
        this.aura = new SculkAura(plugin, this, state);
    }

    /** Starts the ability for the player; returns whether it started. */
    public boolean activate(Player player) {
        UUID uuid = player.getUniqueId();
        if (!state.active.add(uuid)) {
            Messages.error(player, "Your silence ability is already running.");
            return false;
        }
        // The spread records each block it replaces in this map, and replaces nothing without it.
        state.replacedBlocks.put(uuid, new HashMap<>());
        // Both count their runs in ticks, so they run every tick.
        new SculkAuraSpread(aura, uuid, player).runTaskTimer(plugin, 0, 1);
        new SculkAuraLightning(aura, player, player.getWorld()).runTaskTimer(plugin, 0, 1);
        return true;
    }

    /** Ends the player's ability and puts back the blocks the spread replaced for them. */
    public void end(Player player) {
        state.active.remove(player.getUniqueId());
        Map<Location, BlockData> changes = state.replacedBlocks.remove(player.getUniqueId());
        if (changes != null) changes.forEach((location, data) -> location.getBlock().setBlockData(data));
    }
}
