package divi.powerTrims.core;

import divi.powerTrims.PowerTrimss;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.trim.TrimPattern;

/**
 * Tells whether a player wears a trim pattern: true when any worn armor piece carries it.
 */
public final class TrimCheck {

    private TrimCheck() {
    }

    /** The check as the plug-in makes it; the same test as wearsPattern. */
    public static boolean isWearing(PowerTrimss plugin, Player player, TrimPattern pattern, NamespacedKey key) {
        return wearsPattern(player, pattern, key);
    }

    /**
     * Looks at the four armor slots. The key is the plug-in's own NamespacedKey that callers pass
     * along; the pattern alone decides.
     */
    public static boolean wearsPattern(Player player, TrimPattern pattern, NamespacedKey key) {
        for (ItemStack piece : player.getInventory().getArmorContents()) {
            if (piece != null && piece.getItemMeta() instanceof ArmorMeta meta
                    && meta.hasTrim() && meta.getTrim().getPattern().equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
