package divi.powerTrims.shaded.armorequipevent;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Replacement for the shaded ArmorEquipEvent library, which can't be had: fired when a player's
 * armor changed. Compiled into the plug-in jar, as shading would put the library there.
 */
public class ArmorEquipEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public ArmorEquipEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
