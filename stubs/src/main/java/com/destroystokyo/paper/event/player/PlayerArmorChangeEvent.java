package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Paper's PlayerArmorChangeEvent: fired after a player's armor slot changed. */
public class PlayerArmorChangeEvent extends PlayerEvent {
    public PlayerArmorChangeEvent(Player player, SlotType slotType, ItemStack oldItem, ItemStack newItem) {
        super(player);
    }

    /** Stand-in for Paper's armor slot types. */
    public enum SlotType { HEAD, CHEST, LEGS, FEET }
}
