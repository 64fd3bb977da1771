/*
 * Opens JDBC connections to the URL supplied by nPunish and creates the six punishment tables if
 * they are missing. Each getConnection call opens a new connection that the caller must close,
 * while createTables uses one and closes it through try-with-resources.
 */
package com.drabenia.npunish.utils;

import com.drabenia.npunish.nPunish;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class DatabaseManager {

    /**
     * Read once when the class is first initialized, so nPunish must already be able to supply the
     * URL, and later changes to it are never seen.
     */
    private static final String DB_URL = nPunish.getConnectionURL();

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(DB_URL);
    }

    public static void createTables() {
        try (Connection connection = getConnection();
             Statement statement = connection.createStatement()) {

            // IF NOT EXISTS lets this run on every start without error, but an existing table
            // keeps its old columns.
            statement.execute("CREATE TABLE IF NOT EXISTS bans (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL, banned_by VARCHAR(255) NOT NULL, reason VARCHAR(255) NOT NULL,ban_time TIMESTAMP NOT NULL, expiration_time TIMESTAMP NOT NULL)");
            statement.execute("CREATE TABLE IF NOT EXISTS kicks (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL, kicked_by VARCHAR(255) NOT NULL, reason VARCHAR(255) NOT NULL,kick_time TIMESTAMP NOT NULL)");
            statement.execute("CREATE TABLE IF NOT EXISTS mutes (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL, muted_by VARCHAR(255) NOT NULL, mute_time TIMESTAMP NOT NULL, reason VARCHAR(255) NOT NULL,expiration_time TIMESTAMP NOT NULL)");
            statement.execute("CREATE TABLE IF NOT EXISTS warnings (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL, warned_by VARCHAR(255) NOT NULL, reason VARCHAR(255) NOT NULL, warning_time TIMESTAMP NOT NULL)");
            statement.execute("CREATE TABLE IF NOT EXISTS unbans (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL, unbanned_by VARCHAR(255) NOT NULL, reason VARCHAR(255) NOT NULL )");
            statement.execute("CREATE TABLE IF NOT EXISTS banlist (id INT AUTO_INCREMENT PRIMARY KEY, player_username VARCHAR(255) NOT NULL,reason VARCHAR(255) NOT NULL)");

        } catch (SQLException e) {
            // The exception is printed and swallowed, and the statements after the failing one do
            // not run.
            e.printStackTrace();
        }
    }
}
