// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.inventory;

/**
 * An inventory as a player has it open, under its title.
 */
public class InventoryView {

    private final Inventory topInventory;

    public InventoryView(Inventory topInventory) {
        this.topInventory = topInventory;
    }

    public Inventory getTopInventory() {
        return topInventory;
    }

    public String getTitle() {
        return topInventory.title;
    }
}
