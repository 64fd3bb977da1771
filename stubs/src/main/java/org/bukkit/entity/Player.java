// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import java.util.HashSet;
import java.util.Set;

/**
 * A player who logged in with a fixed set of permissions. Messages reach them only while online.
 */
public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private InventoryView openInventory;

    public Player(Server server, String name, String... permissions) {
        this.server = server;
        this.name = name;
        for (String permission : permissions) {
            this.permissions.add(permission.toLowerCase());
        }
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Permission names are compared without regard to case.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase());
    }

    private boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    @Override
    public void sendMessage(String message) {
        if (isOnline()) {
            server.show("[to " + name + "] " + message);
        }
    }

    /**
     * The player leaves with this message on their screen. Does nothing once they are gone.
     */
    public void kickPlayer(String message) {
        if (isOnline()) {
            server.show("[kicked " + name + "] " + message);
            server.quit(this);
        }
    }

    public void openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        StringBuilder line = new StringBuilder("[" + name + " sees \"" + openInventory.getTitle() + "\"]");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                line.append(' ').append(slot).append('=').append(item.getType())
                        .append(" \"").append(item.getItemMeta().getDisplayName()).append('"');
            }
        }
        server.show(line.toString());
    }

    public void closeInventory() {
        openInventory = null;
    }

    /**
     * Null when no inventory is open.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
