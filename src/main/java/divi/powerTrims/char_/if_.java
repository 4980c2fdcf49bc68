package divi.powerTrims.char_;

import divi.powerTrims.PowerTrimss;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * The settings menu behind /pt config.
 */
public final class if_ implements Listener {

    private final PowerTrimss plugin;
    private final divi.powerTrims.case_.if_ settings;

    public if_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /** The permission node the menu needs. */
    public String if__8() {
        return "powertrims.config";
    }

    /** Opens the main menu. */
    public void if__3(Player player) {
    }

    /** Opens one trim's settings. */
    public void if__4(Player player, String trim) {
    }
}
