/*
 * Tests the comms screen: an inbox mixing faction invites, a create-message row and messages; a
 * reader with reply, accept and reject; and a logs list. Tests act through the screen and read the
 * stored comms, player, faction and vessel records back. Opening the screen also prunes old logs
 * and old read messages, which the last test pins to ages in turns.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.GameMessage;
import com.mellazo.sagaspace.Classes.Member;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class CommsScreenTest extends GameDriver {

    private static final String INVITE = "comms/faction_invites/invite_rovers_pilot";
    private static final String MESSAGE = "comms/game_messages/message_rival_pilot";

    private static CommsScreen comms() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "comms");
        return (CommsScreen) follow(menu);
    }

    private static int icon(CommsScreen comms, int listId, int position) {
        // Builds the row view straight from the adapter and asks Robolectric which drawable
        // resource its icon came from, so icons are checked without a layout pass.
        ListView list = comms.findViewById(listId);
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.icon1ImageView);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static GameMessage messageTo(String playerId) {
        // Returns the first message in key order addressed to the player, or null if there is
        // none.
        for (Object key : read("comms/game_messages", Map.class).keySet()) {
            GameMessage message = read("comms/game_messages/" + key, GameMessage.class);
            if (playerId.equals(message.getToPlayerId())) {
                return message;
            }
        }
        return null;
    }

    /** Logs are listed newest first; ids sort by time, as push keys do. */
    private static void writeLog(String id, String type, long time) {
        write("comms/game_logs/" + id, new GameLog(id, PILOT, type, type + " log", time));
    }

    @Test
    public void theInboxReadsAndRepliesToAMessageAndAcceptsAnInvite() {
        CommsScreen comms = comms();
        // Invites are listed first, then the create row, then messages; the unread welcome shows
        // the new_message icon.
        assertEquals("invitation", row(comms, R.id.lv_game_messages, 0, R.id.line1TextView));
        assertEquals("Star Rovers", row(comms, R.id.lv_game_messages, 0, R.id.line2TextView));
        assertEquals("---- CREATE NEW MESSAGE ----", row(comms, R.id.lv_game_messages, 1, R.id.line2TextView));
        assertEquals("Welcome", row(comms, R.id.lv_game_messages, 2, R.id.line2TextView));
        assertEquals(R.drawable.new_message, icon(comms, R.id.lv_game_messages, 2));

        tapRow(comms, R.id.lv_game_messages, 2);
        assertTrue(text(comms, R.id.tv_read_message).endsWith("Fly safe out there."));
        // Opening a message marks it read in storage.
        assertEquals("read", read(MESSAGE, GameMessage.class).getGameMessageStatus());
        tap(comms, "reply");
        assertEquals("Rival", text(comms, R.id.et_message_to));
        type(comms, R.id.et_message_body, "Thanks!");
        tap(comms, "send");
        assertEquals("message sent", lastToast());
        // The reply is a new unread message to the sender, titled "re: " plus the original title.
        GameMessage reply = messageTo("rival");
        assertEquals("re: Welcome", reply.getGameMessageTitle());
        assertEquals("Thanks!", reply.getGameMessageBody());
        assertEquals(PILOT, reply.getFromPlayerId());
        assertEquals("unread", reply.getGameMessageStatus());

        tapRow(comms, R.id.lv_game_messages, 0);
        assertEquals("Rival invites you to join Star Rovers", text(comms, R.id.tv_view_invite));
        tap(comms, "accept");
        assertEquals("you have joined Star Rovers", lastToast());
        Player pilot = read("players/" + PILOT, Player.class);
        // Accepting joins as member at position 10 with invite permission 0, deletes the invite
        // and copies the faction name and title onto the vessel.
        assertEquals("faction_rovers", pilot.getFactionId());
        assertEquals("member", pilot.getFactionTitle());
        Member member = read("faction_members/faction_rovers/" + PILOT, Member.class);
        assertEquals(10, member.getPosition());
        assertEquals("member", member.getTitle());
        assertEquals(0, read("permissions/faction_rovers/" + PILOT, Permissions.class).getInvite());
        assertNull(read(INVITE, Map.class));
        Vessel vessel = read("vessels/" + VESSEL, Vessel.class);
        assertEquals("Star Rovers", vessel.getOwnerFactionName());
        assertEquals("member", vessel.getOwnerFactionTitle());
    }

    @Test
    public void sendingAndAcceptingAreRefusedAndAnInviteCanBeRejected() {
        CommsScreen comms = comms();
        tapRow(comms, R.id.lv_game_messages, 1);
        tap(comms, "send");
        assertEquals("to field is empty", lastToast());
        type(comms, R.id.et_message_to, "Nobody");
        tap(comms, "send");
        assertEquals("player does not exist", lastToast());
        assertNull(messageTo("rival"));

        // Already belonging to a faction makes accept refuse. The invite survives, so it can still
        // be rejected, which deletes it without touching the faction.
        write("players/" + PILOT + "/factionId", "faction_owls");
        comms = comms();
        tapRow(comms, R.id.lv_game_messages, 0);
        tap(comms, "accept");
        assertEquals("you are already in a faction", lastToast());
        assertNotNull(read(INVITE, Map.class));
        assertNull(read("faction_members/faction_rovers/" + PILOT, Member.class));

        tap(comms, "reject");
        assertEquals("invite rejected", lastToast());
        assertNull(read(INVITE, Map.class));
        assertEquals("faction_owls", read("players/" + PILOT, Player.class).getFactionId());
    }

    @Test
    public void logsShowAnIconByTypeAndOldLogsAndOldReadMessagesAreCleared() {
        long now = nowInTurns();
        // Ages are in turns. A log 12961 old is deleted while logs up to 50 old stay. A read
        // message 30241 old is deleted while one 30000 old stays, and the unread welcome stays at
        // the same 30241.
        write("comms/game_logs/log_rival_attack/gameLogTime", now - 12961);
        writeLog("log_a", "mining", now - 50);
        writeLog("log_b", "refinery", now - 40);
        writeLog("log_c", "cargo", now - 30);
        writeLog("log_d", "build", now - 20);
        writeLog("log_e", "combat", now - 10);
        write(MESSAGE + "/gameMessageTime", now - 30241);
        GameMessage oldRead = new GameMessage("message_old_read", PILOT, "Pilot", "rival", "Rival", "Old", "old", now - 30241);
        oldRead.setGameMessageStatus("read");
        write("comms/game_messages/message_old_read", oldRead);
        GameMessage newRead = new GameMessage("message_new_read", PILOT, "Pilot", "rival", "Rival", "New", "new", now - 30000);
        newRead.setGameMessageStatus("read");
        write("comms/game_messages/message_new_read", newRead);

        CommsScreen comms = comms();
        assertNull(read("comms/game_logs/log_rival_attack", GameLog.class));
        assertNull(read("comms/game_messages/message_old_read", GameMessage.class));
        assertNotNull(read("comms/game_messages/message_new_read", GameMessage.class));
        assertNotNull(read(MESSAGE, GameMessage.class));

        tap(comms, "logs");
        // Expected newest first: combat, build, cargo, refinery and mining logs map to these icons
        // in turn.
        int[] icons = {R.drawable.attack_indicator, R.drawable.manufactory, R.drawable.part, R.drawable.refinery, R.drawable.mining};
        assertEquals(icons.length, rows(comms, R.id.lv_game_logs));
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], icon(comms, R.id.lv_game_logs, i));
        }
        // line3 carries the log's text.
        assertEquals("combat log", row(comms, R.id.lv_game_logs, 0, R.id.line3TextView));
    }
}
