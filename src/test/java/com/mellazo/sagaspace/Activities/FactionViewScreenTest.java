/*
 * Goes from the menu's search to the rival's player view and then to its faction icon, to view
 * another player's faction: its name, leader, description and one member, whose row opens that
 * member's player view.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;

import com.mellazo.sagaspace.R;

import org.junit.Test;

public class FactionViewScreenTest extends GameDriver {

    @Test
    public void anotherFactionListsItsMembersAndOpensTheirProfile() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "search");
        SearchScreen search = (SearchScreen) follow(menu);
        // Row 1 of the search list is the rival in the seeded data.
        tapRow(search, R.id.lv_list, 1);
        PlayerViewScreen rival = (PlayerViewScreen) follow(search);
        tap(rival, R.id.imageFaction);
        FactionViewScreen faction = (FactionViewScreen) follow(rival);

        assertEquals("Star Rovers", text(faction, R.id.tv_faction_name));
        assertEquals("Leader: Rival", text(faction, R.id.tv_faction_leader_name));
        assertEquals("---description---\nTraders and miners of the outer belt.", text(faction, R.id.tv_faction_description));
        assertEquals(1, rows(faction, R.id.lv_faction_members_list));
        assertEquals("Rival", row(faction, R.id.lv_faction_members_list, 0, R.id.line1TextView));
        // The rival's row shows "leader" on its second line.
        assertEquals("leader", row(faction, R.id.lv_faction_members_list, 0, R.id.line2TextView));

        tapRow(faction, R.id.lv_faction_members_list, 0);
        PlayerViewScreen member = (PlayerViewScreen) follow(faction);
        assertEquals("Rival", text(member, R.id.playerName));
        assertEquals("Star Rovers", text(member, R.id.factionName));
    }
}
