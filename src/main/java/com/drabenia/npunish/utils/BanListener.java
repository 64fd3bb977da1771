package com.drabenia.npunish.utils;

import com.drabenia.npunish.nPunish;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Refuses login to players whose latest ban is still active and tells online players holding the
 * notify permission about the attempt.
 */
public class BanListener implements Listener {

    private BanHandler banHandler;

    private static final String BAN_JOIN_NOTIFY = "nPunish.join.notify";

    /**
     * Used only through its key set, as the set of players to notify. Every stored value is 0.
     * Entries are added at login and removed at quit or when that login is refused.
     */
    private final Map<Player, Integer> banNotifyPlayer = new HashMap<>();

    private static FileConfiguration config;

    public BanListener(BanHandler banHandler) {
        this.banHandler = banHandler;
        JavaPlugin plugin = nPunish.getPlugin(nPunish.class);
        config = plugin.getConfig();
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();

        // Registration happens before the ban check; a refused login is taken out again below.
        if (player.hasPermission(BAN_JOIN_NOTIFY)) {
            banNotifyPlayer.put(player, 0);
        }

        String playerName = player.getName();

        if (banHandler.isPlayerBanned(playerName)) {
            // No quit event follows a refused login, so the player is dropped here.
            banNotifyPlayer.remove(player);
            String reason = banHandler.getBanReason(playerName);

            // Customize the kick message to include the player's ban reason
            String kickMessage = formatKickMessage(reason, playerName);

            event.setKickMessage(kickMessage);
            // The custom message set above is what the refused player sees.
            event.setResult(PlayerLoginEvent.Result.KICK_BANNED);

            // Only players registered at an earlier login who have not yet quit receive this.
            for (Player notifyPlayer : banNotifyPlayer.keySet()) {
                notifyPlayer.sendMessage(playerName + " tried to join but is banned for: " + reason);
            }
        }
    }

    /**
     * Same layout as BanHandler's kick message. It needs an existing ban row, which isPlayerBanned
     * has just confirmed.
     */
    private String formatKickMessage(String reason, String playerName) {

        String website = config.getString("website");
        LocalDateTime bannedDate = banHandler.getBannedDate(playerName);
        Player bannedByPlayer = banHandler.getBannedByPlayer(playerName);
        String bannedBy = (bannedByPlayer != null) ? bannedByPlayer.getName() : "Unknown";

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String bannedDateFormatted = bannedDate.format(formatter);

        LocalDateTime expirationDate = banHandler.getExpirationDate(playerName);
        String expirationDateFormatted = expirationDate.format(formatter);

        String title = ChatColor.RED + "You are banned from this server!";
        String subtitle = "\n" + ChatColor.YELLOW + "Reason: " + ChatColor.WHITE + reason + "\n" +
                ChatColor.YELLOW + "Expiration Date: " + ChatColor.WHITE + expirationDateFormatted + "\n" +
                ChatColor.YELLOW + "Banned Date: " + ChatColor.WHITE + bannedDateFormatted + "\n" +
                ChatColor.YELLOW + "Website: " + ChatColor.WHITE + website + "\n" +
                ChatColor.YELLOW + "Banned By: " + ChatColor.WHITE + bannedBy;

        return title + "\n" + subtitle;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Dropping the player on quit keeps the map from holding players who have left.
        banNotifyPlayer.remove(player);
    }


}
