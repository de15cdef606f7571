/*
 * Exercises the faction screen, reached from the menu's profile and then its faction icon. It
 * covers creating a faction, the leader editing its texts and icon, setting a member's
 * permissions, title and position, leaving, leadership handover, and the refusals. Tests change
 * the signed-in player through the firebase.auth.uid system property, and the @After method clears
 * it after each test. pilotJoinsRovers writes the player, member and permissions records so the
 * pilot can act inside the rival's faction. Results are checked on screen and in the faction,
 * member, permission, player, vessel and game log records.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mellazo.sagaspace.Classes.Faction;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Member;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.After;
import org.junit.Test;

import java.util.Map;

public class FactionScreenTest extends GameDriver {

    @After
    public void signInAsPilotAgain() {
        System.clearProperty("firebase.auth.uid");
    }

    /** The faction screen, opened from the profile's faction icon. */
    private static FactionScreen factionScreen() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "profile");
        ProfileScreen profile = (ProfileScreen) follow(menu);
        tap(profile, R.id.imageFaction);
        return (FactionScreen) follow(profile);
    }

    /** The pilot as a plain member of the rival's faction, as an accepted invite leaves it. */
    private static void pilotJoinsRovers() {
        Player pilot = read("players/" + PILOT, Player.class);
        pilot.setFactionId("faction_rovers");
        pilot.setFactionName("Star Rovers");
        pilot.setFactionTitle("member");
        write("players/" + PILOT, pilot);
        Member member = new Member();
        member.setMemberId(PILOT);
        member.setMemberName("Pilot");
        member.setTitle("member");
        // Position 10 ranks the pilot below the rival, who is listed first.
        member.setPosition(10);
        write("faction_members/faction_rovers/" + PILOT, member);
        // Permissions built from the id alone leave the pilot without the manage and
        // set-permissions buttons, as the leaving test checks.
        write("permissions/faction_rovers/" + PILOT, new Permissions(PILOT));
    }

    /**
     * Walks comms/game_logs and returns the first log of type faction, or null if there is none;
     * each test expects at most one such log.
     */
    private static GameLog factionLog() {
        for (Object key : read("comms/game_logs", Map.class).keySet()) {
            GameLog log = read("comms/game_logs/" + key, GameLog.class);
            if ("faction".equals(log.getGameLogType())) {
                return log;
            }
        }
        return null;
    }

    @Test
    public void aVeteranCreatesAFactionAndAsItsLeaderEditsItsTextsAndIcon() {
        FactionScreen faction = factionScreen();
        assertTrue(shown(faction, R.id.rl_player_has_no_faction));
        tap(faction, "create faction");
        type(faction, R.id.et_new_faction_name_entry, "Night Owls");
        tap(faction, "enter");
        // The confirmation repeats the typed name before anything is written; only the create tap
        // commits it.
        assertEquals("this faction will be created\n\nNight Owls\n\nproceed?", text(faction, R.id.tv_create_faction_confirmation));
        tap(faction, "create");

        // The faction's id is generated, so it is read from the pilot's player record.
        String id = read("players/" + PILOT, Player.class).getFactionId();
        Faction created = read("factions/" + id, Faction.class);
        assertEquals("Night Owls", created.getFactionName());
        assertEquals(PILOT, created.getFactionLeaderId());
        Member leader = read("faction_members/" + id + "/" + PILOT, Member.class);
        // The creator joins at position 0 with the title Leader, and their permissions value is 1.
        assertEquals(0, leader.getPosition());
        assertEquals("Leader", leader.getTitle());
        assertEquals("Night Owls", read("vessels/" + VESSEL, Vessel.class).getOwnerFactionName());
        assertEquals("created Night Owls", factionLog().getGameLogMessage());
        assertEquals("Night Owls", text(faction, R.id.tv_faction_name));
        assertEquals("Leader: Pilot", text(faction, R.id.tv_faction_leader_name));
        assertEquals("Pilot", row(faction, R.id.lv_faction_members_list, 0, R.id.line1TextView));
        assertEquals(1, read("permissions/" + id + "/" + PILOT, Permissions.class).getPermissions());

        // Each edit opens the manage menu again before choosing a field.
        tap(faction, R.id.iv_faction_manage_button);
        tap(faction, "description");
        type(faction, R.id.et_faction_description, "Night flyers.");
        tap(faction, "save");
        tap(faction, R.id.iv_faction_manage_button);
        tap(faction, "information");
        type(faction, R.id.et_faction_info, "Meet at Zed.");
        tap(faction, "save");
        Faction edited = read("factions/" + id, Faction.class);
        assertEquals("Night flyers.", edited.getDescription());
        assertEquals("Meet at Zed.", edited.getInformation());
        assertEquals("---information---\nMeet at Zed.", text(faction, R.id.tv_faction_info));

        tap(faction, R.id.faction_icon);
        // Answers the picker opened by the icon tap with a 5 by 2 PNG. The stored file is found
        // through the faction's icon string, and the shown bitmap keeps the width of 5.
        pickImage(faction, 5, 2);
        String icon = read("factions/" + id, Faction.class).getFactionIconString();
        assertNotNull(stored("images/" + icon));
        ImageView shown = faction.findViewById(R.id.faction_icon);
        assertEquals(5, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theLeaderSetsAMembersPermissionsTitleAndPosition() {
        pilotJoinsRovers();
        // From here on the signed-in player is the rival, who leads Star Rovers.
        System.setProperty("firebase.auth.uid", "rival");
        FactionScreen faction = factionScreen();
        assertEquals("Rival", row(faction, R.id.lv_faction_members_list, 0, R.id.line1TextView));
        assertEquals("Pilot", row(faction, R.id.lv_faction_members_list, 1, R.id.line1TextView));

        tap(faction, R.id.iv_btn_set_permissions);
        assertEquals("Pilot", row(faction, R.id.lv_faction_members_permissions_list, 1, R.id.line1TextView));
        tapRow(faction, R.id.lv_faction_members_permissions_list, 1);
        assertEquals("invite", row(faction, R.id.lv_list_of_permissions_for_member, 5, R.id.line1TextView));
        // Row 5, invite, is turned on, and row 1 is tapped twice so it toggles back; the title
        // flag ends at 0 and invite at 1.
        tapRow(faction, R.id.lv_list_of_permissions_for_member, 5);
        tapRow(faction, R.id.lv_list_of_permissions_for_member, 1);
        tapRow(faction, R.id.lv_list_of_permissions_for_member, 1);
        Permissions permissions = read("permissions/faction_rovers/" + PILOT, Permissions.class);
        assertEquals(1, permissions.getInvite());
        assertEquals(0, permissions.getTitle());
        tap(faction, "back");

        tap(faction, R.id.iv_btn_set_title);
        tapRow(faction, R.id.lv_faction_members_permissions_list, 1);
        type(faction, R.id.et_title_entry, "scout");
        tap(faction, "set title");
        // A new title reaches the member record, the player record and the vessel's owner title.
        assertEquals("scout", read("faction_members/faction_rovers/" + PILOT, Member.class).getTitle());
        assertEquals("scout", read("players/" + PILOT, Player.class).getFactionTitle());
        assertEquals("scout", read("vessels/" + VESSEL, Vessel.class).getOwnerFactionTitle());

        tap(faction, R.id.iv_btn_set_position);
        tapRow(faction, R.id.lv_faction_members_permissions_list, 1);
        type(faction, R.id.et_position_entry, "5");
        tap(faction, "set position");
        assertEquals(5, read("faction_members/faction_rovers/" + PILOT, Member.class).getPosition());
    }

    @Test
    public void aMemberWithoutPermissionsLeavesButTheLastMemberMustDisband() {
        pilotJoinsRovers();
        FactionScreen faction = factionScreen();
        // A plain member's permissions hide the manage and set-permissions buttons.
        assertFalse(shown(faction, R.id.iv_faction_manage_button));
        assertFalse(shown(faction, R.id.iv_btn_set_permissions));
        // The first leave tap asks and the second confirms.
        tap(faction, "leave");
        tap(faction, "leave");
        assertEquals("left Star Rovers", lastToast());
        assertNull(read("faction_members/faction_rovers/" + PILOT, Member.class));
        assertNull(read("players/" + PILOT, Player.class).getFactionId());
        assertNull(read("vessels/" + VESSEL, Vessel.class).getOwnerFactionName());
        assertEquals("left Star Rovers", factionLog().getGameLogMessage());
        assertEquals(ProfileScreen.class, follow(faction).getClass());

        System.setProperty("firebase.auth.uid", "rival");
        faction = factionScreen();
        // As the only member, the rival leader cannot leave, and the member and player records
        // stay in place.
        tap(faction, "leave");
        tap(faction, "leave");
        assertEquals("faction must be disbanded", lastToast());
        assertNotNull(read("faction_members/faction_rovers/rival", Member.class));
        assertEquals("faction_rovers", read("players/rival", Player.class).getFactionId());
    }

    @Test
    public void newPlayersShortNamesAndTakenNamesCannotCreateAFaction() {
        // The player's status is written directly; "new player" blocks creation before the name
        // entry appears.
        write("players/" + PILOT + "/status", "new player");
        FactionScreen faction = factionScreen();
        tap(faction, "create faction");
        assertEquals("new players cannot create factions", lastToast());
        assertFalse(shown(faction, R.id.rl_new_faction_name_entry));

        write("players/" + PILOT + "/status", "veteran");
        faction = factionScreen();
        tap(faction, "create faction");
        type(faction, R.id.et_new_faction_name_entry, "Ow");
        tap(faction, "enter");
        assertEquals("enter at least 3 characters in the faction's name", lastToast());
        type(faction, R.id.et_new_faction_name_entry, "Star Rovers");
        tap(faction, "enter");
        // Star Rovers already exists, so no confirmation appears and the faction count stays at 1.
        assertEquals("\"Star Rovers\" is not available", lastToast());
        assertFalse(shown(faction, R.id.rl_create_faction_confirmation));
        assertEquals(1, read("factions", Map.class).size());
    }

    @Test
    public void aMemberWithThePositionRightGivesOnlyRanksBelowTheirOwn() {
        pilotJoinsRovers();
        Permissions permissions = new Permissions(PILOT);
        // The pilot gets only the position right, while keeping their own position of 10.
        permissions.setPosition(1);
        write("permissions/faction_rovers/" + PILOT, permissions);
        Member crew = new Member();
        crew.setMemberId("crew");
        crew.setMemberName("Crew");
        crew.setTitle("member");
        crew.setPosition(20);
        write("faction_members/faction_rovers/crew", crew);
        FactionScreen faction = factionScreen();

        // Positions 0 and 5 rank at or above the pilot's 10 and are refused. Only 15 is accepted,
        // and it ends as the crew's position.
        for (String position : new String[]{"0", "5", "15"}) {
            tap(faction, R.id.iv_btn_set_position);
            tapRow(faction, R.id.lv_faction_members_permissions_list, "Crew");
            type(faction, R.id.et_position_entry, position);
            tap(faction, "set position");
        }
        assertEquals(15, read("faction_members/faction_rovers/crew", Member.class).getPosition());
        // The position right alone does not show the manage button.
        assertFalse(shown(faction, R.id.iv_faction_manage_button));
    }

    @Test
    public void aLeaderWhoLeavesHandsTheFactionToTheNextRankedMember() {
        pilotJoinsRovers();
        System.setProperty("firebase.auth.uid", "rival");
        FactionScreen faction = factionScreen();
        // The pilot is the only other member, so when the rival leaves, the pilot takes position 0
        // and becomes the leader.
        tap(faction, "leave");
        tap(faction, "leave");
        assertEquals("left Star Rovers", lastToast());
        assertNull(read("faction_members/faction_rovers/rival", Member.class));
        assertEquals(0, read("faction_members/faction_rovers/" + PILOT, Member.class).getPosition());
        Faction rovers = read("factions/faction_rovers", Faction.class);
        assertEquals(PILOT, rovers.getFactionLeaderId());
        assertEquals("Pilot", rovers.getFactionLeaderName());
    }
}
