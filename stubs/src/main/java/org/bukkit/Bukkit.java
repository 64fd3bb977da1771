// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import java.util.logging.Logger;

/**
 * Static access to the one running server, set when the server is created.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server server) {
        Bukkit.server = server;
    }

    /**
     * Online players only, matched by name without regard to case. Returns null otherwise.
     */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }

    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    /**
     * A chest inventory. The size must be a multiple of 9 from 9 to 54; the owner is not kept.
     */
    public static Inventory createInventory(Object owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, not " + size);
        }
        return new Inventory(size, title);
    }
}
