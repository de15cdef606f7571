/*
 * Buys fuel at Xarth Station's Refueling Station, reached through the Nav screen and the fourth
 * row of Xarth's list. It checks credits, turns, vessel energy, hold load and the fuel stack. Each
 * test recomputes the turn cost as the vessel's LEC plus 10 divided by its CPT; that is the amount
 * the toast reports and the energy loses. Each refusal is triggered by one bad value while the
 * others stay valid. The last test builds the activity from the captured intent so that buy can be
 * tapped before the vessel has loaded.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class RefuelingStationScreenTest extends GameDriver {

    /** Xarth on the Nav screen, then Xarth Station's Refueling Station. */
    private static RefuelingStationScreen station() {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, 0);
        CosmicBodyInfoScreen body = (CosmicBodyInfoScreen) follow(nav);
        tapRow(body, R.id.cb_list, 0);
        assertEquals("Refueling Station", row(body, R.id.cb_list, 3, R.id.line1TextView));
        tapRow(body, R.id.cb_list, 3);
        return (RefuelingStationScreen) follow(body);
    }

    private static void buy(RefuelingStationScreen station, String quantity) {
        type(station, R.id.et_fuel_quantity, quantity);
        tap(station, "buy fuel");
    }

    @Test
    public void boughtFuelJoinsTheFuelStackForCreditsAndTurns() {
        RefuelingStationScreen station = station();
        assertEquals("1 fuel = 2c", text(station, R.id.tv_fuel_cost));
        int turns = player().getTurns();
        int energy = vessel().getEnergy();
        int amount = vessel().getCargoAmount();
        int fuel = read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity();
        int stacks = read("cargo", Map.class).size();
        // Integer division is done first: with LEC 2 and CPT 3 the cost is 2 + 10 / 3 = 2 + 3 = 5
        // turns.
        int cost = vessel().getLEC() + 10 / vessel().getCPT();

        buy(station, "10");

        Player player = player();
        // 10 fuel at 2c each.
        assertEquals(10000 - 20, player.getCredits());
        // Turns may end one above the expected value, which allows for a turn accrued between the
        // read and the purchase.
        assertTrue(player.getTurns() >= turns - cost && player.getTurns() <= turns - cost + 1);
        Vessel vessel = vessel();
        assertEquals(energy - cost, vessel.getEnergy());
        assertEquals(amount + 10, vessel.getCargoAmount());
        assertEquals(fuel + 10, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals("bought 10 fuel, spent " + cost + " turns", lastToast());

        // Deleting the fuel stack makes the next purchase create a new one. The number of cargo
        // entries is therefore unchanged, with one deleted and one added.
        write("cargo/cargo_pilot_fuel", null);
        buy(station, "4");
        Map<?, ?> cargo = read("cargo", Map.class);
        assertEquals(stacks, cargo.size());
        for (Object id : cargo.keySet()) {
            Cargo stack = read("cargo/" + id, Cargo.class);
            // The new fuel entry is found by scanning, because its key is not known.
            if (stack.getType().equals("fuel")) {
                assertEquals(4, stack.getQuantity());
                assertEquals(106, stack.getTypeNum());
                assertEquals(VESSEL + "_fuel", stack.getIndex_VesselId_Type());
                assertEquals("6_0", stack.getXY());
            }
        }
        assertEquals(amount + 10 + 4, vessel().getCargoAmount());
    }

    @Test
    public void purchasesAreRefusedWithoutAValueCreditsHoldSpaceOrTurns() {
        RefuelingStationScreen station = station();
        Vessel vessel = vessel();
        int fuel = read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity();
        int cost = vessel.getLEC() + 10 / vessel.getCPT();
        buy(station, "");
        assertEquals("enter a value", lastToast());
        // One more than the free hold space.
        buy(station, "" + (vessel.getCAP() - vessel.getCargoAmount() + 1));
        assertEquals("not enough cargo space on Wayfarer", lastToast());
        // 5001 fuel at 2c cost 10002, just over the 10000 credits.
        buy(station, "5001");
        assertEquals("not enough credits", lastToast());
        // 99999999999 is beyond the int range, and the screen answers as it does for an empty
        // field.
        buy(station, "99999999999");
        assertEquals("enter a value", lastToast());

        // One turn short, with lastTimeCheck at now so that no accrued turns make up the
        // difference.
        write("players/" + PILOT + "/turns", cost - 1);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        buy(station, "10");
        assertEquals("that costs " + cost + " turns", lastToast());

        // The station is reopened so the screen reads the vessel with cpt 0.
        write("vessels/" + VESSEL + "/cpt", 0);
        station = station();
        buy(station, "10");
        assertEquals("Wayfarer has no cargo hold", lastToast());

        // None of the refused attempts spent credits or changed the fuel.
        assertEquals(10000, player().getCredits());
        assertEquals(fuel, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
    }

    @Test
    public void turnsAccruedSinceTheLastCheckCountTowardsTheLoadingCost() {
        RefuelingStationScreen station = station();
        int cost = vessel().getLEC() + 10 / vessel().getCPT();
        write("players/" + PILOT + "/turns", cost - 1);
        // Turns accrued over ten turns since the last check cover the one-turn shortfall, so the
        // purchase goes through.
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns() - 10);
        buy(station, "10");
        assertEquals("bought 10 fuel, spent " + cost + " turns", lastToast());
        assertEquals(10000 - 20, player().getCredits());
    }

    @Test
    public void aBuyTappedBeforeTheVesselHasLoadedIsIgnored() {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, 0);
        CosmicBodyInfoScreen body = (CosmicBodyInfoScreen) follow(nav);
        tapRow(body, R.id.cb_list, 0);
        tapRow(body, R.id.cb_list, 3);
        int fuel = read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity();
        // The screen is built from the intent the body screen sent, so buy can be tapped right
        // after resume, before the vessel has been read.
        RefuelingStationScreen station = Robolectric.buildActivity(RefuelingStationScreen.class, opened(body))
                .create().start().resume().get();
        type(station, R.id.et_fuel_quantity, "10");
        tap(station, R.id.btn_fuel_confirm);
        // The ignored tap leaves credits and fuel unchanged.
        assertEquals(10000, player().getCredits());
        assertEquals(fuel, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
    }
}
