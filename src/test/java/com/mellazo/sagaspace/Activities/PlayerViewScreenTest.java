/*
 * Exercises another player's profile, reached from the Search screen's second row: the faction
 * invite, the message button and the faction icon. joinFaction writes the pilot's faction fields
 * and a permissions record straight into the data before the screen opens, so each case decides
 * who may invite. invitesTo scans every stored faction invite and keeps those addressed to one
 * player, which lets the tests count invites after repeated taps. The last test builds the
 * activity directly so it can tap before the player has been read.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellazo.sagaspace.Classes.Invite;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayerViewScreenTest extends GameDriver {

    /** The rival's profile, reached by tapping them in the Search screen's player list. */
    private static PlayerViewScreen viewRival() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "search");
        SearchScreen search = (SearchScreen) follow(menu);
        tapRow(search, R.id.lv_list, 1);
        return (PlayerViewScreen) follow(search);
    }

    /** Puts the pilot in a faction, with the invite permission there or not. */
    private static void joinFaction(String factionId, String factionName, int invite) {
        write("players/" + PILOT + "/factionId", factionId);
        write("players/" + PILOT + "/factionName", factionName);
        Permissions permissions = new Permissions(PILOT);
        permissions.setInvite(invite);
        write("permissions/" + factionId + "/" + PILOT, permissions);
    }

    private static List<Invite> invitesTo(String playerId) {
        List<Invite> invites = new ArrayList<>();
        // The invites node is read as a map only for its keys, and each entry is then read again
        // as an Invite.
        for (Object key : read("comms/faction_invites", Map.class).keySet()) {
            Invite invite = read("comms/faction_invites/" + key, Invite.class);
            // playerId is on the left of equals, so an invite with no recipient is skipped instead
            // of throwing.
            if (playerId.equals(invite.getToPlayerId())) {
                invites.add(invite);
            }
        }
        return invites;
    }

    @Test
    public void anotherPlayersProfileInvitesMessagesAndOpensTheirFaction() {
        joinFaction("faction_owls", "Night Owls", 1);
        PlayerViewScreen view = viewRival();

        assertEquals("Rival", text(view, R.id.playerName));
        assertEquals("Star Rovers", text(view, R.id.factionName));
        assertEquals("Trader out of Xarth Station. Always looking for crew.", text(view, R.id.playerDescription));

        tap(view, R.id.btn_invite);
        assertEquals("invite sent", lastToast());
        // get(0) throws if no invite for the rival was written.
        Invite invite = invitesTo("rival").get(0);
        assertEquals("faction_owls", invite.getFactionId());
        assertEquals(PILOT, invite.getFromPlayerId());
        // The message joins the sender's player name with the faction name that joinFaction wrote.
        assertEquals("you have been invited by Pilot to join Night Owls", invite.getInviteMessage());

        tap(view, R.id.imageFaction);
        Intent faction = opened(view);
        assertEquals(FactionViewScreen.class.getName(), faction.getComponent().getClassName());
        // The faction opened is the viewed player's own, not the pilot's.
        assertEquals("faction_rovers", faction.getStringExtra("factionId"));

        tap(view, "message");
        CommsScreen comms = (CommsScreen) follow(view);
        assertTrue(shown(comms, R.id.rl_compose_message));
        assertEquals("Rival", text(comms, R.id.et_message_to));
    }

    @Test
    public void invitesNeedThePermissionAndAreNotRepeatedOrSentToFellowMembers() {
        // Before joinFaction runs there is no permissions record for the pilot, and the button
        // must stay hidden.
        assertFalse(shown(viewRival(), R.id.btn_invite));

        joinFaction("faction_owls", "Night Owls", 0);
        assertFalse(shown(viewRival(), R.id.btn_invite));

        joinFaction("faction_owls", "Night Owls", 1);
        PlayerViewScreen view = viewRival();
        tap(view, R.id.btn_invite);
        // The second tap must be refused because of the invite stored by the first, and the count
        // of 1 confirms it.
        tap(view, R.id.btn_invite);
        assertEquals("faction invite has already been sent", lastToast());
        assertEquals(1, invitesTo("rival").size());

        // Moving the pilot into the rival's faction turns the same tap into a membership refusal.
        // The earlier invite remains, so the count stays at 1.
        joinFaction("faction_rovers", "Star Rovers", 1);
        view = viewRival();
        tap(view, R.id.btn_invite);
        assertEquals("Rival is already in your faction", lastToast());
        assertEquals(1, invitesTo("rival").size());
    }

    @Test
    public void tappingTheFactionIconBeforeThePlayerIsReadDoesNothing() {
        // Only the id and name extras are given, so the screen must load the player record itself.
        Intent intent = new Intent().putExtra("id", "rival").putExtra("player_name", "Rival");
        PlayerViewScreen view = Robolectric.buildActivity(PlayerViewScreen.class, intent).create().start().resume().get();
        // The first tap comes before the player has been read, so no faction is known and no
        // intent may open. The second tap is expected to open the rival's faction, so by then the
        // read has completed.
        tap(view, R.id.imageFaction);
        assertNull(opened(view));
        tap(view, R.id.imageFaction);
        assertEquals("faction_rovers", opened(view).getStringExtra("factionId"));
    }
}
