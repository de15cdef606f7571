/*
 * Tests the screen that moves modules between the current vessel's cargo and the pilot's outpost.
 * Each test acts on the screen, then reads the stored records back. The checks cover where the
 * module ends up among cargo, loose modules and the base's module list, the cargo space and turns
 * charged, and the recomputed base services and stats. services() checks the same outcome from the
 * player's side by walking the nav and cosmic body screens.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Module;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BuildBaseScreenTest extends GameDriver {

    /**
     * Key of the outpost under bases, base_stats and base_modules_lists.
     */
    private static final String OUTPOST = "base_pilot_outpost";

    private static Activity buildBase() {
        return baseService("Pilot Outpost", "-- ADD/REMOVE MODULE --");
    }

    /** The rows the Cosmic Body screen lists for the outpost's services. */
    private static List<String> services() {
        // Reaches the outpost through Xarth's body screen, whose cb_list then shows the base's
        // services; the line1 texts are collected in row order.
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, "Xarth");
        Activity body = follow(nav);
        tapRow(body, R.id.cb_list, "Pilot Outpost");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(body, R.id.cb_list); i++) {
            rows.add(row(body, R.id.cb_list, i, R.id.line1TextView));
        }
        return rows;
    }

    private static BaseStats stats() {
        return read("base_stats/" + OUTPOST, BaseStats.class);
    }

    @Test
    public void aModuleFromTheCargoJoinsTheBaseAndItsServicesAndStats() {
        int used = read("vessels/" + VESSEL + "/cargoAmount", Integer.class);
        Activity build = buildBase();
        tapRow(build, R.id.lv_list, "1 RF-3.2.10.7.4");
        tap(build, "confirm");

        assertEquals("RF-3.2.10.7.4 added to Pilot Outpost", lastToast());
        // The added module leaves both cargo and the loose modules path and is stored in the
        // base's module list, keeping its cargo key as its id.
        assertEquals(303, read("base_modules_lists/" + OUTPOST + "/cargo_pilot_rf", Module.class).getTypeNum());
        assertNull(read("modules/cargo_pilot_rf", Module.class));
        assertNull(read("cargo/cargo_pilot_rf", Cargo.class));
        // The module's size of 7 is freed from the hold, and turns are charged at ten per size
        // unit, 7 * 10 = 70.
        assertEquals(used - 7, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        assertEquals(5000 - 70, read("players/" + PILOT, Player.class).getTurns());
        // With a warehouse and a refinery the value is 3. A warehouse alone gives 1 (last test),
        // and no service gives 0 (after removal), which fits warehouse 1 plus refinery 2.
        assertEquals(3, read("bases/" + OUTPOST, Base.class).getBaseServices());
        BaseStats stats = stats();
        // Stats sum over the modules: control room 5, warehouse 7 and refinery 7 for SIZ, and 2 +
        // 4 + 4 for IEC; the bare control room's SIZ 5 is confirmed after removal.
        assertEquals(5 + 7 + 7, stats.getSIZ());
        assertEquals(2 + 4 + 4, stats.getIEC());
        assertEquals(50, stats.getSTO());
        assertEquals(3, stats.getOPT());
        assertEquals(2, stats.getREF());
        assertEquals(10, stats.getRSU());
        assertEquals(List.of("Base Info", "Warehouse", "Refinery", "-- ADD/REMOVE MODULE --"), services());
    }

    @Test
    public void aModuleGoesBackIntoCargoAndRemovingTheControlRoomDestroysTheBase() {
        // Dropping the rion cargo frees its 20 units of room. The fuel placed in the warehouse
        // lets the later destruction show that cargo stored at the base is deleted.
        write("cargo/cargo_pilot_rion", null);
        write("vessels/" + VESSEL + "/cargoAmount", read("vessels/" + VESSEL + "/cargoAmount", Integer.class) - 20);
        write("cargo/wh_fuel", new Cargo("wh_fuel", PILOT, "Pilot", "WH", OUTPOST, "Pilot Outpost", "fuel", 106, 5, 1));

        Activity build = buildBase();
        int used = read("vessels/" + VESSEL, Vessel.class).getCargoAmount();
        select(build, R.id.sp_layout_select, "remove modules");
        tapRow(build, R.id.lv_list, "WH-50.7.4");
        tap(build, "confirm");

        assertEquals("WH-50.7.4 removed from Pilot Outpost", lastToast());
        assertEquals(used + 7, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        assertNull(read("base_modules_lists/" + OUTPOST + "/module_pilot_wh", Module.class));
        assertEquals(302, read("modules/module_pilot_wh", Module.class).getTypeNum());
        // The returned module becomes cargo on the vessel at its hex 6_0, taking its size 7 as
        // space, and reappears under the loose modules path.
        Cargo module = read("cargo/module_pilot_wh", Cargo.class);
        assertEquals(VESSEL, module.getVesselId());
        assertEquals("6_0", module.getXY());
        assertEquals(7, module.getSize());
        assertEquals(0, read("bases/" + OUTPOST, Base.class).getBaseServices());
        assertEquals(0, stats().getSTO());
        assertEquals(5, stats().getSIZ());
        assertEquals(List.of("Base Info", "-- ADD/REMOVE MODULE --"), services());

        // A fresh screen is opened because the previous one has already acted.
        build = buildBase();
        select(build, R.id.sp_layout_select, "remove modules");
        tapRow(build, R.id.lv_list, "CR-5.2");
        tap(build, "confirm");

        // Removing the control room deletes the base, its stats and the cargo stored there, and
        // opens the nav screen. The control room itself still comes back as cargo.
        assertEquals("Pilot Outpost destroyed", lastToast());
        assertEquals(NavScreen.class.getName(), opened(build).getComponent().getClassName());
        assertNull(read("bases/" + OUTPOST, Base.class));
        assertNull(read("base_stats/" + OUTPOST, BaseStats.class));
        assertNull(read("cargo/wh_fuel", Cargo.class));
        assertNotNull(read("cargo/module_pilot_cr", Cargo.class));
    }

    @Test
    public void addingOrRemovingIsRefusedWithoutTurnsOrCargoSpace() {
        write("players/" + PILOT + "/turns", 50);
        // Stamping lastTimeCheck now keeps accrual from lifting the 50 turns above the 70 the
        // refinery costs.
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        Activity build = buildBase();
        tapRow(build, R.id.lv_list, "1 RF-3.2.10.7.4");
        tap(build, "confirm");
        assertEquals("not enough turns", lastToast());
        assertNotNull(read("cargo/cargo_pilot_rf", Cargo.class));

        write("players/" + PILOT + "/turns", 5000);
        // room for 3 more only, too little for the warehouse module's SIZ 7
        write("vessels/" + VESSEL + "/cap", read("vessels/" + VESSEL + "/cargoAmount", Integer.class) + 3);
        build = buildBase();
        select(build, R.id.sp_layout_select, "remove modules");
        tapRow(build, R.id.lv_list, "WH-50.7.4");
        tap(build, "confirm");
        assertEquals("not enough cargo space on Wayfarer", lastToast());
        assertNotNull(read("base_modules_lists/" + OUTPOST + "/module_pilot_wh", Module.class));
        assertNull(read("cargo/module_pilot_wh", Cargo.class));
        // The refused removal charges no turns and moves nothing.
        assertEquals(5000, read("players/" + PILOT, Player.class).getTurns());
    }

    @Test
    public void twoWarehousesStillGiveOneWarehouseService() {
        // Clones the outpost's warehouse as a second module with a matching cargo row on the
        // vessel, so the add list offers "1 WH-50.7.4".
        Module second = read("base_modules_lists/" + OUTPOST + "/module_pilot_wh", Module.class);
        second.setModuleId("cargo_pilot_wh2");
        write("modules/cargo_pilot_wh2", second);
        Cargo cargo = new Cargo("cargo_pilot_wh2", PILOT, "Pilot", "vessel", VESSEL, "Wayfarer", "WH-50.7.4", 302, 1, 7);
        cargo.setXY("6_0");
        write("cargo/cargo_pilot_wh2", cargo);

        Activity build = buildBase();
        tapRow(build, R.id.lv_list, "1 WH-50.7.4");
        tap(build, "confirm");

        // Storage sums to 100 across both warehouses, yet the service value stays 1 and the
        // service list shows one Warehouse.
        assertEquals(1, read("bases/" + OUTPOST, Base.class).getBaseServices());
        assertEquals(100, stats().getSTO());
        assertEquals(List.of("Base Info", "Warehouse", "-- ADD/REMOVE MODULE --"), services());
    }
}
