// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.command;

/**
 * A player or the server console.
 */
public interface CommandSender {

    void sendMessage(String message);
}
