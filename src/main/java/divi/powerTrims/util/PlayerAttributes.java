package divi.powerTrims.util;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

/**
 * Reads the player attributes the trims change: max health and scale.
 */
public final class PlayerAttributes {

    private PlayerAttributes() {
    }

    /** The max-health attribute, or null if the player has none. */
    public static AttributeInstance maxHealthAttribute(Player player) {
        return player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
    }

    /** The scale attribute, or null if the player has none. */
    public static AttributeInstance scaleAttribute(Player player) {
        return player.getAttribute(Attribute.GENERIC_SCALE);
    }

    /** The current max health; 20, the vanilla value, when the attribute is missing. */
    public static double maxHealth(Player player) {
        AttributeInstance attribute = maxHealthAttribute(player);
        return attribute == null ? 20.0 : attribute.getValue();
    }
}
