/*
 * Tests the vessel builder, which fits parts from cargo into a vessel, strips them back and
 * recomputes the vessel's stats each time. Most tests reach the builder through the nav or vessels
 * screens and read stored vessel, part and cargo records back. The last test calls buildVessel
 * directly with hand-made parts to pin down how stats combine: sums, count-scaled sums, averages
 * and best values.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class BuildVesselScreenTest extends GameDriver {

    private static final String PARTS = "vessel_parts_lists/" + VESSEL + "/";

    /** The builder of the current ship, opened from its vessel screen. */
    private static BuildVesselScreen builder(Activity ship) {
        tap(ship, "build");
        return (BuildVesselScreen) follow(ship);
    }

    private static BuildVesselScreen builder() {
        // Opens the current ship by tapping the nav screen's current ship label, then its builder.
        NavScreen nav = start(NavScreen.class);
        tap(nav, R.id.textViewCurrentShip);
        return builder(follow(nav));
    }

    /** The last row of the remove list, the weapon's: rows follow part names. */
    private static int weaponRow(BuildVesselScreen build) {
        return rows(build, R.id.remove_parts_list) - 1;
    }

    @Test
    public void aPartInCargoIsFittedAndTheStatsRecomputed() {
        Vessel before = vessel(VESSEL);
        BuildVesselScreen build = builder();
        // The only part in cargo is the spare thruster, so the add list has one row.
        assertEquals(1, rows(build, R.id.add_parts_list));
        assertEquals("1 TH-20.6.7.5", row(build, R.id.add_parts_list, 0, R.id.line1TextView));
        tapRow(build, R.id.add_parts_list, 0);
        tap(build, "add part");

        assertEquals("TH-20.6.7.5 added to Wayfarer", lastToast());
        Vessel vessel = vessel(VESSEL);
        assertEquals(before.getSIZ() + 7, vessel.getSIZ());
        // The expected thrust is a sum scaled by 3/4, the same factor the last test applies to its
        // two mining lasers.
        assertEquals(40 * 3 / 4, vessel.getTHR());
        assertEquals(before.getIEC() + 5, vessel.getIEC());
        assertEquals(before.getCargoAmount() - 7, vessel.getCargoAmount());
        // Fitting costs 15 turns per size unit: 7 * 15 = 105.
        assertEquals(5000 - 7 * 15, turns());
        assertNotNull(read(PARTS + "cargo_pilot_th2", Part.class));
        assertNull(read("cargo/cargo_pilot_th2", Cargo.class));
        assertNull(read("parts/cargo_pilot_th2", Part.class));
    }

    @Test
    public void aStrippedPartGoesBackIntoCargo() {
        Vessel before = vessel(VESSEL);
        BuildVesselScreen build = builder();
        tap(build, "remove parts");
        // The remove list has one row per stored fitted part.
        assertEquals(read("vessel_parts_lists/" + VESSEL, Map.class).size(), rows(build, R.id.remove_parts_list));
        int weapon = weaponRow(build);
        assertEquals("WP-3.5.13.7.6", row(build, R.id.remove_parts_list, weapon, R.id.line1TextView));
        tapRow(build, R.id.remove_parts_list, weapon);
        tap(build, "remove part");

        assertEquals("WP-3.5.13.7.6 removed from Wayfarer", lastToast());
        Vessel vessel = vessel(VESSEL);
        assertEquals(before.getSIZ() - 7, vessel.getSIZ());
        // With the weapon gone, DAM and WEC drop to 0.
        assertEquals(0, vessel.getDAM());
        assertEquals(0, vessel.getWEC());
        assertEquals(before.getCargoAmount() + 7, vessel.getCargoAmount());
        // Stripping costs the same 15 turns per size unit as fitting.
        assertEquals(5000 - 7 * 15, turns());
        assertNull(read(PARTS + "part_pilot_wp", Part.class));
        assertNotNull(read("parts/part_pilot_wp", Part.class));
        Cargo cargo = read("cargo/part_pilot_wp", Cargo.class);
        assertEquals("WP-3.5.13.7.6", cargo.getType());
        assertEquals(VESSEL, cargo.getVesselId());
        assertEquals("6_0", cargo.getXY());
        assertEquals(7, cargo.getTotalSpace());
        // The stripped weapon joins the spare thruster in the add list, making two rows.
        assertEquals(2, rows(build, R.id.add_parts_list));
    }

    @Test
    public void strippingTheCommandModuleScrapsTheVessel() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "vessels");
        Activity vessels = follow(menu);
        // Row 0 of the vessels list is Drifter, as the destruction toast confirms.
        tapRow(vessels, R.id.facilitiesList, 0);
        BuildVesselScreen build = builder(follow(vessels));
        tap(build, "remove parts");
        assertEquals("CM-3.1", row(build, R.id.remove_parts_list, 1, R.id.line1TextView));
        tapRow(build, R.id.remove_parts_list, 1);
        // Row 1 is the command module. Removing it destroys the vessel for a flat 750 turns and
        // deletes its parts list. Wayfarer stays the current ship, and the builder then opens the
        // current ship screen.
        tap(build, "remove part");

        assertEquals("Drifter has been destroyed", lastToast());
        assertEquals(5000 - 750, turns());
        assertNull(vessel("vessel_pilot_2"));
        assertNull(read("vessel_parts_lists/vessel_pilot_2", Object.class));
        assertEquals(VESSEL, read("players/" + PILOT + "/currentShip", String.class));
        assertEquals(CurrentShipScreen.class, follow(build).getClass());
    }

    @Test
    public void shortTurnsAndTheLastVesselAreRefused() {
        // 100 turns is below the 105 that either size-7 action costs; stamping lastTimeCheck now
        // keeps accrual from closing the gap.
        write("players/" + PILOT + "/turns", 100);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        BuildVesselScreen build = builder();
        tapRow(build, R.id.add_parts_list, 0);
        tap(build, "add part");
        assertEquals("not enough turns", lastToast());
        tap(build, "cancel");
        tap(build, "remove parts");
        tapRow(build, R.id.remove_parts_list, weaponRow(build));
        tap(build, "remove part");
        assertEquals("not enough turns", lastToast());
        assertNotNull(read("cargo/cargo_pilot_th2", Cargo.class));
        assertNotNull(read(PARTS + "part_pilot_wp", Part.class));
        // Only at least 100, since turns may accrue while the test runs.
        assertTrue(turns() >= 100);

        // Deleting Drifter leaves Wayfarer as the only vessel. Stripping its command module is
        // then refused without charging turns, freeing space or moving the part out.
        write("vessels/vessel_pilot_2", null);
        write("players/" + PILOT + "/turns", 5000);
        int used = vessel(VESSEL).getCargoAmount();
        build = builder();
        tap(build, "remove parts");
        tapRow(build, R.id.remove_parts_list, 1);
        tap(build, "remove part");
        assertEquals("cannot delete your last vessel", lastToast());
        assertNotNull(vessel(VESSEL));
        assertNotNull(read(PARTS + "part_pilot_cm", Part.class));
        assertEquals(used, vessel(VESSEL).getCargoAmount());
        assertEquals(5000, turns());
        assertNull(read("parts/part_pilot_cm", Part.class));
    }

    /**
     * Test part with SIZ 5 and IEC 2 fixed, so only the stats under test vary.
     */
    private static Part part(String type, int thr, int cpt, int lec, int cap, int mls, int mpr, int scr, int mxc) {
        Part part = new Part();
        part.setType(type);
        part.setSIZ(5);
        part.setIEC(2);
        part.setTHR(thr);
        part.setCPT(cpt);
        part.setLEC(lec);
        part.setCAP(cap);
        part.setMLS(mls);
        part.setMPR(mpr);
        part.setSCR(scr);
        part.setMXC(mxc);
        return part;
    }

    @Test
    public void statsSumScaleByCountAndNeverFallBelowTheBestPart() {
        // Started directly with a shipId extra; idle() lets buildVessel's writes land before the
        // vessel is read back.
        BuildVesselScreen build = start(BuildVesselScreen.class, new Intent().putExtra("shipId", VESSEL));
        Vessel vessel = vessel(VESSEL);
        build.buildVessel(vessel, new ArrayList<>(Arrays.asList(
                part("thruster", 10, 0, 0, 0, 0, 0, 0, 0),
                part("thruster", 20, 0, 0, 0, 0, 0, 0, 0),
                part("thruster", 30, 0, 0, 0, 0, 0, 0, 0),
                part("cargo hold", 0, 10, 4, 40, 0, 0, 0, 0),
                part("cargo hold", 0, 25, 6, 20, 0, 0, 0, 0),
                part("mining laser", 0, 0, 0, 0, 8, 1, 0, 0),
                part("mining laser", 0, 0, 0, 0, 12, 9, 0, 0),
                part("scanner", 0, 0, 0, 0, 0, 0, 6, 5),
                part("scanner", 0, 0, 0, 0, 0, 0, 4, 0))));
        idle();

        vessel = vessel(VESSEL);
        // Nine parts sum to SIZ 45 and IEC 18, and the holds' CAP sums to 60. THR 60 and MLS 20
        // keep (n + 1) / 2n of the sum: 40 for three parts, 15 for two, neither below the best
        // single part. CPT and LEC average the two holds, MPR and SCR take the best part, and MXC
        // ends at 0 from 5 and 0.
        assertEquals(45, vessel.getSIZ());
        assertEquals(18, vessel.getIEC());
        assertEquals(60 * 4 / 6, vessel.getTHR());
        assertEquals(35 / 2, vessel.getCPT());
        assertEquals(10 / 2, vessel.getLEC());
        assertEquals(60, vessel.getCAP());
        assertEquals(20 * 3 / 4, vessel.getMLS());
        assertEquals(9, vessel.getMPR());
        assertEquals(6, vessel.getSCR());
        assertEquals(0, vessel.getMXC());
        // The idle check is the current turn scaled by IEC 18 over 4320, with a tolerance of 1 for
        // rounding.
        assertEquals(nowInTurns() * 18 / 4320, vessel.getIdleTimeCheck(), 1);
    }
}
