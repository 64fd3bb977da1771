/*
 * Drives the Kick GUI on a server started with test-config.yml and checks what each click shows,
 * the kick screen, and who hears of the kick. KICK_GUI is the expected menu line, filled with the
 * target, the chosen reason, the silent toggle's material and its state. Players join with the
 * permissions written after their names, and the tests share one server, so each test uses new
 * names.
 */
package com.drabenia.npunish.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drabenia.npunish.ServerTest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KickCommandTest extends ServerTest {

    /**
     * Slot 4 names the target, 10 opens the reasons, 13 opens the silent menu, 16 goes back, and
     * 22 executes.
     */
    private static final String KICK_GUI = "4=BOOK \"%s\" 10=FEATHER \"%s\" 13=%s \"Silent: %s\" 16=ARROW \"Back\" 22=REDSTONE_BLOCK \"EXECUTE\"";

    @BeforeAll
    static void enable() throws Exception {
        start(true);
    }

    @Test
    void kickThroughTheMenusShowsTheKickScreenAndBroadcasts() {
        type("join Steve npunish.kick", "join Alex", "Steve /kick Alex", "Steve click 16");
        // Back on the main Kick GUI closes it rather than opening another menu.
        assertNull(server.getPlayer("Steve").getOpenInventory());

        // A fresh /kick starts again with no reason and silent off.
        assertEquals(List.of("[Steve sees \"Kick GUI\"] " + KICK_GUI.formatted("Alex", "Reasons", "GOLDEN_APPLE", "Disabled")),
                type("Steve /kick Alex"));
        type("Steve click 10");
        // Slot 11 of the Reasons GUI holds R2, so the feather's label becomes the chosen reason.
        assertEquals(List.of("[Steve sees \"Kick GUI\"] " + KICK_GUI.formatted("Alex", "R2", "GOLDEN_APPLE", "Disabled")),
                type("Steve click 11"));
        // The target is kicked before the public broadcast is shown.
        assertEquals(List.of("[kicked Alex] You have been kicked!\\n\\nReason: R2\\nKicked By: Steve\\nWebsite: www.example.com",
                        "[broadcast] Steve Kicked Alex for R2"),
                type("Steve click 22"));
        assertNull(server.getPlayer("Alex"));
    }

    @Test
    void silentKickTellsOnlyPlayersWhoJoinedWithTheNotifyPermission() {
        type("join Mod npunish.kick", "join Watcher nPunish.silent.kick.notify", "join Other", "join Bob", "Mod /kick Bob");
        assertEquals(List.of("[Mod sees \"Silent GUI\"] 3=MAGMA_CREAM \"Enable Silent Kick\" 5=SLIME_BALL \"Disable Silent Kick\""),
                type("Mod click 13"));
        assertEquals(List.of("[Mod sees \"Kick GUI\"] " + KICK_GUI.formatted("Bob", "Reasons", "ENCHANTED_GOLDEN_APPLE", "Enabled")),
                type("Mod click 3"));
        // Disabling restores the plain golden apple; subList(1, 2) skips the Silent GUI line shown
        // by click 13.
        assertEquals(List.of("[Mod sees \"Kick GUI\"] " + KICK_GUI.formatted("Bob", "Reasons", "GOLDEN_APPLE", "Disabled")),
                type("Mod click 13", "Mod click 5").subList(1, 2));

        type("Mod click 13", "Mod click 3", "Mod click 10", "Mod click 10");
        // With silent on, only Watcher, who holds the notify permission, gets a line; Mod and
        // Other hear nothing, and there is no broadcast.
        assertEquals(List.of("[kicked Bob] You have been kicked!\\n\\nReason: R1\\nKicked By: Mod\\nWebsite: www.example.com",
                        "[to Watcher] [Silent] Mod kicked Bob for R1"),
                type("Mod click 22"));
    }

    @Test
    void reasonsGuiShowsEveryReasonInOrderOutsideTheBorderColumns() {
        // Reasons fill slots 10 to 16 and then continue at 19, skipping 17 and 18, the last and
        // first columns of two nine-slot rows; for example, R8, the eighth reason, lands in 19.
        assertEquals(List.of("[Ann sees \"Reasons GUI\"] 10=FEATHER \"R1\" 11=FEATHER \"R2\" 12=FEATHER \"R3\" 13=FEATHER \"R4\""
                        + " 14=FEATHER \"R5\" 15=FEATHER \"R6\" 16=FEATHER \"R7\" 19=FEATHER \"R8\" 20=FEATHER \"R9\""
                        + " 21=FEATHER \"R10\" 26=ARROW \"Back\""),
                type("join Ann npunish.kick", "join Ben", "Ann /kick Ben", "Ann click 10").subList(1, 2));
    }

    @Test
    void kickMistakesAreAnsweredByTheirMessages() {
        type("join Kim npunish.kick", "join Lee");
        assertEquals(List.of("[to Kim] Usage: /kick <player>"), type("Kim /kick"));
        assertEquals(List.of("[to Kim] Player not found: Nobody"), type("Kim /kick Nobody"));
        assertEquals(List.of("[to console] This command can only be run by a player."), type("console /kick Lee"));
        assertEquals(List.of("[to Kim] Please select a reason before executing the kick."),
                type("Kim /kick Lee", "Kim click 22").subList(1, 2));
        // Lee stays online after each of these mistakes.
        assertNotNull(server.getPlayer("Lee"));
    }
}
