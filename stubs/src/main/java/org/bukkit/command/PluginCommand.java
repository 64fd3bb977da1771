// Stand-in for the Bukkit API, not the real one: only the members that nPunish calls.
package org.bukkit.command;

/**
 * A command declared in plugin.yml, with its usage text.
 */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the executor. When it returns false the sender gets the usage, "<command>" replaced by
     * the label.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
