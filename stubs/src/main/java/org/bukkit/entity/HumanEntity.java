// Stand-in for Bukkit's HumanEntity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit's HumanEntity: a player's inventory, the inventory open above it, and game mode. */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory;
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(Location location, UUID uuid) {
        super(EntityType.PLAYER, location, uuid);
        inventory = new PlayerInventory((Player) this);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() { return gameMode; }

    /** The open inventory's view; with none open, a view of the player's own inventory. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(this, inventory, "Crafting");
    }

    /** Stand-in only: whether an inventory other than the player's own is open. */
    public boolean hasOpenInventory() {
        return openView != null;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory, inventory.title());
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView closing = openView;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }
}
