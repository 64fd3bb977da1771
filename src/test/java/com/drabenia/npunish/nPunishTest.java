/*
 * Starts the plugin with the jar's default config and checks that enabling creates the H2 database
 * file with six tables, writes config.yml, and registers commands that answer a player with no
 * permissions.
 */
package com.drabenia.npunish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class nPunishTest extends ServerTest {

    @BeforeAll
    static void enable() throws Exception {
        start(false);
    }

    @Test
    void enableCreatesTheDatabaseWritesTheConfigAndRegistersTheCommands() throws Exception {
        assertTrue(new File(folder, "plugins/nPunish/nPunish.mv.db").isFile());
        assertEquals(List.of("BANLIST", "BANS", "KICKS", "MUTES", "UNBANS", "WARNINGS"),
                query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY TABLE_NAME"));
        assertTrue(new File(folder, "plugins/nPunish/config.yml").isFile());

        // Steve has no permissions: /kick and /unban refuse him with differently worded messages,
        // and /unban adds the plain usage, while /ban answers with its own usage line.
        assertEquals(List.of("[to Steve] You do not have permission to use this command.",
                        "[to Steve] Usage: /ban <player>",
                        "[to Steve] You don't have permission to run this command.",
                        "[to Steve] /unban <playerName> [reason]"),
                type("join Steve", "Steve /kick", "Steve /ban", "Steve /unban"));
    }
}
