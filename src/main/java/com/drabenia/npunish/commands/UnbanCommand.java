/*
 * Ends a player's active bans by setting expiration_time to the current time on rows that have not
 * yet expired, then adds a row to the unbans table. Player senders need npunish.unban and a name
 * that BanHandler reports as banned. Other senders skip these checks and are recorded as "SERVER"
 * with reason "appealed". Each call opens its own JDBC connection from the URL given by
 * nPunish.getConnectionURL().
 */
package com.drabenia.npunish.commands;

import com.drabenia.npunish.nPunish;
import com.drabenia.npunish.utils.BanHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class UnbanCommand implements Listener, CommandExecutor {

    /**
     * Static, so the URL is fixed when the class is first initialised.
     */
    private static final String DB_URL = nPunish.getConnectionURL();

    private BanHandler banHandler;
    private Plugin plugin;

    public UnbanCommand(nPunish plugin) {
        this.plugin = plugin;
        // BanHandler is used only to check whether the name is banned before any database write.
        banHandler = new BanHandler();
    }



    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String permission = "npunish.unban";
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission(permission)) {
                player.sendMessage("You don't have permission to run this command.");
                // Returning false also makes Bukkit show the command's usage text to the sender.
                return false;
            }
            // Check if the player provided a username argument
            if (args.length < 1) {
                player.sendMessage("Usage: /unban <playerName> [reason]");
                return false;
            }

            String playerName = args[0];
            // Every word after the name becomes the reason, so "/unban Steve ban was wrong" stores
            // "ban was wrong". With no extra words the reason becomes "Appealed".
            String reason = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : "";

            if (reason == null || reason.isEmpty()) {
                reason = "Appealed";
            }


            if (banHandler.isPlayerBanned(playerName)) {
                player.sendMessage(ChatColor.GREEN + "Unbanning " + playerName + "...");

                try (Connection conn = DriverManager.getConnection(DB_URL)) {
                    // Update the database to mark the player as unbanned
                    String updateSql = "UPDATE bans SET expiration_time = ? WHERE player_username = ? AND expiration_time > CURRENT_TIMESTAMP";
                    // The update and the insert run as separate statements. Under JDBC's default
                    // auto-commit, the expiry change stays even if the insert later fails.
                    try (PreparedStatement unbanStmt = conn.prepareStatement(updateSql);
                         PreparedStatement unbanRecordStmt = conn.prepareStatement("INSERT INTO unbans (player_username, unbanned_by, reason) VALUES (?, ?, ?)")) {
                        // Only rows still in the future are changed. Past bans keep their original
                        // expiry, which preserves the ban history.
                        unbanStmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                        unbanStmt.setString(2, playerName);
                        unbanStmt.executeUpdate();

                        // Add a record in the unbans table
                        unbanRecordStmt.setString(1, playerName);
                        unbanRecordStmt.setString(2, player.getName());
                        unbanRecordStmt.setString(3, reason);
                        unbanRecordStmt.executeUpdate();

                        // Log the unban


                        Bukkit.getLogger().info("[nPunish] Player " + playerName + " has been unbanned by " + player.getName());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    // The "Unbanning..." message has already been sent, so on a SQL error the
                    // sender sees no failure notice. The stack trace goes to the server output.
                    return false;
                }
            } else {
                player.sendMessage(ChatColor.RED + "This user is not banned.");
                return false;
            }
        } else {
            // The non-player path checks no permission, ban status or argument count, and ignores
            // any words after the name.
            Bukkit.getLogger().info("Unbanning player as SERVER");

            try (Connection conn = DriverManager.getConnection(DB_URL)) {
                // Update the database to mark the player as unbanned
                String updateSql = "UPDATE bans SET expiration_time = ? WHERE player_username = ? AND expiration_time > CURRENT_TIMESTAMP";
                try (PreparedStatement unbanStmt = conn.prepareStatement(updateSql);
                     PreparedStatement unbanRecordStmt = conn.prepareStatement("INSERT INTO unbans (player_username, unbanned_by, reason) VALUES (?, ?, ?)")) {
                    unbanStmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
                    unbanStmt.setString(2, args[0]);
                    unbanStmt.executeUpdate();

                    // Add a record in the unbans table
                    unbanRecordStmt.setString(1, args[0]);
                    unbanRecordStmt.setString(2, "SERVER");
                    unbanRecordStmt.setString(3, "appealed");
                    unbanRecordStmt.executeUpdate();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
