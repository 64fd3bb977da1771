// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.command;

/**
 * The command handed to an executor. PluginCommand is the only kind here.
 */
public abstract class Command {
}
