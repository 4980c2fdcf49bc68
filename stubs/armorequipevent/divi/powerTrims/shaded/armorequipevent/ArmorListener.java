package divi.powerTrims.shaded.armorequipevent;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Replacement for the shaded ArmorEquipEvent library's listener: fires an ArmorEquipEvent
 * whenever the server reports that a player's armor changed. The plug-in registers it.
 */
public final class ArmorListener implements Listener {
    @EventHandler
    public void onArmorChange(PlayerArmorChangeEvent event) {
        Bukkit.getPluginManager().callEvent(new ArmorEquipEvent(event.getPlayer()));
    }
}
