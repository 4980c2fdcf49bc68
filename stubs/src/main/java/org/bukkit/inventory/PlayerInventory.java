package org.bukkit.inventory;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;
import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent.SlotType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerInventory: slots 0-35, armor in 36-39 (boots to helmet) and the
 * off hand in 40. Setting an armor piece fires Paper's armor-change event, as the server does.
 */
public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory(Player owner) {
        super(owner, 41, "Inventory");
    }

    @Override
    public Player getHolder() { return (Player) super.getHolder(); }
    public ItemStack getBoots() { return getItem(36); }
    public ItemStack getLeggings() { return getItem(37); }
    public ItemStack getChestplate() { return getItem(38); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setBoots(ItemStack item) { setArmor(36, SlotType.FEET, item); }
    public void setLeggings(ItemStack item) { setArmor(37, SlotType.LEGS, item); }
    public void setChestplate(ItemStack item) { setArmor(38, SlotType.CHEST, item); }
    public void setHelmet(ItemStack item) { setArmor(39, SlotType.HEAD, item); }
    public ItemStack[] getArmorContents() { return new ItemStack[]{getBoots(), getLeggings(), getChestplate(), getHelmet()}; }
    public int getHeldItemSlot() { return heldSlot; }
    /**
     * Takes any slot without checking, whereas Bukkit rejects slots outside 0-8.
     */
    public void setHeldItemSlot(int slot) { heldSlot = slot; }
    public ItemStack getItemInMainHand() { return orAir(getItem(heldSlot)); }
    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }

    private void setArmor(int slot, SlotType type, ItemStack item) {
        ItemStack old = getItem(slot);
        setItem(slot, item);
        Bukkit.getPluginManager().callEvent(new PlayerArmorChangeEvent(getHolder(), type, orAir(old), orAir(item)));
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(org.bukkit.Material.AIR) : item;
    }
}
