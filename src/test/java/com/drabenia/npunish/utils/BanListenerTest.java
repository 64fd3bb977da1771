/*
 * Checks how a banned player's login is refused: the screen's dates, website and banner, the
 * notice to online players holding nPunish.join.notify, and that a short ban stops refusing once
 * it has run out.
 */
package com.drabenia.npunish.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drabenia.npunish.ServerTest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BanListenerTest extends ServerTest {

    @BeforeAll
    static void enable() throws Exception {
        start(true);
    }

    @Test
    void bannedLoginIsRefusedAndNotifiedUntilTheBanEnds() throws Exception {
        type("join Steve", "join Admin nPunish.join.notify", "join Alex", "join Bea");
        ban("Steve", "Alex", 11);
        ban("Steve", "Bea", 10);
        String dates = query("SELECT FORMATDATETIME(expiration_time, 'yyyy-MM-dd HH:mm:ss'), FORMATDATETIME(ban_time, 'yyyy-MM-dd HH:mm:ss')"
                + " FROM bans WHERE player_username = 'Alex'").get(0);
        // The query row joins the expiry and the ban time with " | ", so replacing that separator
        // lays them out as the screen does; \\n is how the server shows a line break.
        String screen = "You are banned from this server!\\n\\nReason: Hacking\\nExpiration Date: " + dates.replace(" | ", "\\nBanned Date: ")
                + "\\nWebsite: www.example.com\\nBanned By: ";

        assertEquals(List.of("[to Admin] Alex tried to join but is banned for: Hacking", "[login refused Alex] " + screen + "Steve"),
                type("join Alex"));
        // Once Steve is offline, the screen names the banner as Unknown.
        assertEquals(List.of("[to Admin] Alex tried to join but is banned for: Hacking", "[login refused Alex] " + screen + "Unknown"),
                type("quit Steve", "join Alex"));

        // Bea's slot-10 ban must have expired within this wait for her join to pass.
        Thread.sleep(1100);
        assertEquals(List.of(), type("join Bea"));
        assertNotNull(server.getPlayer("Bea"));
    }
}
