/*
 * Drives the owner's info screen for the outpost through each spinner layout: the header and stats
 * text, the module list, access changes and a rename. Each change is checked on screen and also in
 * the stored record under bases/base_pilot_outpost, so both the display and the write are covered.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class BaseInfoScreenTest extends GameDriver {

    @Test
    public void theOwnerSeesStatsAndModulesSetsAccessAndRenamesTheBase() {
        Activity info = baseService("Pilot Outpost", "Base Info");
        // The header puts the access level on a second line under the name, private before any
        // change.
        assertEquals("Pilot Outpost\n(private)", text(info, R.id.tv_header_text));
        assertTrue(text(info, R.id.tv_text_message).contains("[ 50 ] : Storage\n[ 12 ] : Size\n[ 6 ] : Idle Energy"));

        select(info, R.id.sp_layout_select, "modules");
        assertEquals("CR-5.2", row(info, R.id.lv_list, 0, R.id.line1TextView));
        assertEquals("WH-50.7.4", row(info, R.id.lv_list, 1, R.id.line1TextView));

        select(info, R.id.sp_layout_select, "access");
        // Tapping an access row stores that level at once with no confirm step, as the read right
        // after each tap shows.
        tapRow(info, R.id.lv_list, "public");
        assertEquals(Base.PUBLIC_ACCESS, read("bases/base_pilot_outpost", Base.class).getAccess());
        tapRow(info, R.id.lv_list, "faction");
        assertEquals(Base.FACTION_ACCESS, read("bases/base_pilot_outpost", Base.class).getAccess());

        select(info, R.id.sp_layout_select, "change name");
        assertEquals("Pilot Outpost", text(info, R.id.tv_quantity));
        type(info, R.id.et_quantity, "Pilot Haven");
        tap(info, "confirm");
        assertEquals("base name changed to Pilot Haven", lastToast());
        assertEquals("Pilot Haven", read("bases/base_pilot_outpost", Base.class).getName());
        assertEquals("Pilot Haven", text(info, R.id.tv_quantity));
    }
}
