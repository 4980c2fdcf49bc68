package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's InventoryClickEvent. Raw slots below the top inventory's size are in the
 * top inventory; the rest are in the player's own inventory.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, ItemStack cursor) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    public ClickType getClick() { return click; }
    public int getRawSlot() { return rawSlot; }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public boolean isShiftClick() { return click.isShiftClick(); }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }

    /**
     * Only subtracts the top size, whereas Bukkit maps bottom raw slots to 9-35 for the rows and
     * 0-8 for the hotbar.
     */
    public int getSlot() {
        int top = getInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        return rawSlot < getInventory().getSize() ? getInventory() : transaction.getBottomInventory();
    }

}
