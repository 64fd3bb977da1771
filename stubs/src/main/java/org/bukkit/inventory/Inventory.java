// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.inventory;

/**
 * A chest inventory of fixed size; Bukkit.createInventory makes one.
 */
public class Inventory {

    private final ItemStack[] items;
    final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
