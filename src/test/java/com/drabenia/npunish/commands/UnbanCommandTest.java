/*
 * Bans players with the ban helper, lifts the bans with /unban from a player holding npunish.unban
 * and from the console, and checks that those players can join again and what the unbans table
 * records.
 */
package com.drabenia.npunish.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drabenia.npunish.ServerTest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnbanCommandTest extends ServerTest {

    @BeforeAll
    static void enable() throws Exception {
        start(true);
    }

    @Test
    void unbanByAPlayerEndsTheBanWithTheGivenOrTheDefaultReason() throws Exception {
        type("join Mod npunish.unban", "join Alex", "join Bea");
        ban("Mod", "Alex", 11);
        ban("Mod", "Bea", 11);
        // The words after the name are kept together as one reason, as the first query row shows.
        assertEquals(List.of("[to Mod] Unbanning Alex..."), type("Mod /unban Alex it was a mistake"));
        assertEquals(List.of("[to Mod] Unbanning Bea..."), type("Mod /unban Bea"));

        assertEquals(List.of(), type("join Alex", "join Bea"));
        assertNotNull(server.getPlayer("Alex"));
        assertNotNull(server.getPlayer("Bea"));
        // Filtering by unbanner keeps out rows from the other test of this class, which shares the
        // same database.
        assertEquals(List.of("Alex | it was a mistake", "Bea | Appealed"),
                query("SELECT player_username, reason FROM unbans WHERE unbanned_by = 'Mod' ORDER BY id"));
    }

    @Test
    void unbanFromTheConsoleEndsTheNamedPlayersBan() throws Exception {
        type("join Steve", "join Cal");
        ban("Steve", "Cal", 11);
        type("console /unban Cal");

        assertEquals(List.of(), type("join Cal"));
        assertNotNull(server.getPlayer("Cal"));
        // From the console, the unbanner is SERVER and the default reason is lower-case appealed,
        // unlike a player's Appealed.
        assertEquals(List.of("Cal | SERVER | appealed"),
                query("SELECT player_username, unbanned_by, reason FROM unbans WHERE unbanned_by = 'SERVER'"));
    }

    @Test
    void unbanMistakesAreAnsweredByTheirMessagesAndTheUsage() {
        type("join Kim npunish.unban");
        // The second line is the plain usage, which the server sends when the executor returns
        // false.
        assertEquals(List.of("[to Kim] This user is not banned.", "[to Kim] /unban <playerName> [reason]"),
                type("Kim /unban Nobody"));
        assertEquals(List.of("[to Kim] Usage: /unban <playerName> [reason]", "[to Kim] /unban <playerName> [reason]"),
                type("Kim /unban"));
    }
}
