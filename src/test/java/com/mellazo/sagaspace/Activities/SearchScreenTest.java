/*
 * Checks the Search screen opened from the menu: its player list, the spinner's switch to cosmic
 * bodies, and the intent each row opens. The second test writes sixteen recently active players
 * and one whose time lies in the future. It then checks which fifteen are listed and in what
 * order.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class SearchScreenTest extends GameDriver {

    private static SearchScreen search() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "search");
        return (SearchScreen) follow(menu);
    }

    @Test
    public void searchListsPlayersAndCosmicBodiesAndOpensThem() {
        SearchScreen search = search();
        assertEquals("Pilot", row(search, R.id.lv_list, 0, R.id.line1TextView));
        assertEquals("Rival", row(search, R.id.lv_list, 1, R.id.line1TextView));
        assertEquals("leader of Star Rovers", row(search, R.id.lv_list, 1, R.id.line2TextView));
        tapRow(search, R.id.lv_list, 1);
        Intent player = opened(search);
        assertEquals(PlayerViewScreen.class.getName(), player.getComponent().getClassName());
        assertEquals("rival", player.getStringExtra("id"));

        search = search();
        ((Spinner) search.findViewById(R.id.sp_layout_select)).setSelection(1, false);
        idle();
        assertEquals(3, rows(search, R.id.lv_list));
        assertEquals("Sun", row(search, R.id.lv_list, 0, R.id.line1TextView));
        // dist counts from the current vessel at (6,0): the Sun at (0,0) is 6 away, Xarth is 0 and
        // (7,0) is 1.
        assertEquals("(0,0) dist: 6", row(search, R.id.lv_list, 0, R.id.line2TextView));
        assertEquals("Xarth", row(search, R.id.lv_list, 1, R.id.line1TextView));
        assertEquals("(6,0) dist: 0", row(search, R.id.lv_list, 1, R.id.line2TextView));
        assertEquals("(7,0) dist: 1", row(search, R.id.lv_list, 2, R.id.line2TextView));
        tapRow(search, R.id.lv_list, 1);
        CosmicBodyInfoScreen body = (CosmicBodyInfoScreen) follow(search);
        assertEquals("xarth", body.getIntent().getStringExtra("cb_id"));
        // The body screen receives both the body id and the current vessel id.
        assertEquals(VESSEL, body.getIntent().getStringExtra("vesselId"));
    }

    @Test
    public void thePlayerListHoldsTheFifteenLatestActiveNewestFirst() {
        long now = nowInTurns();
        for (int i = 1; i <= 16; i++) {
            // Each player's third value is now minus 100 plus i, so p1 is the oldest and p16 the
            // newest of these.
            write("players/p" + i, new Player("p" + i, "Player " + i, now - 100 + i, 0, 0, 0, "v"));
        }
        // p_future has the largest value of all, yet must not appear at the top.
        write("players/p_future", new Player("p_future", "Player future", now + 100, 0, 0, 0, "v"));
        write("players/p1/status", "veteran");

        SearchScreen search = search();
        // Fifteen rows from Player 16 down to Player 2, so p1 and p_future are both left out.
        assertEquals(15, rows(search, R.id.lv_list));
        assertEquals("Player 16", row(search, R.id.lv_list, 0, R.id.line1TextView));
        assertEquals("* NEW PLAYER *", row(search, R.id.lv_list, 0, R.id.line2TextView));
        assertEquals("Player 2", row(search, R.id.lv_list, 14, R.id.line1TextView));
    }
}
