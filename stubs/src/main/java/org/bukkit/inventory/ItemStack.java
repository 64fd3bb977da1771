// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * getItemMeta hands out a copy; a change shows on the item once setItemMeta is called.
 */
public class ItemStack {

    private final Material type;
    private String displayName;

    public ItemStack(Material type, int amount) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setDisplayName(displayName);
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        displayName = meta.getDisplayName();
    }
}
