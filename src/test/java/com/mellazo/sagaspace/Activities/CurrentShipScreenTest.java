/*
 * Opens the current ship screen from the Nav screen's vessel box. It checks the stats, cargo and
 * fuel lines, the parts list with part repair by kit, turning fuel into energy, and renaming. It
 * also checks the refusals for a short or taken name, missing fuel and a missing repair kit.
 * Results are read back from the vessel, part and cargo records the screen writes.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class CurrentShipScreenTest extends GameDriver {

    /**
     * Database path of the vessel's weapon part; tests write its damage there and read the part
     * back.
     */
    private static final String WEAPON = "vessel_parts_lists/" + VESSEL + "/part_pilot_wp";

    /** The vessel box on the Nav screen opens the current ship. */
    private static CurrentShipScreen ship() {
        NavScreen nav = start(NavScreen.class);
        tap(nav, R.id.textViewCurrentShip);
        return (CurrentShipScreen) follow(nav);
    }

    /** The last row of the parts list, the weapon's: rows follow partId order. */
    private static int weaponRow(CurrentShipScreen ship) {
        return rows(ship, R.id.lv_parts) - 1;
    }

    @Test
    public void statsAndPartsShowAndAKitRepairsADamagedPart() {
        // Damage 2 on the weapon shows as 71% integrity; the repair brings it back to 0 damage and
        // 100%.
        write(WEAPON + "/damage", 2);
        Vessel vessel = vessel();
        CurrentShipScreen ship = ship();
        assertEquals("Wayfarer", text(ship, R.id.shipNameTextView));
        assertEquals(String.valueOf(vessel.getSIZ()), text(ship, R.id.tv_stat1_value));
        assertEquals("20", text(ship, R.id.tv_stat8_value));
        assertEquals("cargo: " + vessel.getCargoAmount() + "/" + vessel.getCAP(), text(ship, R.id.cargoTextView));
        assertEquals("(10 fuel)", text(ship, R.id.tv_fuel));

        tap(ship, "parts");
        assertEquals(read("vessel_parts_lists/" + VESSEL, Map.class).size(), rows(ship, R.id.lv_parts));
        int weapon = weaponRow(ship);
        assertEquals("WP-3.5.13.7.6", row(ship, R.id.lv_parts, weapon, R.id.line4TextView));
        assertEquals("integrity: 71%", row(ship, R.id.lv_parts, weapon, R.id.line5TextView));
        tapRow(ship, R.id.lv_parts, weapon);
        assertTrue(text(ship, R.id.tv_part_info).endsWith("integrity: 71%"));
        // The first repair tap opens the confirmation and the second confirms it.
        tap(ship, "repair");
        tap(ship, "repair");

        assertEquals("WP-3.5.13.7.6 repaired", lastToast());
        assertEquals(0, read(WEAPON, Part.class).getDamage());
        // After the repair, one kit is left in the repair kit stack.
        assertEquals(1, read("cargo/cargo_pilot_rk", Cargo.class).getQuantity());
        assertEquals("integrity: 100%", row(ship, R.id.lv_parts, weapon, R.id.line5TextView));

        tap(ship, "stats");
        tap(ship, "build");
        assertEquals(VESSEL, opened(ship).getStringExtra("shipId"));
    }

    @Test
    public void fuelTurnsIntoEnergy() {
        // Energy is first set to a known 5000. One tap burns one fuel unit for 400 energy, so fuel
        // goes from 10 to 9 and the cargo amount drops by 1.
        write("vessels/" + VESSEL + "/energy", 5000);
        CurrentShipScreen ship = ship();
        int energy = vessel().getEnergy();
        int cargoAmount = vessel().getCargoAmount();
        tap(ship, "add energy");

        assertEquals(energy + 400, vessel().getEnergy());
        assertEquals(9, read("cargo/cargo_pilot_fuel", Cargo.class).getQuantity());
        assertEquals(cargoAmount - 1, vessel().getCargoAmount());
        assertEquals("(9 fuel)", text(ship, R.id.tv_fuel));
    }

    @Test
    public void aRenameReachesTheVesselAndItsCargo() {
        CurrentShipScreen ship = ship();
        tap(ship, "rename");
        type(ship, R.id.et_new_vessel_name, "Voyager");
        tap(ship, "rename");

        assertEquals("Voyager", vessel().getName());
        // Renaming also rewrites vesselName on the vessel's cargo records; two of them are
        // checked.
        assertEquals("Voyager", read("cargo/cargo_pilot_fuel", Cargo.class).getVesselName());
        assertEquals("Voyager", read("cargo/cargo_pilot_th2", Cargo.class).getVesselName());
        assertEquals("Voyager", text(ship, R.id.shipNameTextView));
    }

    @Test
    public void namesFuelAndKitsAreRefusedWhenShortTakenOrMissing() {
        CurrentShipScreen ship = ship();
        tap(ship, "rename");
        type(ship, R.id.et_new_vessel_name, "ab");
        tap(ship, "rename");
        assertEquals("enter at least 3 characters in vessel's name", lastToast());
        type(ship, R.id.et_new_vessel_name, "Drifter");
        tap(ship, "rename");
        // Drifter is already taken in the seeded data, so the vessel keeps the name Wayfarer.
        assertEquals("\"Drifter\" is not available", lastToast());
        assertEquals("Wayfarer", vessel().getName());

        // Writing null removes the fuel and repair kit records, and a fresh screen then loads the
        // cargo without them.
        write("cargo/cargo_pilot_fuel", null);
        write("cargo/cargo_pilot_rk", null);
        ship = ship();
        int energy = vessel().getEnergy();
        tap(ship, "add energy");
        assertEquals("you have no fuel", lastToast());
        assertEquals(energy, vessel().getEnergy());

        tap(ship, "parts");
        tapRow(ship, R.id.lv_parts, weaponRow(ship));
        tap(ship, "repair");
        assertEquals("no repair kits on board Wayfarer", lastToast());
        // With no kit on board, the confirmation panel never appears.
        assertFalse(shown(ship, R.id.rl_repair_confirmation));
    }
}
