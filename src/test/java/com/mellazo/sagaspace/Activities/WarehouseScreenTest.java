/*
 * Drives the warehouse screen through the GameDriver helpers to check that cargo moves between the
 * pilot's vessel and a base's warehouse stack. It also checks that the turn cost, the vessel's
 * cargo amount, the base's stored count and the header's used/cap text follow each move. Each test
 * opens a base service, taps a list row to pick a stack, types a quantity and confirms, then reads
 * the records back. The mode spinner switches between storing and loading. Warehouse stacks are
 * found by their index key, the base id and type joined by an underscore.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class WarehouseScreenTest extends GameDriver {

    /**
     * Base id that the Pilot Outpost's stacks carry as their vessel id, so it also prefixes their
     * index key.
     */
    private static final String OUTPOST = "base_pilot_outpost";

    /** The stack of this type stored at the base (its index is the base id and the type). */
    private static Cargo stored(String base, String type) {
        // Scans every cargo record as a raw map, then rereads the matching one by its id as a
        // Cargo; when no record carries the key it returns null.
        for (Object cargo : read("cargo", Map.class).values()) {
            if ((base + "_" + type).equals(((Map<?, ?>) cargo).get("index_VesselId_Type"))) {
                return read("cargo/" + ((Map<?, ?>) cargo).get("id"), Cargo.class);
            }
        }
        return null;
    }

    /** The turns moving this quantity costs: the vessel's LEC, plus one per CPT units moved. */
    private static int cost(int quantity) {
        Vessel vessel = read("vessels/" + VESSEL, Vessel.class);
        // The vessel is read at each call, so a changed LEC or CPT counts; integer division drops
        // the remainder, so with a CPT of 4, moving 6 units adds only 1 turn.
        return vessel.getLEC() + quantity / vessel.getCPT();
    }

    @Test
    public void cargoIsStoredAtTheBaseAndLoadedBack() {
        // The vessel's cargo amount before any move, so later checks are relative to the seed
        // rather than fixed numbers.
        int used = read("vessels/" + VESSEL + "/cargoAmount", Integer.class);
        Activity warehouse = baseService("Pilot Outpost", "Warehouse");
        // The outpost holds nothing yet against a cap of 50.
        assertEquals("Pilot Outpost\n(0/50)", text(warehouse, R.id.tv_list_text));

        // Picking a row fills the quantity field with the whole stack, here 10.
        tapRow(warehouse, R.id.lv_list, "10 fuel");
        assertEquals("10", text(warehouse, R.id.et_quantity));
        type(warehouse, R.id.et_quantity, "6");
        tap(warehouse, "confirm");

        assertEquals("6 fuel stored, " + cost(6) + " turns spent", lastToast());
        Cargo stored = stored(OUTPOST, "fuel");
        assertEquals("WH", stored.getVesselType());
        assertEquals(6, stored.getQuantity());
        // Of 10 fuel, 6 go into a new WH stack and the vessel's own record keeps the other 4
        // rather than being moved.
        assertEquals(4, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals(used - 6, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        // 5000 is the turn count the seeded player is expected to hold when the test starts.
        assertEquals(5000 - cost(6), turns());
        assertEquals("Pilot Outpost\n(6/50)", text(warehouse, R.id.tv_list_text));
        // The base's stats record counts stored units too, in step with the stack.
        assertEquals(6, read("base_stats/" + OUTPOST, BaseStats.class).getCargoStored());

        // After the switch the list shows the warehouse stacks, so the 6 fuel row can be picked.
        select(warehouse, R.id.sp_layout_select, "load cargo");
        tapRow(warehouse, R.id.lv_list, "6 fuel");
        type(warehouse, R.id.et_quantity, "5");
        tap(warehouse, "confirm");

        assertEquals("5 fuel loaded, " + cost(5) + " turns spent", lastToast());
        // Loading 5 of the 6 back leaves 1 in the warehouse and 9 on the vessel, a net load change
        // of used - 1, and both moves' costs come off the turns.
        assertEquals(1, stored(OUTPOST, "fuel").getQuantity());
        assertEquals(9, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals(used - 1, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        assertEquals(5000 - cost(6) - cost(5), turns());
    }

    @Test
    public void storingOreTwiceAtAnAdminBaseMakesOneStackAgainstItsCapOf500() {
        // The seed already stores some of the pilot's ore at Xarth, so the checks work from that
        // amount rather than from zero.
        int ore = stored("base_xarth", "rion ore").getQuantity(); // the pilot's ore already stored there
        int used = read("vessels/" + VESSEL + "/cargoAmount", Integer.class);
        Activity warehouse = baseService("Xarth Station", "Warehouse");
        // An admin base shows a cap of 500 instead of the outpost's 50.
        assertEquals("Xarth Station\n(" + ore + "/500)", text(warehouse, R.id.tv_list_text));

        // Stores 8 of the 20, then confirms the remaining 12-unit row without typing, so the field
        // keeps the full 12 the row filled in.
        tapRow(warehouse, R.id.lv_list, "20 rion ore");
        type(warehouse, R.id.et_quantity, "8");
        tap(warehouse, "confirm");
        tapRow(warehouse, R.id.lv_list, "12 rion ore");
        tap(warehouse, "confirm");

        Cargo stored = stored("base_xarth", "rion ore");
        // Both stores merge into the one existing stack, and quantity and total space each grow by
        // 20, so each ore unit takes one space.
        assertEquals(ore + 20, stored.getQuantity());
        assertEquals(ore + 20, stored.getTotalSpace());
        // Once all the vessel's ore is stored, its record is removed rather than left at zero.
        assertNull(read("cargo/cargo_pilot_rion", Cargo.class));
        assertEquals(used - 20, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        assertEquals("Xarth Station\n(" + (ore + 20) + "/500)", text(warehouse, R.id.tv_list_text));
    }

    @Test
    public void storingAndLoadingAreRefusedWithoutQuantityTurnsSpaceOrHold() {
        // Seeds a warehouse stack of 6 fuel (type number 106) at the outpost so that loading has
        // something to pick.
        write("cargo/wh_fuel", new Cargo("wh_fuel", PILOT, "Pilot", "WH", OUTPOST, "Pilot Outpost", "fuel", 106, 6, 1));
        // Two turns are too few for the moves tried below, and setting the regeneration clock to
        // now keeps turns from accruing before the checks.
        write("players/" + PILOT + "/turns", 2);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        int used = read("vessels/" + VESSEL + "/cargoAmount", Integer.class);
        // Caps the hold at 3 above its current load, so loading all 6 fuel fails on space while
        // loading 3 fits.
        write("vessels/" + VESSEL + "/cap", used + 3); // room for 3 more only
        Activity warehouse = baseService("Pilot Outpost", "Warehouse");

        tapRow(warehouse, R.id.lv_list, "10 fuel");
        // An empty field is refused before any other check.
        type(warehouse, R.id.et_quantity, "");
        tap(warehouse, "confirm");
        assertEquals("enter quantity", lastToast());
        // Asking for 30 from a 10-unit stack moves nothing and resets the field to the stack's 10.
        type(warehouse, R.id.et_quantity, "30");
        tap(warehouse, "confirm");
        assertEquals("10", text(warehouse, R.id.et_quantity));
        // With 10 in range, the turn check refuses the store and reports its price; when loading
        // is refused, the message only says that turns are short.
        tap(warehouse, "confirm");
        assertEquals("that costs " + cost(10) + " turns", lastToast());

        select(warehouse, R.id.sp_layout_select, "load cargo");
        tapRow(warehouse, R.id.lv_list, "6 fuel");
        tap(warehouse, "confirm");
        assertEquals("not enough cargo space on Wayfarer", lastToast());
        type(warehouse, R.id.et_quantity, "3");
        tap(warehouse, "confirm");
        assertEquals("not enough turns", lastToast());

        // A CPT of 0 means no hold, and the screen is restarted with the same intent so the checks
        // run on a screen opened after the change. cost() is not called after this point, because
        // it divides by CPT.
        write("vessels/" + VESSEL + "/cpt", 0);
        warehouse = start(WarehouseScreen.class, warehouse.getIntent());
        tapRow(warehouse, R.id.lv_list, "10 fuel");
        tap(warehouse, "confirm");
        // Both directions are refused for a vessel with no hold, and for loading this message now
        // comes ahead of the turn check that refused 3 units earlier.
        assertEquals("Wayfarer has no cargo hold", lastToast());
        select(warehouse, R.id.sp_layout_select, "load cargo");
        tapRow(warehouse, R.id.lv_list, "6 fuel");
        type(warehouse, R.id.et_quantity, "3");
        tap(warehouse, "confirm");
        assertEquals("Wayfarer has no cargo hold", lastToast());

        // No refused attempt may have moved anything: both stacks and the vessel's load are as
        // seeded.
        assertEquals(10, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals(6, read("cargo/wh_fuel", Cargo.class).getQuantity());
        assertEquals(used, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
    }

    @Test
    public void storingPastTheWarehouseCapIsRefused() {
        // 45 of the outpost's 50 are taken, leaving room for 5.
        write("cargo/wh_fuel", new Cargo("wh_fuel", PILOT, "Pilot", "WH", OUTPOST, "Pilot Outpost", "fuel", 106, 45, 1));
        Activity warehouse = baseService("Pilot Outpost", "Warehouse");
        tapRow(warehouse, R.id.lv_list, "10 fuel");
        // The row's full 10 would pass the cap, so nothing moves.
        tap(warehouse, "confirm");
        assertEquals("not enough cargo space at Pilot Outpost", lastToast());
        assertEquals(10, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals(45, read("cargo/wh_fuel", Cargo.class).getQuantity());

        // Exactly 5 fills the warehouse to its cap and is allowed.
        type(warehouse, R.id.et_quantity, "5");
        tap(warehouse, "confirm");
        assertEquals(50, read("cargo/wh_fuel", Cargo.class).getQuantity());

        // Loading 5 back and then storing 5 again shows that room freed by loading can be refilled
        // to exactly 50.
        select(warehouse, R.id.sp_layout_select, "load cargo");
        tapRow(warehouse, R.id.lv_list, "50 fuel");
        type(warehouse, R.id.et_quantity, "5");
        tap(warehouse, "confirm");
        select(warehouse, R.id.sp_layout_select, "store cargo");
        tapRow(warehouse, R.id.lv_list, "10 fuel");
        type(warehouse, R.id.et_quantity, "5");
        tap(warehouse, "confirm");
        assertEquals(50, read("cargo/wh_fuel", Cargo.class).getQuantity());
    }

    @Test
    public void partOfARepairKitStackIsStoredOrLoadedAndTheRestStays() {
        // The warehouse holds 3 RK-1 kits (type 401), while the vessel holds 2 in cargo_pilot_rk.
        write("cargo/wh_rk", new Cargo("wh_rk", PILOT, "Pilot", "WH", OUTPOST, "Pilot Outpost", "RK-1", 401, 3, 1));
        Activity warehouse = baseService("Pilot Outpost", "Warehouse");
        tapRow(warehouse, R.id.lv_list, "2 RK-1");
        type(warehouse, R.id.et_quantity, "1");
        tap(warehouse, "confirm");
        // Storing 1 of 2 kits leaves the vessel's record on the vessel with 1, rather than moving
        // the whole record to the base.
        Cargo kits = read("cargo/cargo_pilot_rk", Cargo.class);
        assertEquals(VESSEL, kits.getVesselId());
        assertEquals(1, kits.getQuantity());

        select(warehouse, R.id.sp_layout_select, "load cargo");
        tapRow(warehouse, R.id.lv_list, "3 RK-1");
        type(warehouse, R.id.et_quantity, "1");
        tap(warehouse, "confirm");
        // In the same way, loading 1 of 3 leaves the warehouse record at the outpost with 2.
        kits = read("cargo/wh_rk", Cargo.class);
        assertEquals(OUTPOST, kits.getVesselId());
        assertEquals(2, kits.getQuantity());
    }
}
