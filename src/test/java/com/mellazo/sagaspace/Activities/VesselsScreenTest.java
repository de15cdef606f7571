/*
 * Covers the Vessels screen opened from the menu: choosing the current ship, and building a new
 * vessel from a command module in cargo. The list shows the pilot's vessels and a final create
 * row. Tapping the create row refills the same list with command modules, and tapping a module
 * opens the name field. Short or taken names, a missing module, and a tap on a vessel row left
 * over from before the list switched are each checked against the stored data.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class VesselsScreenTest extends GameDriver {

    private static VesselsScreen vessels() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "vessels");
        return (VesselsScreen) follow(menu);
    }

    /** Lists the command modules in cargo and picks the first for naming. */
    private static VesselsScreen nameFromModule() {
        VesselsScreen vessels = vessels();
        // Row 2 is the create row while the pilot owns two vessels. After that tap the list holds
        // modules, so row 0 is the first module.
        tapRow(vessels, R.id.facilitiesList, 2);
        tapRow(vessels, R.id.facilitiesList, 0);
        return vessels;
    }

    @Test
    public void aTappedVesselBecomesTheCurrentShip() {
        VesselsScreen vessels = vessels();
        assertEquals(3, rows(vessels, R.id.facilitiesList));
        assertEquals("Drifter", row(vessels, R.id.facilitiesList, 0, R.id.line1TextView));
        // line2 shows the vessel's position as [x,y].
        assertEquals("[6,0]", row(vessels, R.id.facilitiesList, 0, R.id.line2TextView));
        assertEquals("Wayfarer", row(vessels, R.id.facilitiesList, 1, R.id.line1TextView));
        assertEquals("---CREATE NEW VESSEL---", row(vessels, R.id.facilitiesList, 2, R.id.line2TextView));

        tapRow(vessels, R.id.facilitiesList, 0);

        assertEquals("vessel_pilot_2", read("players/" + PILOT + "/currentShip", String.class));
        CurrentShipScreen ship = (CurrentShipScreen) follow(vessels);
        assertEquals("Drifter", text(ship, R.id.shipNameTextView));
        // CurrentShipScreen is opened with a backTo extra that names this screen.
        assertEquals("VesselsScreen", ship.getIntent().getStringExtra("backTo"));
    }

    @Test
    public void aCommandModuleInCargoBecomesANewVessel() {
        int cargo = vessel().getCargoAmount();
        VesselsScreen vessels = vessels();
        tapRow(vessels, R.id.facilitiesList, 2);
        // A module row shows the part name, and below it the vessel that carries it.
        assertEquals("CM-3.1", row(vessels, R.id.facilitiesList, 0, R.id.line1TextView));
        assertEquals("Wayfarer", row(vessels, R.id.facilitiesList, 0, R.id.line2TextView));
        tapRow(vessels, R.id.facilitiesList, 0);
        type(vessels, R.id.et_new_vessel_name, "Nomad");
        tap(vessels, "create vessel");

        assertEquals("vessel \"Nomad\" created", lastToast());
        String id = keyWhere("vessels", "name", "Nomad");
        Vessel nomad = read("vessels/" + id, Vessel.class);
        assertEquals(PILOT, nomad.getOwnerId());
        assertEquals("6_0", nomad.getXY());
        assertEquals(3, nomad.getSIZ());
        // The module moves into the new vessel's parts list under the same key, and its cargo and
        // parts records are deleted.
        assertNotNull(read("vessel_parts_lists/" + id + "/cargo_pilot_cm2", Part.class));
        assertNull(read("cargo/cargo_pilot_cm2", Cargo.class));
        assertNull(read("parts/cargo_pilot_cm2", Part.class));
        // The carrying vessel's hold drops by 3, matching the new vessel's SIZ of 3.
        assertEquals(cargo - 3, vessel().getCargoAmount());
        // Three vessels plus the create row.
        assertEquals(4, rows(vessels, R.id.facilitiesList));
    }

    @Test
    public void shortOrTakenNamesAndMissingModulesAreRefused() {
        VesselsScreen vessels = nameFromModule();
        type(vessels, R.id.et_new_vessel_name, "ab");
        tap(vessels, "create vessel");
        // Names under three characters are refused, and Marauder, the rival's vessel name, is
        // refused as taken.
        assertEquals("enter at least 3 characters in vessel's name", lastToast());
        type(vessels, R.id.et_new_vessel_name, "Marauder");
        tap(vessels, "create vessel");
        assertEquals("\"Marauder\" is not available", lastToast());
        // Neither refusal used up the module.
        assertNotNull(read("cargo/cargo_pilot_cm2", Cargo.class));
        assertNull(keyWhere("vessels", "name", "ab"));

        // With the module deleted, tapping the create row gives a toast instead of a module list.
        write("cargo/cargo_pilot_cm2", null);
        vessels = vessels();
        tapRow(vessels, R.id.facilitiesList, 2);
        assertEquals("no command modules available", lastToast());
    }

    @Test
    public void aVesselTappedWhileTheCommandModulesLoadIsIgnored() {
        VesselsScreen vessels = vessels();
        ListView list = vessels.findViewById(R.id.facilitiesList);
        // The Drifter row view is taken before the create row is clicked, so the later tap lands
        // on a row from the old vessel list while the modules load.
        View drifter = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, null, list).performClick();
        tap(drifter);
        // The list shows modules, and the current ship is unchanged.
        assertEquals("CM-3.1", row(vessels, R.id.facilitiesList, 0, R.id.line1TextView));
        assertEquals(VESSEL, read("players/" + PILOT + "/currentShip", String.class));
    }
}
