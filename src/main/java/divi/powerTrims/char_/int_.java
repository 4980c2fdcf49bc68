package divi.powerTrims.char_;

import divi.powerTrims.PowerTrimss;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * The trim recipes: their menu behind /pt recipe.
 */
public final class int_ implements CommandExecutor, Listener {

    private final PowerTrimss plugin;
    private final divi.powerTrims.case_.if_ settings;

    public int_(PowerTrimss plugin, divi.powerTrims.case_.if_ settings) {
        this.plugin = plugin;
        this.settings = settings;
    }

    /** Shows a trim's recipe. */
    public void if__3(Player player, String trim) {
    }

    /** Registers the enabled recipes with the server, replacing the old ones. */
    public void registerRecipes() {
    }

    /** /ptrecipeeditor &lt;trim&gt;. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return true;
    }
}
