/*
 * Tests the cargo screen, which lists every cargo record the pilot owns and can dump a quantity or
 * transfer it to another vessel in the same hex. The dump and transfer helpers pick Wayfarer's
 * fuel row and confirm a quantity. The tests then compare stored cargo, vessel load, energy and
 * turns with costs derived from the vessel's CPT and LEC before the action.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class CargoScreenTest extends GameDriver {

    /**
     * Wayfarer's fuel, 10 units at the start, as the refusal test's last check shows.
     */
    private static final String FUEL = "cargo/cargo_pilot_fuel";

    static CargoScreen cargo() {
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

    /** The row of Wayfarer's fuel, whatever its quantity. */
    private static int fuelRow(CargoScreen cargo) {
        for (int i = 0; i < rows(cargo, R.id.lv_list); i++) {
            // Both lines are matched because Drifter can carry fuel too, and sorting or quantity
            // changes move the row.
            if (line(cargo, i).endsWith(" fuel") && "Wayfarer".equals(row(cargo, R.id.lv_list, i, R.id.line2TextView))) {
                return i;
            }
        }
        throw new AssertionError("no row of Wayfarer's fuel");
    }

    /** How many cargo records the pilot owns. */
    private static int ownedCargo() {
        int owned = 0;
        // Reads the cargo path as raw maps and counts the entries whose ownerId is the pilot, the
        // row count the list should show.
        for (Object record : read("cargo", Map.class).values()) {
            if (PILOT.equals(((Map<?, ?>) record).get("ownerId"))) {
                owned++;
            }
        }
        return owned;
    }

    /** Picks the fuel and asks to dump this quantity of it. */
    private static CargoScreen dump(String quantity) {
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, fuelRow(cargo));
        tap(cargo, "dump");
        type(cargo, R.id.et_quantity, quantity);
        tap(cargo, "confirm");
        return cargo;
    }

    /** Picks the fuel and asks to move this quantity of it to Drifter, in the same hex. */
    private static CargoScreen transfer(String quantity) {
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, fuelRow(cargo));
        tap(cargo, "transfer");
        // The transfer list must offer Drifter first, since row 0 is the one tapped.
        assertEquals("Drifter", line(cargo, 0));
        tapRow(cargo, R.id.lv_list, 0);
        type(cargo, R.id.et_quantity, quantity);
        tap(cargo, "confirm");
        return cargo;
    }

    @Test
    public void ownedCargoIsSortedByTheSpinner() {
        int owned = ownedCargo();
        // Fuel on Drifter adds one owned row and a second vessel for the sorts to order.
        write("cargo/cargo_drifter_fuel", new Cargo("cargo_drifter_fuel", PILOT, "Pilot", "vessel", "vessel_pilot_2",
                "Drifter", "fuel", 106, 5, 1));
        CargoScreen cargo = cargo();
        assertEquals(owned + 1, rows(cargo, R.id.lv_list));
        assertEquals("1 CM-3.1", line(cargo, 0));
        assertEquals("1 CR-5.2", line(cargo, 1));

        // Position 1 orders by vessel with Drifter first. Position 2 orders by quantity ascending,
        // putting 30 rion ore last, and position 3 descending, putting it first.
        sort(cargo, 1);
        assertEquals("Drifter", row(cargo, R.id.lv_list, 0, R.id.line2TextView));
        sort(cargo, 2);
        assertEquals("30 rion ore", line(cargo, owned));
        sort(cargo, 3);
        assertEquals("30 rion ore", line(cargo, 0));
        assertEquals("20 rion ore", line(cargo, 1));
    }

    @Test
    public void dumpedCargoCostsEnergyAndTurns() {
        Vessel before = vessel(VESSEL);
        CargoScreen cargo = dump("4");

        assertEquals("cargo dumped", lastToast());
        assertEquals(6, read(FUEL, Cargo.class).getQuantity());
        Vessel vessel = vessel(VESSEL);
        // Energy cost is quantity / CPT in integer division plus LEC, taken from a starting 10000;
        // with CPT 2 and LEC 3, 4 units would cost 4 / 2 + 3 = 5. Turns cost one per unit.
        assertEquals(10000 - (4 / before.getCPT() + before.getLEC()), vessel.getEnergy());
        assertEquals(before.getCargoAmount() - 4, vessel.getCargoAmount());
        assertEquals(5000 - 4, turns());
        assertEquals("6 fuel", line(cargo, fuelRow(cargo)));
    }

    @Test
    public void transferredCargoMovesToAVesselInTheSameHex() {
        Vessel before = vessel(VESSEL);
        CargoScreen cargo = transfer("4");

        assertEquals(6, read(FUEL, Cargo.class).getQuantity());
        // The moved fuel is a new record, found by its index_VesselId_Type value of Drifter's id
        // plus the type.
        Cargo moved = read("cargo/" + keyWhere("cargo", "index_VesselId_Type", "vessel_pilot_2_fuel"), Cargo.class);
        assertEquals(4, moved.getQuantity());
        assertEquals("Drifter", moved.getVesselName());
        assertEquals("6_0", moved.getXY());
        assertEquals(4, vessel("vessel_pilot_2").getCargoAmount());
        assertEquals(before.getCargoAmount() - 4, vessel(VESSEL).getCargoAmount());
        // A transfer charges turns by the same formula that a dump uses for energy.
        assertEquals(5000 - (before.getLEC() + 4 / before.getCPT()), turns());
        assertEquals(ownedCargo(), rows(cargo, R.id.lv_list));
        assertEquals("6 fuel", line(cargo, fuelRow(cargo)));
        assertEquals("4 fuel", line(cargo, fuelRow(cargo) + 1));
    }

    @Test
    public void dumpsAndTransfersAreRefusedWithoutQuantityHoldEnergyTurnsOrSpace() {
        Vessel vessel = vessel(VESSEL);
        int energyCost = 4 / vessel.getCPT() + vessel.getLEC();
        // An empty quantity is refused first.
        dump("");
        assertEquals("enter quantity", lastToast());

        // One energy short of the cost; the refusal quotes the cost.
        write("vessels/" + VESSEL + "/energy", energyCost - 1);
        dump("4");
        assertEquals("that costs " + energyCost + " energy", lastToast());

        write("vessels/" + VESSEL + "/energy", 100);
        // At one turn per unit, 3 turns cannot pay for 4.
        write("players/" + PILOT + "/turns", 3);
        dump("4");
        assertEquals("that costs 4 turns", lastToast());

        transfer("4");
        assertEquals("not enough turns", lastToast());

        write("players/" + PILOT + "/turns", 5000);
        // 38 already on Drifter leaves too little room for 4 more.
        write("vessels/vessel_pilot_2/cargoAmount", 38);
        transfer("4");
        assertEquals("not enough space on Drifter", lastToast());

        // With CPT 0 both actions are refused. The closing checks show that none of the refused
        // attempts changed the fuel or the energy set to 100.
        write("vessels/" + VESSEL + "/cpt", 0);
        dump("4");
        assertEquals("Wayfarer has no cargo hold", lastToast());
        transfer("4");
        assertEquals("Wayfarer has no cargo hold", lastToast());
        assertEquals(10, read(FUEL, Cargo.class).getQuantity());
        assertEquals(100, vessel(VESSEL).getEnergy());
    }

    @Test
    public void aTransferredPartTakesItsSpaceFromOneHoldToTheOther() {
        // A part moves whole: its cargo record switches vessel, and its 7 units of space leave
        // Wayfarer's load and join Drifter's.
        int amount = vessel().getCargoAmount();
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, "1 TH-20.6.7.5");
        tap(cargo, "transfer");
        tapRow(cargo, R.id.lv_list, 0);
        type(cargo, R.id.et_quantity, "1");
        tap(cargo, "confirm");
        assertEquals("vessel_pilot_2", read("cargo/cargo_pilot_th2", Cargo.class).getVesselId());
        assertEquals(7, vessel("vessel_pilot_2").getCargoAmount());
        assertEquals(amount - 7, vessel().getCargoAmount());
    }

    @Test
    public void theCargoListStaysCargoWhenAVesselChangesAfterTheTransferList() {
        // After the transfer list is shown and cancelled, a change to a vessel record must not
        // refill the list with vessels; it must stay the owned-cargo list.
        CargoScreen cargo = cargo();
        tapRow(cargo, R.id.lv_list, fuelRow(cargo));
        tap(cargo, "transfer");
        tapRow(cargo, R.id.lv_list, 0);
        tap(cargo, "cancel");
        write("vessels/vessel_pilot_2/energy", 399);
        idle();
        assertEquals(ownedCargo(), rows(cargo, R.id.lv_list));
    }
}
