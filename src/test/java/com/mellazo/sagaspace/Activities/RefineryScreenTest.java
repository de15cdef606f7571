/*
 * Refines rion ore at a base's Refinery and checks turns, credits, cargo, hold load, the owner's
 * fee and the game logs. refineRion opens a base service by name, picks the ore row by its current
 * stored quantity, types an amount if one is given and taps refine. blocks() finds the vessel's
 * rion block stack through its index field, because a newly created stack has a key the test
 * cannot predict. The later tests change data between reading the list and refining, to check that
 * the screen works from stored values at refine time.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class RefineryScreenTest extends GameDriver {

    private static final String OUTPOST = "base_pilot_outpost";

    private static Activity refineRion(String base, String quantity) {
        Activity refinery = baseService(base, "Refinery");
        // The row label is built from the stored quantity so it still matches after a test changes
        // the ore amount.
        tapRow(refinery, R.id.lv_refinery_list, read("cargo/cargo_pilot_rion/quantity", Long.class) + " rion ore");
        // Null skips typing and keeps the amount the screen fills in, which in the first test is
        // the whole 20. An empty string clears the field.
        if (quantity != null) {
            type(refinery, R.id.et_refinery_item_quantity, quantity);
        }
        tap(refinery, "refine");
        return refinery;
    }

    /** The vessel's rion block stack, found by its index. */
    private static Cargo blocks() {
        for (Object cargo : read("cargo", Map.class).values()) {
            // The index joins the vessel id and the cargo type with an underscore, so only this
            // vessel's rion blocks match.
            if ((VESSEL + "_rion block").equals(((Map<?, ?>) cargo).get("index_VesselId_Type"))) {
                return read("cargo/" + ((Map<?, ?>) cargo).get("id"), Cargo.class);
            }
        }
        return null;
    }

    private static Player player(String id) {
        return read("players/" + id, Player.class);
    }

    private static String refineryLog(String playerId) {
        for (Object log : read("comms/game_logs", Map.class).values()) {
            // A log counts only if both the player and the refinery log type match.
            if (playerId.equals(((Map<?, ?>) log).get("playerId")) && "refinery".equals(((Map<?, ?>) log).get("gameLogType"))) {
                return (String) ((Map<?, ?>) log).get("gameLogMessage");
            }
        }
        return null;
    }

    @Test
    public void oreIsRefinedIntoMetalForTurnsAndCredits() {
        // no rion blocks aboard yet, so the refined metal starts a new stack
        int used = read("vessels/" + VESSEL + "/cargoAmount", Integer.class) - blocks().getTotalSpace();
        write("cargo/cargo_pilot_rion_block", null);
        write("vessels/" + VESSEL + "/cargoAmount", used);

        refineRion("Xarth Station", null);

        // admin stats: RSU 8, OPT 1, REF 1, and 3 % (at least 1) for a base of someone else
        assertEquals("received 4 rion block\n28 turns, 13c spent", lastToast());
        // All 20 ore were refined, so the ore entry is removed rather than left at zero.
        assertNull(read("cargo/cargo_pilot_rion", Cargo.class));
        Cargo blocks = blocks();
        assertEquals(4, blocks.getQuantity());
        assertEquals(101, blocks.getTypeNum());
        assertEquals("6_0", blocks.getXY());
        // 20 ore leave the hold and 4 blocks enter it, five ore to a block.
        assertEquals(used - 20 + 4, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        assertEquals(5000 - 28, player(PILOT).getTurns());
        assertEquals(10000 - 13, player(PILOT).getCredits());
        assertEquals("refined 4 rion ore at Xarth Station", refineryLog(PILOT));
    }

    @Test
    public void theCostFollowsTheBaseStatsAndTheOwnerOfAnotherBaseGetsTheFee() {
        int blocks = blocks().getQuantity();
        // The outpost's service value and stats are overwritten so that its refinery costs differ
        // from Xarth Station's.
        write("bases/" + OUTPOST + "/baseServices", 3);
        write("base_stats/" + OUTPOST + "/opt", 3);
        write("base_stats/" + OUTPOST + "/ref", 2);
        write("base_stats/" + OUTPOST + "/rsu", 10);
        // 590 ore cover the 20 refined now and the 570 refined later, which together empty the
        // stack, as the final null check confirms.
        write("cargo/cargo_pilot_rion/quantity", 590);

        refineRion("Pilot Outpost", "20");
        // 20/3 + 10 turns and 4/2 + 10 credits, each one more for the 2 ore left over by OPT 3
        assertEquals(5000 - 17, player(PILOT).getTurns());
        assertEquals(10000 - 13, player(PILOT).getCredits());
        // 20 ore give 4 blocks.
        assertEquals(blocks + 4, blocks().getQuantity());

        // With the rival as owner, the pilot pays a fee on top of the cost, and the fee goes to
        // the rival.
        write("bases/" + OUTPOST + "/ownerId", "rival");
        write("bases/" + OUTPOST + "/access", 1);
        // Turns are reset so that the second cost is measured from 5000 again.
        write("players/" + PILOT + "/turns", 5000);
        refineRion("Pilot Outpost", "570");
        // 570/3 + 10 turns, 114/2 + 10 = 67 credits and a fee of 3 % of 67 = 2
        assertEquals(5000 - 200, player(PILOT).getTurns());
        // 13 credits from the first refine, then the 67 cost plus the fee of 2.
        assertEquals(10000 - 13 - 69, player(PILOT).getCredits());
        assertEquals(5000 + 2, player("rival").getCredits());
        assertTrue(refineryLog("rival").endsWith(" at Pilot Outpost. you earned 2 credits"));
        // 570 ore give 114 blocks.
        assertEquals(blocks + 4 + 114, blocks().getQuantity());
        assertNull(read("cargo/cargo_pilot_rion", Cargo.class));
    }

    @Test
    public void refiningRoundsDownToFivesAndIsRefusedWithoutQuantityTurnsOrCredits() {
        int blocks = blocks().getQuantity();
        write("players/" + PILOT + "/turns", 20);
        // lastTimeCheck is set to now so that no turns accrue and the 20 turns stay exact.
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        write("players/" + PILOT + "/credits", 11);

        // An empty quantity is refused before any cost is worked out.
        Activity refinery = refineRion("Xarth Station", "");
        assertEquals("enter quantity", lastToast());
        type(refinery, R.id.et_refinery_item_quantity, "17");
        // This tap only rounds 17 down to 15, a multiple of five, and rewrites the field; the next
        // tap prices 15.
        tap(refinery, "refine");
        assertEquals("15", text(refinery, R.id.et_refinery_item_quantity));
        tap(refinery, "refine");
        // 15 ore at Xarth Station cost 23 turns, more than the 20 held.
        assertEquals("that costs 23 turns", lastToast());

        write("players/" + PILOT + "/turns", 5000);
        refineRion("Xarth Station", "15");
        // 12 credits are needed and 11 held, so nothing is refined: the ore stays at 20 and the
        // credits at 11.
        assertEquals("that costs 12 credits", lastToast());
        assertEquals(20, read("cargo/cargo_pilot_rion", Cargo.class).getQuantity());
        assertEquals(11, player(PILOT).getCredits());

        write("players/" + PILOT + "/credits", 100);
        refineRion("Xarth Station", "15");
        assertEquals(5, read("cargo/cargo_pilot_rion", Cargo.class).getQuantity());
        // 15 ore make 3 blocks and leave 5 ore.
        assertEquals(blocks + 3, blocks().getQuantity());
    }

    @Test
    public void oreGoneFromTheHoldWhenRefiningCostsAndGivesNothing() {
        int blocks = blocks().getQuantity();
        // part of the ore was moved off after the list was read
        Activity refinery = baseService("Xarth Station", "Refinery");
        tapRow(refinery, R.id.lv_refinery_list, "20 rion ore");
        // The stored stack falls to 10 after the row showing 20 was chosen, so the refusal must
        // come from the stored quantity at refine time.
        write("cargo/cargo_pilot_rion/quantity", 10);
        tap(refinery, "refine");
        assertEquals("not enough ores", lastToast());
        // The loading indicator is hidden again after the refusal.
        assertFalse(shown(refinery, R.id.iv_loading));
        assertEquals(5000, player(PILOT).getTurns());
        assertEquals(10000, player(PILOT).getCredits());

        // all of it
        write("cargo/cargo_pilot_rion/quantity", 20);
        refinery = baseService("Xarth Station", "Refinery");
        tapRow(refinery, R.id.lv_refinery_list, "20 rion ore");
        // The entry is removed altogether, so a missing stack must be refused in the same way.
        write("cargo/cargo_pilot_rion", null);
        tap(refinery, "refine");
        assertEquals("not enough ores", lastToast());
        assertEquals(blocks, blocks().getQuantity());
        assertEquals(10000, player(PILOT).getCredits());
    }

    @Test
    public void refiningKeepsWhatChangedInThePlayerMeanwhile() {
        Activity refinery = baseService("Xarth Station", "Refinery");
        tapRow(refinery, R.id.lv_refinery_list, "20 rion ore");
        // a fee earned elsewhere while the screen is open
        write("players/" + PILOT + "/credits", 10100);
        tap(refinery, "refine");
        // The cost comes off the updated 10100, so the screen rereads the player before writing
        // instead of saving the balance it first loaded.
        assertEquals(10100 - 13, player(PILOT).getCredits());
        assertEquals(5000 - 28, player(PILOT).getTurns());
    }
}
