/*
 * Records bans in an H2 table named bans and reads them back. banPlayer converts the reason's
 * color codes and broadcasts it. addToBanTable then turns the expiration text into an end time,
 * inserts a row, messages the sender and kicks the target with a message built from the row just
 * stored. Each lookup method opens its own connection and reads only the newest row for a player
 * by ban_time, so an older ban stops counting once a newer one exists. The plugin config is kept
 * in a static field shared by all instances.
 */
package com.drabenia.npunish.utils;

import com.drabenia.npunish.nPunish;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BanHandler {

    /**
     * Set by the constructor, then replaced and closed by each addToBanTable call; the lookup
     * methods open their own connections instead.
     */
    private Connection connection;
    /**
     * Evaluated once when the class is initialized; every connection opened in this class uses
     * this same value.
     */
    private static final String DB_URL = nPunish.getConnectionURL();

    private static FileConfiguration config;


    public BanHandler() {
        // Connect to the H2 database
        JavaPlugin plugin = nPunish.getPlugin(nPunish.class);
        // Static, so each new handler overwrites the config seen by all instances;
        // formatKickMessage reads the website entry from it.
        config = plugin.getConfig();

        try {
            // Loading the H2 driver class lets DriverManager find it; on either failure the error
            // is only printed and connection stays null.
            Class.forName("org.h2.Driver");
            connection = DriverManager.getConnection(DB_URL);
        } catch (SQLException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void banPlayer(Player sender, Player target, String reason, String expiration) {
        String senderName = sender.getName();
        String playerName = target.getName();
        // The '&' codes become color codes before both the broadcast and the insert, so the stored
        // reason already carries colors. The broadcast goes out before anything is written to the
        // database.
        reason = ChatColor.translateAlternateColorCodes('&', reason);
        Bukkit.getServer().broadcastMessage(ChatColor.RED + playerName + " has been banned for: " + reason);



        // Store the ban in the database
        addToBanTable(playerName, senderName, reason, expiration, target, sender);
    }


    private void addToBanTable(String playerName, String bannedBy, String reason, String expiration, Player target, Player sender) {
        LocalDateTime currentTime = LocalDateTime.now();
        LocalDateTime expirationTime;

        // Only the word permanent, in any case, means no end. Any other text goes through
        // parseDuration, which yields zero for text it cannot read, so such a ban ends at the
        // moment it is made.
        if (expiration.equalsIgnoreCase("permanent")) {
            expirationTime = LocalDateTime.MAX; // Set expiration to the maximum possible value for permanent bans
        } else {
            Duration duration = parseDuration(expiration); // Parse the expiration string to retrieve the duration
            expirationTime = currentTime.plus(duration);
        }

        // Both times are stored as text in this pattern; for example, a ban made at 10:00:00 with
        // "2 hours" stores 12:00:00 on the same day as its expiration.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String currentTimeFormatted = currentTime.format(formatter);
        String expirationTimeFormatted = expirationTime.format(formatter);

        // The driver is loaded and a fresh connection is put in the field; the finally block
        // closes it whether or not the insert worked.
        try {
            Class.forName("org.h2.Driver");
            connection = DriverManager.getConnection(DB_URL);

            try (PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO bans (player_username, banned_by, reason, ban_time, expiration_time) VALUES (?, ?, ?, ?, ?)")) {
                statement.setString(1, playerName);
                statement.setString(2, bannedBy);
                statement.setString(3, reason);
                statement.setString(4, currentTimeFormatted);
                statement.setString(5, expirationTimeFormatted);
                statement.execute();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // These messages and the kick run even when the insert failed, because every database
        // error above is caught and only printed.
        sender.sendMessage(ChatColor.YELLOW + "You have Banned the player: " + target.getName());
        sender.sendMessage(ChatColor.YELLOW + "Reason: " + reason);
        sender.sendMessage(ChatColor.YELLOW + "Date It Expires: " + expirationTimeFormatted);

        target.kickPlayer(ChatColor.RED + "You have been banned from the server.\nReason: " + reason);
        // formatKickMessage reads back the newest row for this player, which is the one just
        // inserted when the insert succeeded.
        target.kickPlayer(formatKickMessage(reason, playerName));
    }

    private String formatKickMessage(String reason, String playerName) {

        // Each value below comes from a separate database lookup on the newest row for this
        // player.
        String website = config.getString("website");
        LocalDateTime bannedDate = getBannedDate(playerName);
        Player bannedByPlayer = getBannedByPlayer(playerName);
        // getBannedByPlayer only finds the banner while they are online, so an offline banner
        // shows as Unknown.
        String bannedBy = (bannedByPlayer != null) ? bannedByPlayer.getName() : "Unknown";

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String bannedDateFormatted = bannedDate.format(formatter);

        LocalDateTime expirationDate = getExpirationDate(playerName);
        String expirationDateFormatted = expirationDate.format(formatter);

        String title = ChatColor.RED + "You are banned from this server!";
        String subtitle = "\n" + ChatColor.YELLOW + "Reason: " + ChatColor.WHITE + reason + "\n" +
                ChatColor.YELLOW + "Expiration Date: " + ChatColor.WHITE + expirationDateFormatted + "\n" +
                ChatColor.YELLOW + "Banned Date: " + ChatColor.WHITE + bannedDateFormatted + "\n" +
                ChatColor.YELLOW + "Website: " + ChatColor.WHITE + website + "\n" +
                ChatColor.YELLOW + "Banned By: " + ChatColor.WHITE + bannedBy;

        return title + "\n" + subtitle;
    }




    /**
     * Reads alternating amount and unit tokens separated by single spaces; for example, "1 day 2
     * hours" gives 86400 + 7200 = 93600 seconds. Units match in singular or plural form in any
     * letter case, and an unknown unit adds nothing.
     */
    private Duration parseDuration(String durationString) {
        try {
            long seconds = 0;
            String[] parts = durationString.split(" ");
            for (int i = 0; i < parts.length; i += 2) {
                int amount = Integer.parseInt(parts[i]);
                String unit = parts[i + 1].toLowerCase();
                switch (unit) {
                    case "second":
                    case "seconds":
                        seconds += amount;
                        break;
                    case "minute":
                    case "minutes":
                        seconds += (long) amount * 60;
                        break;
                    case "hour":
                    case "hours":
                        seconds += (long) amount * 60 * 60;
                        break;
                    case "day":
                    case "days":
                        seconds += (long) amount * 60 * 60 * 24;
                        break;
                    case "week":
                    case "weeks":
                        seconds += (long) amount * 60 * 60 * 24 * 7;
                        break;
                    case "month":
                    case "months":
                        seconds += (long) amount * 60 * 60 * 24 * 30; // Assumes a month has 30 days
                        break;
                    case "year":
                    case "years":
                        // The cast to long happens before multiplying so large amounts stay exact:
                        // 100 years is 3,153,600,000 seconds, which is beyond the int range.
                        seconds += (long) amount * 60 * 60 * 24 * 365; // Assumes a year has 365 days
                        break;
                }
            }
            return Duration.ofSeconds(seconds);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // An odd token count makes parts[i + 1] run past the array. A non-numeric amount, an
            // empty string or a doubled space makes parseInt fail. In each case the whole text
            // yields zero, not a partial sum.
            e.printStackTrace();
            return Duration.ZERO; // Return a default duration of zero seconds
        }
    }

    /**
     * Returns true only while the newest row's expiration is still in the future; no row, a null
     * expiration or an SQL error all give false.
     */
    public boolean isPlayerBanned(String playerName){
        try (Connection connection = DriverManager.getConnection(DB_URL)) {
            try (PreparedStatement statement = connection.prepareStatement(
                    "SELECT * FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
                statement.setString(1, playerName);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    // Read as LocalDateTime, since java.sql.Timestamp cannot hold the year of a
                    // permanent ban.
                    LocalDateTime expirationDateTime = resultSet.getObject("expiration_time", LocalDateTime.class);

                    if (expirationDateTime != null) {
                        LocalDateTime currentTime = LocalDateTime.now();
                        if (currentTime.isBefore(expirationDateTime)) {
                            return true; // Latest ban is still active
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "An error occurred while checking ban status for player " + playerName, e);
        }
        return false; // Ban has expired or no ban found for the player
    }


    /**
     * Returns an empty string when the player has no row or the query fails.
     */
    public String getBanReason(String playerName) {
        String reason = "";
        try (Connection connection = DriverManager.getConnection(DB_URL);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT reason FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                reason = resultSet.getString("reason");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return reason;
    }

    /**
     * Bukkit.getPlayer resolves the stored name against online players, so the result is null when
     * the banner is offline or no row exists.
     */
    public Player getBannedByPlayer(String playerName) {
        Player bannedByPlayer = null;
        try (Connection connection = DriverManager.getConnection(DB_URL);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT banned_by FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                String bannedByName = resultSet.getString("banned_by");
                bannedByPlayer = Bukkit.getPlayer(bannedByName);
            }
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "An error occurred while retrieving the banning player for " + playerName, e);
        }
        return bannedByPlayer;
    }



    public LocalDateTime getExpirationDate(String playerName) {
        LocalDateTime expirationDate = null;

        try (Connection connection = DriverManager.getConnection(DB_URL);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT expiration_time FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // Null when the player has no row or the query fails.
                expirationDate = resultSet.getObject("expiration_time", LocalDateTime.class);
            }
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "An error occurred while retrieving the expiration date for " + playerName, e);
        }

        return expirationDate;
    }
    /**
     * Unlike the expiration, ban_time is read through Timestamp; addToBanTable stores the current
     * time there. Null when no row exists or the query fails.
     */
    public LocalDateTime getBannedDate(String playerName) {
        LocalDateTime bannedDate = null;

        try (Connection connection = DriverManager.getConnection(DB_URL);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT ban_time FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                Timestamp bannedTimestamp = resultSet.getTimestamp("ban_time");
                bannedDate = bannedTimestamp.toLocalDateTime();
            }
        } catch (SQLException e) {
            Bukkit.getLogger().log(Level.SEVERE, "An error occurred while retrieving the banned date for " + playerName, e);
        }

        return bannedDate;
    }

    /**
     * Returns the stored name as text, so unlike getBannedByPlayer it still works when the banner
     * is offline; empty string when nothing is found.
     */
    public String getBannedBy(String playerName) {
        String bannedBy = "";

        try (Connection connection = DriverManager.getConnection(DB_URL);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT banned_by FROM bans WHERE player_username = ? ORDER BY ban_time DESC LIMIT 1")) {
            statement.setString(1, playerName);
            ResultSet resultSet = statement.executeQuery();
            if (resultSet.next()) {
                bannedBy = resultSet.getString("banned_by");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bannedBy;
    }

}
