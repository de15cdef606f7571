package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class CargoScreenTest extends GameDriver {

    private static final String FUEL = "cargo/cargo_pilot_fuel";
    private static final int FUEL_ROW = 3;

    private static CargoScreen cargo() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "cargo");
        return (CargoScreen) follow(menu);
    }

    private static void sort(CargoScreen cargo, int choice) {
        ((Spinner) cargo.findViewById(R.id.sp_layout_select)).setSelection(choice);
        idle();
    }

    private static String line(CargoScreen cargo, int position) {
        return row(cargo, R.id.lv_list, position, R.id.line1TextView);
    }

    /** Picks the fuel and asks to dump this quantity of it. */
    private static CargoScreen dump(String quantity) {
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, FUEL_ROW);
        tap(cargo, "dump");
        type(cargo, R.id.et_quantity, quantity);
        tap(cargo, "confirm");
        return cargo;
    }

    /** Picks the fuel and asks to move this quantity of it to Drifter, in the same hex. */
    private static CargoScreen transfer(String quantity) {
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, FUEL_ROW);
        tap(cargo, "transfer");
        assertEquals("Drifter", line(cargo, 0));
        tapRow(cargo, R.id.lv_list, 0);
        type(cargo, R.id.et_quantity, quantity);
        tap(cargo, "confirm");
        return cargo;
    }

    private static Vessel vessel(String id) {
        return read("vessels/" + id, Vessel.class);
    }

    private static int turns() {
        return read("players/" + PILOT + "/turns", Integer.class);
    }

    @Test
    public void ownedCargoIsSortedByTheSpinner() {
        write("cargo/cargo_drifter_fuel", new Cargo("cargo_drifter_fuel", PILOT, "Pilot", "vessel", "vessel_pilot_2",
                "Drifter", "fuel", 106, 5, 1));
        CargoScreen cargo = cargo();
        assertEquals(5, rows(cargo, R.id.lv_list));
        assertEquals("1 CM-3.1", line(cargo, 0));
        assertEquals("2 RK-1", line(cargo, 1));

        sort(cargo, 1);
        assertEquals("Drifter", row(cargo, R.id.lv_list, 0, R.id.line2TextView));
        sort(cargo, 2);
        assertEquals("10 fuel", line(cargo, 4));
        sort(cargo, 3);
        assertEquals("10 fuel", line(cargo, 0));
        assertEquals("5 fuel", line(cargo, 1));
    }

    @Test
    public void dumpedCargoCostsEnergyAndTurns() {
        CargoScreen cargo = dump("4");

        assertEquals("cargo dumped", lastToast());
        assertEquals(6, read(FUEL, Cargo.class).getQuantity());
        Vessel vessel = vessel(VESSEL);
        assertEquals(10000 - (4 / 2 + 3), vessel.getEnergy());
        assertEquals(22 - 4, vessel.getCargoAmount());
        assertEquals(5000 - 4, turns());
        assertEquals("6 fuel", line(cargo, FUEL_ROW));
    }

    @Test
    public void transferredCargoMovesToAVesselInTheSameHex() {
        CargoScreen cargo = transfer("4");

        assertEquals(6, read(FUEL, Cargo.class).getQuantity());
        Cargo moved = read("cargo/" + keyWhere("cargo", "index_VesselId_Type", "vessel_pilot_2_fuel"), Cargo.class);
        assertEquals(4, moved.getQuantity());
        assertEquals("Drifter", moved.getVesselName());
        assertEquals("6_0", moved.getXY());
        assertEquals(4, vessel("vessel_pilot_2").getCargoAmount());
        assertEquals(22 - 4, vessel(VESSEL).getCargoAmount());
        assertEquals(5000 - (3 + 4 / 2), turns());
        assertEquals(5, rows(cargo, R.id.lv_list));
        assertEquals("6 fuel", line(cargo, FUEL_ROW));
        assertEquals("4 fuel", line(cargo, FUEL_ROW + 1));
    }

    @Test
    public void dumpsAndTransfersAreRefusedWithoutQuantityHoldEnergyTurnsOrSpace() {
        dump("");
        assertEquals("enter quantity", lastToast());

        write("vessels/" + VESSEL + "/energy", 4);
        dump("4");
        assertEquals("that costs 5 energy", lastToast());

        write("vessels/" + VESSEL + "/energy", 100);
        write("players/" + PILOT + "/turns", 3);
        dump("4");
        assertEquals("that costs 4 turns", lastToast());

        transfer("4");
        assertEquals("not enough turns", lastToast());

        write("players/" + PILOT + "/turns", 5000);
        write("vessels/vessel_pilot_2/cargoAmount", 38);
        transfer("4");
        assertEquals("not enough space on Drifter", lastToast());

        write("vessels/" + VESSEL + "/cpt", 0);
        dump("4");
        assertEquals("Wayfarer has no cargo hold", lastToast());
        assertEquals(10, read(FUEL, Cargo.class).getQuantity());
        assertEquals(100, vessel(VESSEL).getEnergy());
    }
}
