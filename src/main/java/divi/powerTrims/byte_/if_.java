package divi.powerTrims.byte_;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Reads the player attributes the trims change: max health and scale.
 */
public final class if_ {

    private if_() {
    }

    /** The max-health attribute, or null if the player has none. */
    public static AttributeInstance if__3(Player player) {
        return player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
    }

    /** The scale attribute, or null if the player has none. */
    public static AttributeInstance int__2(Player player) {
        return player.getAttribute(Attribute.GENERIC_SCALE);
    }

    /** The current max health; 20, the vanilla value, when the attribute is missing. */
    public static double if__4(Player player) {
        AttributeInstance attribute = if__3(player);
        return attribute == null ? 20.0 : attribute.getValue();
    }
}
