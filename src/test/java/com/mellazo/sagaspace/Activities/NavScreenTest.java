/*
 * Tests for the navigation screen: turn regeneration on start, the hex grid and its list, one-hex
 * moves, plotted courses and hyperspace jumps, the area scan, ad rewards and the tutorial. The
 * grid is addressed by hex tags relative to the vessel, with 0000 as its own hex, so a move shifts
 * where stored bodies appear. Costs are checked against the vessel's stats read before the action.
 * Many turn checks allow one extra turn, because turns keep regenerating while a test runs.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class NavScreenTest extends GameDriver {

    private static int image(NavScreen nav, int id) {
        // Resolves the drawable shown in an ImageView back to the resource id it was built from,
        // via the Robolectric shadow, so hex contents can be compared with R.drawable ids.
        return shadowOf(((ImageView) nav.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Moves the vessel one hex towards +x. */
    private static NavScreen move() {
        NavScreen nav = start(NavScreen.class);
        // N1E1 is the hex the move lands on; starting from 6_0, the vessel reaches 7_0.
        tapHex(nav, "N1E1");
        tap(nav, R.id.btnHexMove);
        return nav;
    }

    @Test
    public void navRegeneratesTurnsAndShowsTheSectorAndIndicators() {
        long now = nowInTurns();
        write("players/" + PILOT + "/turns", 100);
        // lastTimeCheck is 50 turns behind now, so starting Nav should credit them, giving 150, or
        // 151 if one more turn passes before the read.
        write("players/" + PILOT + "/lastTimeCheck", now - 50);

        NavScreen nav = start(NavScreen.class);

        Player player = player();
        assertTrue(player.getTurns() >= 150 && player.getTurns() <= 151);
        assertTrue(player.getLastTimeCheck() >= now);
        // The images show Xarth on the vessel's own hex, the meteoroid at 00W2 and the mega at
        // N1W2; the rival vessel marks N100.
        assertEquals(R.drawable.xarth, image(nav, R.id.iv_object_hex_0000));
        assertEquals(R.drawable.meteor_blue, image(nav, R.id.iv_object_hex_00W2));
        assertEquals(R.drawable.mega_ezmer, image(nav, R.id.iv_object_hex_N1W2));
        assertTrue(shown(nav, R.id.shipNeutHexN100));
        assertTrue(shown(nav, R.id.btnNewMessage));
        assertTrue(shown(nav, R.id.btnInviteIndicator));
        assertTrue(shown(nav, R.id.btnAttackIndicator));
        // The attack indicator goes together with a stored combat log from the rival.
        assertEquals("combat", read("comms/game_logs/log_rival_attack", GameLog.class).getGameLogType());
    }

    @Test
    public void aTappedHexListsWhatIsThereAndOpensIt() {
        NavScreen nav = start(NavScreen.class);
        // With no hex tapped, the list shows the vessel's own hex, where Xarth lies.
        assertEquals("Xarth", row(nav, R.id.list, 0, R.id.line1TextView));
        tapRow(nav, R.id.list, 0);
        Intent body = opened(nav);
        assertEquals(CosmicBodyInfoScreen.class.getName(), body.getComponent().getClassName());
        // Each kind of row opens a different screen and passes its own id extra: a body id, a
        // meteoroid's x_y key or a vessel id.
        assertEquals("xarth", body.getStringExtra("cb_id"));

        nav = start(NavScreen.class);
        tapHex(nav, "00W2");
        assertEquals("rion meteoroid", row(nav, R.id.list, 0, R.id.line1TextView));
        tapRow(nav, R.id.list, 0);
        Intent mining = opened(nav);
        assertEquals(MiningScreen.class.getName(), mining.getComponent().getClassName());
        assertEquals("5_1", mining.getStringExtra("meteor_id"));

        nav = start(NavScreen.class);
        tapHex(nav, "N100");
        assertEquals("Marauder", row(nav, R.id.list, 0, R.id.line1TextView));
        tapRow(nav, R.id.list, 0);
        Intent target = opened(nav);
        assertEquals(VesselViewScreen.class.getName(), target.getComponent().getClassName());
        assertEquals("vessel_rival_1", target.getStringExtra("target_vessel_id"));
    }

    @Test
    public void aMoveSpendsTurnsAndEnergyAndTakesTheCargoAlong() {
        Vessel before = vessel();

        NavScreen nav = move();

        Vessel vessel = vessel();
        assertEquals("7_0", vessel.getXY());
        int spent = before.getEnergy() - vessel.getEnergy();
        // Energy spent is TEC, with one unit of slack. The turn cost is SIZ * 15 / THR; for
        // example, SIZ 10 and THR 5 give 30, so the turns end between 4970 and 4971.
        assertTrue(spent >= before.getTEC() && spent <= before.getTEC() + 1);
        int turns = player().getTurns();
        int jump = before.getSIZ() * 15 / before.getTHR();
        assertTrue(turns >= 5000 - jump && turns <= 5000 - jump + 1);
        assertEquals("7_0", read("cargo/cargo_pilot_fuel", Cargo.class).getXY());
        assertEquals("7", text(nav, R.id.textViewX));
    }

    @Test
    public void aMoveIsRefusedWhileOrbitingOrShortOfTurnsOrEnergy() {
        // This orbit message ends with a space and is matched exactly; each refusal in this test
        // leaves the vessel at 6_0.
        write("vessels/" + VESSEL + "/orbiting", "xarth");
        move();
        assertEquals("vessel is orbiting ", lastToast());

        write("vessels/" + VESSEL + "/orbiting", null);
        write("players/" + PILOT + "/turns", 10);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        move();
        assertEquals("Not enough turns", lastToast());

        write("players/" + PILOT + "/turns", 5000);
        write("vessels/" + VESSEL + "/energy", 5);
        move();
        assertEquals("Not enough energy", lastToast());
        assertEquals("6_0", vessel().getXY());
    }

    @Test
    public void aPlottedCourseCanBeClearedOrJumpedToByHyperdrive() {
        NavScreen nav = start(NavScreen.class);
        tap(nav, R.id.tv_course_plot);
        assertTrue(shown(nav, R.id.rl_manual_course_plot_entry));
        // Pressing enter with both fields empty plots nothing.
        tap(nav, "enter");
        assertFalse(vessel().isCoursePlot());

        type(nav, R.id.et_x_coord_entry, "10");
        type(nav, R.id.et_y_coord_entry, "3");
        tap(nav, "enter");
        Vessel vessel = vessel();
        assertTrue(vessel.isCoursePlot());
        assertEquals(10, vessel.getDestX());
        assertEquals(3, vessel.getDestY());
        // The course label shows 4, the distance from 6_0 to 10_3 that the hyperspace cost below
        // also uses.
        assertEquals("4", text(nav, R.id.tv_course_plot));

        tap(nav, R.id.tv_course_plot);
        tap(nav, R.id.btn_cp_clear);
        assertFalse(vessel().isCoursePlot());

        // Plots the course again before the jump; hyperspace is then reached from the reopened
        // course panel.
        type(nav, R.id.et_x_coord_entry, "10");
        type(nav, R.id.et_y_coord_entry, "3");
        tap(nav, R.id.tv_course_plot);
        tap(nav, "enter");
        tap(nav, R.id.tv_course_plot);
        Vessel before = vessel();
        tap(nav, "hyperspace");
        vessel = vessel();
        assertEquals("10_3", vessel.getXY());
        assertFalse(vessel.isCoursePlot());
        int distance = 4;
        // The jump costs SIZ energy and about (distance + SIZ) * 100 / (100 + HTE * 5) turns; for
        // example, SIZ 10 and HTE 4 give 1400 / 120 = 11. Only an upper bound on the remaining
        // turns is checked.
        assertEquals(before.getEnergy() - before.getSIZ(), vessel.getEnergy());
        assertTrue(player().getTurns() <= 5000 - (distance + before.getSIZ()) * 100 / (100 + before.getHTE() * 5) + 1);
        assertEquals("10_3", read("cargo/cargo_pilot_fuel", Cargo.class).getXY());
    }

    @Test
    public void aHexAPlanetLeftShowsAgainAfterAMove() {
        NavScreen nav = move();
        // The grid is centred on the vessel, so after the move Xarth appears one hex to the west,
        // and N1E1 is visible with the plain hex2 image.
        assertEquals(R.drawable.xarth, image(nav, R.id.iv_object_hex_00W1));
        assertTrue(shown(nav, R.id.iv_object_hex_N1E1));
        assertEquals(R.drawable.hex2, image(nav, R.id.iv_object_hex_N1E1));
    }

    @Test
    public void aCoordinateThatIsNoNumberPlotsNoCourse() {
        NavScreen nav = start(NavScreen.class);
        tap(nav, R.id.tv_course_plot);
        // "-" is not a number and 99999999999 is larger than an int can hold, so no course is
        // plotted and the entry panel stays open.
        type(nav, R.id.et_x_coord_entry, "-");
        type(nav, R.id.et_y_coord_entry, "99999999999");
        tap(nav, "enter");
        assertFalse(vessel().isCoursePlot());
        assertTrue(shown(nav, R.id.rl_manual_course_plot_entry));
    }

    @Test
    public void theAreaScanPaysItsEnergyAndOpensTheScan() {
        NavScreen nav = start(NavScreen.class);
        int energy = vessel().getEnergy();
        tap(nav, R.id.btn_scan);
        // The scan costs 6 energy and passes range 6 and strength 4 to the scan screen.
        assertEquals(energy - 6, vessel().getEnergy());
        Intent scan = opened(nav);
        assertEquals(AreaScanScreen.class.getName(), scan.getComponent().getClassName());
        assertEquals(6, scan.getIntExtra("range", 0));
        assertEquals(4, scan.getIntExtra("strength", 0));
    }

    @Test
    public void aWatchedAdCreditsTurnsAndStartsTheWait() {
        write("players/" + PILOT + "/turns", 1000);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        NavScreen nav = start(NavScreen.class);
        assertTrue(shown(nav, R.id.iv_ad_icon));

        tap(nav, R.id.iv_ad_icon);
        // Watching the ad credits 100 turns, giving 1100 or 1101 with regeneration; adTimeCheck is
        // set to about now, the icon hides and the turns label is refreshed.
        assertEquals("View ad for 100 turns?", text(nav, R.id.tv_view_ad));
        tap(nav, "watch");

        Player player = player();
        assertTrue(player.getTurns() >= 1100 && player.getTurns() <= 1101);
        assertTrue(player.getAdTimeCheck() >= nowInTurns() - 1);
        assertFalse(shown(nav, R.id.iv_ad_icon));
        assertEquals("Turns: " + player.getTurns(), text(nav, R.id.textViewTurns));
    }

    @Test
    public void theTutorialShowsOnTheFirstVisitAndReplaysFromHelp() {
        NavScreen nav = start(NavScreen.class);
        assertTrue(text(nav, R.id.tv_tut_text_center).startsWith("Welcome to SAGA SPACE!"));
        // Up to 30 taps until the Nav flag is stored; on this screen the replay button is tagged
        // replay, not yes as on the menu and mining screens.
        for (int taps = 0; taps < 30 && read("tutorials/" + PILOT + "/Nav", Boolean.class) == null; taps++) {
            tapAnywhere(nav);
        }
        assertEquals(Boolean.TRUE, read("tutorials/" + PILOT + "/Nav", Boolean.class));
        assertFalse(shown(nav, R.id.rl_center_tutorial));

        nav = start(NavScreen.class);
        assertFalse(shown(nav, R.id.rl_center_tutorial));
        tap(nav, "help");
        tap(nav, "replay");
        assertTrue(shown(nav, R.id.rl_center_tutorial));
    }
}
