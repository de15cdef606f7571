/*
 * Drives the parts shop through the same taps a player makes: the Nav screen's first row, Xarth's
 * first list row, then the base's fifth row. Both tests reach the shop through shop() and buy the
 * third part. One expects the part in the current vessel's cargo and its price taken from the
 * credits. The other lowers the credits first and expects a refusal that writes nothing.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class PartsShopScreenTest extends GameDriver {

    private static final String POWER_CELL = "PC-10.8.1";

    /** Xarth in the Nav screen's hex, its admin base, then the base's parts shop. */
    private static PartsShopScreen shop() {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, 0);
        Activity xarth = follow(nav);
        tapRow(xarth, R.id.cb_list, 0);
        // The row text is checked before the tap so that a reordered base list fails here, instead
        // of failing at the cast to PartsShopScreen below.
        assertEquals("Parts Shop", row(xarth, R.id.cb_list, 4, R.id.line1TextView));
        tapRow(xarth, R.id.cb_list, 4);
        return (PartsShopScreen) follow(xarth);
    }

    private static int credits() {
        // Credits are read back from the stored player record rather than the screen, so the
        // assertions cover what was saved.
        return read("players/" + PILOT + "/credits", Integer.class);
    }

    @Test
    public void aBoughtPartArrivesInTheCurrentShipsCargo() {
        PartsShopScreen shop = shop();
        assertEquals(5, rows(shop, R.id.partsList));
        assertEquals("150c", row(shop, R.id.partsList, 2, R.id.line2TextView));
        tapRow(shop, R.id.partsList, 2);
        tap(shop, "buy");

        assertEquals("purchased 1 " + POWER_CELL, lastToast());
        // The third row's price of 150, shown in its line2, is taken from the 10000 the pilot
        // holds.
        assertEquals(10000 - 150, credits());
        // keyWhere finds the new cargo entry by its type, and the same key opens the parts record,
        // so both records must share one id.
        String id = keyWhere("cargo", "type", POWER_CELL);
        Cargo cargo = read("cargo/" + id, Cargo.class);
        assertEquals(VESSEL, cargo.getVesselId());
        assertEquals("6_0", cargo.getXY());
        assertEquals(8, cargo.getSize());
        Part part = read("parts/" + id, Part.class);
        assertEquals(10, part.getMXC());
        assertEquals(POWER_CELL, part.getPartName());
    }

    @Test
    public void aPartDearerThanTheCreditsIsRefused() {
        // Credits are set below the 150 price before the shop reads the player.
        write("players/" + PILOT + "/credits", 100);
        PartsShopScreen shop = shop();
        tapRow(shop, R.id.partsList, 2);
        tap(shop, "buy");

        assertEquals("not enough credits", lastToast());
        assertEquals(100, credits());
        // Null means no cargo entry of this type was written.
        assertNull(keyWhere("cargo", "type", POWER_CELL));
    }
}
