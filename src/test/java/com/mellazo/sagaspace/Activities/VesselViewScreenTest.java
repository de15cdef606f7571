/*
 * Checks the screen for a vessel picked from a Nav hex: the owner text, the view-owner and attack
 * intents, and the refusals for an attack. view() taps a hex and then a list row. In hex N100, row
 * 0 is the rival's Marauder; in hex 0000, row 1 is the pilot's own vessel, as the self-attack
 * refusal shows. The last test clicks before the screen has read its data, then taps again after
 * idle().
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mellazo.sagaspace.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VesselViewScreenTest extends GameDriver {

    /** Taps the vessel in this row of this Nav hex (the rival's Marauder is on N100). */
    private static VesselViewScreen view(String hex, int row) {
        NavScreen nav = start(NavScreen.class);
        tapHex(nav, hex);
        tapRow(nav, R.id.list, row);
        return (VesselViewScreen) follow(nav);
    }

    @Test
    public void aVesselShowsItsOwnerWhoCanBeViewedOrAttacked() {
        VesselViewScreen view = view("N100", 0);
        assertEquals("Marauder\n(size 10)\n\nowned by\n\nRival\nleader of Star Rovers", text(view, R.id.tv_target_vessel));
        tap(view, "view owner");
        Intent owner = opened(view);
        assertEquals(PlayerViewScreen.class.getName(), owner.getComponent().getClassName());
        assertEquals("rival", owner.getStringExtra("id"));

        view = view("N100", 0);
        tap(view, "attack");
        Intent attack = opened(view);
        assertEquals(AttackScreen.class.getName(), attack.getComponent().getClassName());
        assertEquals("vessel_rival_1", attack.getStringExtra("target_vessel_id"));
        assertEquals(VESSEL, attack.getStringExtra("vessel_id"));
    }

    @Test
    public void attacksByOrOnNewPlayersOnItselfOrWithoutAWeaponAreRefused() {
        write("players/" + PILOT + "/status", "new player");
        write("players/" + PILOT + "/turnsSpent", 100);
        VesselViewScreen view = view("N100", 0);
        tap(view, "attack");
        // A pilot with the new player status cannot attack.
        assertEquals("new players cannot attack", lastToast());

        write("players/" + PILOT + "/status", "veteran");
        // The pilot may now attack, but the target's owner is marked as new.
        write("players/rival/status", "new player");
        view = view("N100", 0);
        tap(view, "attack");
        assertEquals("new players cannot be attacked", lastToast());

        view = view("0000", 1);
        tap(view, "attack");
        assertEquals("vessel cannot attack itself", lastToast());

        write("players/rival/status", "veteran");
        // Removing the weapon part from the vessel's parts list leaves it unarmed, and no
        // AttackScreen intent may follow the refusal.
        write("vessel_parts_lists/" + VESSEL + "/part_pilot_wp", null);
        view = view("N100", 0);
        tap(view, "attack");
        assertEquals("Wayfarer has no weapon", lastToast());
        assertNull(opened(view));
    }

    @Test
    public void tapsBeforeTheVesselsAndPlayersAreReadAreIgnored() {
        Intent intent = new Intent().putExtra("target_vessel_id", "vessel_rival_1");
        VesselViewScreen view = Robolectric.buildActivity(VesselViewScreen.class, intent).create().start().resume().get();
        // performClick runs before idle() lets the reads complete, and neither click may open a
        // screen.
        view.findViewById(R.id.btn_attack).performClick();
        view.findViewById(R.id.btn_view_player).performClick();
        assertNull(opened(view));
        idle();
        tap(view.findViewById(R.id.btn_attack));
        assertEquals(AttackScreen.class.getName(), opened(view).getComponent().getClassName());
    }
}
