package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Paper's PlayerArmorChangeEvent: fired after a player's armor slot changed. */
public class PlayerArmorChangeEvent extends PlayerEvent {
    private final SlotType slotType;
    private final ItemStack oldItem;
    private final ItemStack newItem;

    public PlayerArmorChangeEvent(Player player, SlotType slotType, ItemStack oldItem, ItemStack newItem) {
        super(player);
        this.slotType = slotType;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    public SlotType getSlotType() { return slotType; }
    public ItemStack getOldItem() { return oldItem; }
    public ItemStack getNewItem() { return newItem; }

    /** Stand-in for Paper's armor slot types. */
    public enum SlotType { HEAD, CHEST, LEGS, FEET }
}
