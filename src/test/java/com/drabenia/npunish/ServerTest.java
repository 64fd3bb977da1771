package com.drabenia.npunish;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server on the plugin from the test class path, in a temporary folder. Each
 * test class runs in a JVM of its own, so it gets its own server and database.
 */
public abstract class ServerTest {

    @TempDir
    protected static File folder;
    protected static Server server;
    private static final List<String> shown = new ArrayList<>();

    /**
     * With testConfig, test-config.yml is placed in plugins/nPunish/config.yml before the plugin is
     * enabled; the jar's config.yml stays the defaults.
     */
    protected static void start(boolean testConfig) throws Exception {
        if (testConfig) {
            Path config = folder.toPath().resolve("plugins/nPunish/config.yml");
            Files.createDirectories(config.getParent());
            Files.copy(Path.of(ServerTest.class.getResource("/test-config.yml").toURI()), config);
        }
        server = new Server(new File(folder, "plugins"), shown::add);
        server.load(ServerTest.class.getClassLoader());
    }

    /**
     * Plays the typed lines and returns what the server showed meanwhile, colours stripped.
     */
    protected static List<String> type(String... lines) {
        int from = shown.size();
        for (String line : lines) {
            server.type(line);
        }
        List<String> out = new ArrayList<>();
        for (String line : shown.subList(from, shown.size())) {
            out.add(ChatColor.stripColor(line));
        }
        return out;
    }

    /**
     * Bans target through the Ban GUI with the first reason and the duration in durationSlot of
     * test-config.yml's list.
     */
    protected static List<String> ban(String sender, String target, int durationSlot) {
        return type(sender + " /ban " + target, sender + " click 10", sender + " click 10",
                sender + " click 13", sender + " click " + durationSlot, sender + " click 22");
    }

    /**
     * Each row of the query's result as its columns' text, joined by " | ".
     */
    protected static List<String> query(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(nPunish.getConnectionURL());
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    columns.add(resultSet.getString(i));
                }
                rows.add(String.join(" | ", columns));
            }
        }
        return rows;
    }
}
