/*
 * Entry point of the plugin. On enable it builds the H2 database URL under the data folder, loads
 * the H2 driver and connects, creates the tables, picks a clock material, then wires up the kick,
 * ban and unban commands and the listeners. getConnectionURL and getInstance give other classes
 * the URL and the plugin, so they depend on onEnable having run.
 */
package com.drabenia.npunish;

import com.drabenia.npunish.commands.BanCommand;
import com.drabenia.npunish.commands.KickCommand;
import com.drabenia.npunish.commands.UnbanCommand;
import com.drabenia.npunish.utils.BanHandler;
import com.drabenia.npunish.utils.BanListener;
import com.drabenia.npunish.utils.DatabaseManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class nPunish extends JavaPlugin implements Listener {

    private static nPunish instance;
    private BanHandler banHandler;
    private static String url;
    private Material clockMaterial;

    public static nPunish getInstance() {
        return instance;
    }

    public Material getClockMaterial() {
        return clockMaterial;
    }

    @Override
    public void onEnable() {
        instance = this;
        banHandler = new BanHandler();
        // Kept in a static field so getConnectionURL can return it without the instance; the
        // database files live under the plugin's data folder.
        url = "jdbc:h2:" + getDataFolder().getAbsolutePath() + "\\nPunish";
        Connection conn = null;
        try {
            Class.forName("org.h2.Driver");
            conn = DriverManager.getConnection(url);
        } catch (SQLException | ClassNotFoundException throwables) {
            throwables.printStackTrace();
        }
        DatabaseManager.createTables();

        if (isClockMaterialAvailable()) {
            clockMaterial = Material.CLOCK;
        } else {
            clockMaterial = Material.GOLD_INGOT;
        }

        KickCommand kickCommand = new KickCommand(this);
        BanCommand banCommand = new BanCommand(this);
        UnbanCommand unbanCommand = new UnbanCommand(this);

        registerCommand("kick", kickCommand);
        registerCommand("ban", banCommand);
        registerCommand("unban", unbanCommand);

        registerEvents(kickCommand);
        registerEvents(banCommand);

        getServer().getPluginManager().registerEvents(new BanListener(banHandler), this);

        // The default config is written after BanCommand is built; this works because BanCommand
        // reads the config only when a menu opens.
        saveDefaultConfig();

        instance = this;
    }

    public boolean isClockMaterialAvailable() {
        try {
            // valueOf throws IllegalArgumentException for a name missing from the Material enum,
            // and that exception becomes false here.
            Material.valueOf("CLOCK");
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void onDisable() {

    }

    private void registerCommand(String commandName, CommandExecutor commandExecutor) {
        // getCommand returns null for names not declared in plugin.yml, so each name passed here
        // must be declared there.
        getCommand(commandName).setExecutor(commandExecutor);
    }

    private void registerEvents(Listener listener) {
        getServer().getPluginManager().registerEvents(listener, this);
    }

    public static String getConnectionURL() {
        // Builds the same URL on first use from instance, so calling this before onEnable has set
        // instance throws a NullPointerException.
        if (url == null) {
            url = "jdbc:h2:" + instance.getDataFolder().getAbsolutePath() + "\\nPunish";
        }
        return url;
    }
}
