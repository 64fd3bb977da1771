/*
 * Bans players through the Ban GUI on one server started with test-config.yml, then checks the
 * chat lines, the kick screen and the bans table. The three tests share that server and its
 * database, so each uses its own player names. The ban helper clicks the menus in order, and
 * durationSlot picks the duration: 11 gives a timed ban, 12 a permanent one, and 13 one that
 * leaves no active ban.
 */
package com.drabenia.npunish.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenia.npunish.ServerTest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BanCommandTest extends ServerTest {

    @BeforeAll
    static void enable() throws Exception {
        start(true);
    }

    @Test
    void banThroughTheMenusStoresTheBanTellsTheSenderAndKicks() throws Exception {
        type("join Steve", "join Alex");
        // Only the last five lines are compared, since the lines before them come from the menu
        // clicks.
        List<String> out = ban("Steve", "Alex", 11);
        // The expected expiry is read from the stored row in the format the message uses, so the
        // assertion does not depend on the clock.
        String expiry = query("SELECT FORMATDATETIME(expiration_time, 'yyyy-MM-dd HH:mm:ss') FROM bans WHERE player_username = 'Alex'").get(0);

        assertEquals(List.of("[broadcast] Alex has been banned for: Hacking",
                        "[to Steve] You have Banned the player: Alex",
                        "[to Steve] Reason: Hacking",
                        "[to Steve] Date It Expires: " + expiry,
                        "[kicked Alex] You have been banned from the server.\\nReason: Hacking"),
                out.subList(out.size() - 5, out.size()));
        // 183600 seconds between ban time and expiry is the slot-11 duration, 51 hours.
        assertEquals(List.of("Steve | Hacking | 183600"),
                query("SELECT banned_by, reason, DATEDIFF(SECOND, ban_time, expiration_time) FROM bans WHERE player_username = 'Alex'"));
    }

    @Test
    void permanentStaysBannedAndAnUnreadableDurationGivesNoActiveBan() {
        type("join Mod", "join Perm", "join Odd");
        assertTrue(ban("Mod", "Perm", 12).contains("[to Mod] Date It Expires: +999999999-12-31 23:59:59"));
        // The ban kicked Perm, so joining again runs the login check, which refuses with a screen
        // that starts with the same far-future date.
        assertTrue(type("join Perm").get(0).startsWith(
                "[login refused Perm] You are banned from this server!\\n\\nReason: Hacking\\nExpiration Date: +999999999-12-31 23:59:59"));

        ban("Mod", "Odd", 13);
        // Slot 13's ban lets Odd join: nothing is shown and the player is online.
        assertEquals(List.of(), type("join Odd"));
        assertNotNull(server.getPlayer("Odd"));
    }

    @Test
    void banMistakesAreAnsweredByTheirMessages() {
        type("join Kim", "join Lee");
        assertEquals(List.of("[to Kim] Player not found: Nobody"), type("Kim /ban Nobody"));
        assertEquals(List.of("[to console] /ban <player>"), type("console /ban Lee"));
        assertEquals(List.of("[to Kim] Please select a reason."), type("Kim /ban Lee", "Kim click 22").subList(1, 2));
        // The message is the third line because the two reason clicks each show a line before it.
        assertEquals(List.of("[to Kim] Please select a duration."),
                type("Kim click 10", "Kim click 10", "Kim click 22").subList(2, 3));
        assertNotNull(server.getPlayer("Lee"));
    }
}
