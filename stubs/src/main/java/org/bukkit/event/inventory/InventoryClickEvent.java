// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * A click on one slot of the view that a player has open. A slot outside the inventory gives no
 * clicked inventory and no item.
 */
public class InventoryClickEvent {

    private final Player whoClicked;
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(Player whoClicked, InventoryView view, int slot) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        Inventory inventory = view.getTopInventory();
        return slot >= 0 && slot < inventory.getSize() ? inventory : null;
    }

    public ItemStack getCurrentItem() {
        Inventory inventory = getClickedInventory();
        return inventory == null ? null : inventory.getItem(slot);
    }

    public InventoryView getView() {
        return view;
    }

    /**
     * Items never move in this stand-in, so there is nothing to cancel.
     */
    public void setCancelled(boolean cancelled) {
    }
}
