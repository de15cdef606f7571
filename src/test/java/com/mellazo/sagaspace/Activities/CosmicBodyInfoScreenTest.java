/*
 * Drives the body screen for Xarth, reached by tapping the first row of the Nav screen's list. It
 * covers plotting a course, entering and leaving orbit, opening each base service, founding a base
 * from a control room in cargo, and the refusals for private or faction bases, short or taken
 * names and too few turns. Each test opens a fresh screen with xarth(), then checks both the
 * screen and the database records the screen writes. Turn costs are checked as differences from a
 * turns() reading taken before the action.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Module;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class CosmicBodyInfoScreenTest extends GameDriver {

    /** Taps Xarth, on the vessel's own hex, on the Nav screen. */
    private static CosmicBodyInfoScreen xarth() {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, 0);
        // follow starts whichever screen the row tap opened; the cast fails the test if that
        // screen is not the body screen.
        return (CosmicBodyInfoScreen) follow(nav);
    }

    @Test
    public void theBodyShowsItsBasesPlotsACourseAndEntersAndLeavesOrbit() {
        CosmicBodyInfoScreen body = xarth();
        assertEquals("Xarth", text(body, R.id.tv_screen_title));
        // Rows 0 and 1 are the two bases on Xarth and the last row is the build entry, which later
        // tests tap as row 2.
        assertEquals("Xarth Station", row(body, R.id.cb_list, 0, R.id.line1TextView));
        assertEquals("Pilot Outpost", row(body, R.id.cb_list, 1, R.id.line1TextView));
        assertEquals("BUILD NEW BASE", row(body, R.id.cb_list, 2, R.id.line1TextView));

        tap(body, "plot course");
        Vessel vessel = vessel();
        assertTrue(vessel.isCoursePlot());
        // The destination x of 6 matches the "6_0" xy that base services receive in the next test.
        assertEquals("xarth", vessel.getCoursePlotDest());
        assertEquals(6, vessel.getDestX());

        // Turns are read once here: entering orbit costs 100 and leaving costs another 100, hence
        // the checks against turns - 100 and then turns - 200.
        int turns = turns();
        // The orbit button only opens a confirmation; the "enter orbit" text tap commits it.
        tap(body, R.id.iv_btn_orbit);
        tap(body, "enter orbit");
        assertEquals("xarth", vessel().getOrbiting());
        assertEquals(turns - 100, turns());
        assertTrue(shown(body, R.id.iv_btn_leave_orbit));

        tap(body, R.id.iv_btn_leave_orbit);
        // Cancelling returns to the body view and leaves the vessel in orbit.
        tap(body, "cancel");
        assertTrue(shown(body, R.id.rl_cosmic_body));
        assertEquals("xarth", vessel().getOrbiting());
        tap(body, R.id.iv_btn_leave_orbit);
        tap(body, "leave orbit");
        assertNull(vessel().getOrbiting());
        assertEquals(turns - 200, turns());
    }

    @Test
    public void eachServiceOfABaseOpensItsScreenWithTheBaseAndVessel() {
        // Each row holds the base id, base name and owner id, then the screens its service rows
        // open, in order. Index 3 onward are services, so service - 3 is the list row and length -
        // 3 is the row count.
        String[][] bases = {{"base_xarth", "Xarth Station", "admin", "WarehouseScreen", "RefineryScreen",
                "ManufactoryScreen", "RefuelingStationScreen", "PartsShopScreen"},
                {"base_pilot_outpost", "Pilot Outpost", PILOT, "BaseInfoScreen", "WarehouseScreen", "BuildBaseScreen"}};
        for (int base = 0; base < bases.length; base++) {
            for (int service = 3; service < bases[base].length; service++) {
                // A new screen is opened for every service, so each pass starts from the bases
                // list, where row base picks the base.
                CosmicBodyInfoScreen body = xarth();
                tapRow(body, R.id.cb_list, base);
                assertEquals(bases[base].length - 3, rows(body, R.id.cb_list));
                tapRow(body, R.id.cb_list, service - 3);
                // opened only takes the intent without starting its screen, so just the extras are
                // compared.
                Intent intent = opened(body);
                assertEquals("com.mellazo.sagaspace.Activities." + bases[base][service], intent.getComponent().getClassName());
                assertEquals(bases[base][0], intent.getStringExtra("baseId"));
                assertEquals(bases[base][1], intent.getStringExtra("baseName"));
                assertEquals(bases[base][2], intent.getStringExtra("baseOwnerId"));
                assertEquals(VESSEL, intent.getStringExtra("vesselId"));
                assertEquals("Wayfarer", intent.getStringExtra("vesselName"));
                assertEquals("6_0", intent.getStringExtra("xy"));
                assertEquals("xarth", intent.getStringExtra("cosmicBodyId"));
            }
        }
    }

    @Test
    public void aControlRoomInCargoFoundsABase() {
        // The cargo amount before founding; the control room used below accounts for 5 of it.
        int cargo = vessel().getCargoAmount();
        CosmicBodyInfoScreen body = xarth();
        // Row 2, BUILD NEW BASE, lists the control rooms in cargo, with CR-5.2 expected at row 0.
        tapRow(body, R.id.cb_list, 2);
        assertEquals("CR-5.2", row(body, R.id.cb_list, 0, R.id.line1TextView));
        tapRow(body, R.id.cb_list, 0);
        type(body, R.id.et_new_base_name, "New Haven");
        tap(body, "create base");

        // The new base's id is generated, so every base under bases is read and the one named New
        // Haven is kept; if none matches, base stays null and the next line throws.
        Map<?, ?> found = read("bases", Map.class);
        Base base = null;
        for (Object id : found.keySet()) {
            Base each = read("bases/" + id, Base.class);
            if ("New Haven".equals(each.getName())) {
                base = each;
            }
        }
        assertEquals(PILOT, base.getOwnerId());
        assertEquals("xarth", base.getLocationId());
        // The base starts at SIZ 5, the same amount removed from the vessel's cargo amount below.
        assertEquals(5, read("base_stats/" + base.getId(), BaseStats.class).getSIZ());
        // The control room moves into the base's module list under its old cargo key, and its
        // module and cargo records are removed.
        assertEquals("CR-5.2", read("base_modules_lists/" + base.getId() + "/cargo_pilot_cr", Module.class).getModuleName());
        assertNull(read("modules/cargo_pilot_cr", Module.class));
        assertNull(read("cargo/cargo_pilot_cr", Cargo.class));
        assertEquals(cargo - 5, vessel().getCargoAmount());
        // The list now holds the new base, the two earlier bases and the build row.
        assertEquals(4, rows(body, R.id.cb_list));
    }

    @Test
    public void orbitsBasesOfOthersAndBaseNamesAreRefused() {
        // A base on Xarth owned by another player, with access 0, which the screen refuses as
        // private; access 2 gets the faction-only refusal.
        Base rivals = new Base();
        rivals.setId("base_rival");
        rivals.setName("Rival Den");
        rivals.setOwnerId("rival");
        rivals.setLocationId("xarth");
        rivals.setFactionId("faction_rovers");
        rivals.setAccess(0);
        write("bases/base_rival", rivals);
        CosmicBodyInfoScreen body = xarth();
        // With the rival base present it sits at row 1, which pushes the build row down to row 3.
        tapRow(body, R.id.cb_list, 1);
        assertEquals("Rival Den is private access only", lastToast());
        write("bases/base_rival/access", 2);
        body = xarth();
        tapRow(body, R.id.cb_list, 1);
        assertEquals("Rival Den is faction access only", lastToast());

        tapRow(body, R.id.cb_list, 3);
        tapRow(body, R.id.cb_list, 0);
        type(body, R.id.et_new_base_name, "Ab");
        tap(body, "create base");
        assertEquals("enter at least 3 characters in vessel's name", lastToast());
        type(body, R.id.et_new_base_name, "Pilot Outpost");
        tap(body, "create base");
        assertEquals("\"Pilot Outpost\" is not available", lastToast());
        // Neither refused name added a base: the two seeded bases plus the rival's make three.
        assertEquals(3, read("bases", Map.class).size());

        write("players/" + PILOT + "/turns", 50);
        // Stamping the check time at now leaves the player with exactly 50 turns, below the 100
        // that an orbit change costs.
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        body = xarth();
        tap(body, R.id.iv_btn_orbit);
        tap(body, "enter orbit");
        assertEquals("not enough turns", lastToast());
        assertNull(vessel().getOrbiting());
        // The vessel is put in orbit directly, so the leave refusal can be checked with the same
        // 50 turns.
        write("vessels/" + VESSEL + "/orbiting", "xarth");
        body = xarth();
        tap(body, R.id.iv_btn_leave_orbit);
        tap(body, "leave orbit");
        assertEquals("not enough turns", lastToast());
        assertEquals("xarth", vessel().getOrbiting());
    }

    @Test
    public void aRowTappedWhileTheControlRoomsLoadIsIgnored() {
        CosmicBodyInfoScreen body = xarth();
        ListView list = body.findViewById(R.id.cb_list);
        View station = list.getAdapter().getView(0, null, list);
        // performClick without idle leaves the control-room load pending, so the station row built
        // just before is tapped while the list is still loading; row 0 must still show CR-5.2
        // afterward.
        list.getAdapter().getView(2, null, list).performClick();
        tap(station);
        assertEquals("CR-5.2", row(body, R.id.cb_list, 0, R.id.line1TextView));
    }
}
