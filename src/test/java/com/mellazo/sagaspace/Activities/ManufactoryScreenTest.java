/*
 * Exercises the manufactory screen reached from nav through a base's Manufacturing service:
 * picking a part, editing its stats, building, saving and loading a design, and recycling, then
 * reads the stored records back to check metals, credits, turns, cargo space, logs and the base
 * owner's fee. Helpers chain the taps: manufactory opens the screen, thruster picks a thrust-9
 * thruster, build taps the last builder row, and pickTheThrusterToRecycle selects that thruster
 * from the recycle list. Tests that check a refusal first lower one stored value, then open a
 * fresh screen before building or recycling.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class ManufactoryScreenTest extends GameDriver {

    /** Nav, the Xarth row, the base's row, then its "Manufacturing" service. */
    private static ManufactoryScreen manufactory(String base) {
        NavScreen nav = start(NavScreen.class);
        tapRow(nav, R.id.list, 0);
        Activity body = follow(nav);
        tapRow(body, R.id.cb_list, base);
        tapRow(body, R.id.cb_list, "Manufacturing");
        return (ManufactoryScreen) follow(body);
    }

    private static ManufactoryScreen manufactory() {
        return manufactory("Xarth Station");
    }

    /** Taps the builder's stat row and enters base and mod in the popup. */
    private static void editStat(ManufactoryScreen screen, int row, String base, String mod) {
        tapRow(screen, R.id.lv_stats, row);
        assertTrue(shown(screen, R.id.rl_stat_popup));
        type(screen, R.id.et_popup_base, base);
        type(screen, R.id.et_popup_mod, mod);
        tap(screen, "ok");
    }

    /** The text of a builder row's view. */
    private static String cell(ManufactoryScreen screen, int row, int id) {
        return row(screen, R.id.lv_stats, row, id);
    }

    /** The space used in Wayfarer's hold. */
    private static int cargoAmount() {
        return read("vessels/" + VESSEL + "/cargoAmount", Integer.class);
    }

    /** Sets up a thruster of thrust 9: TH-9.3.4.2, needing 10 rion blocks, 3 ezmer powder, 2 aurium rods. */
    private static void thruster(ManufactoryScreen screen) {
        tapRow(screen, R.id.lv_list, "Thruster");
        editStat(screen, 0, "9", "");
    }

    private static void build(ManufactoryScreen screen) {
        // The build action is the last row of the stats list, below the resource rows, the costs
        // row and the save row, which is second last and is tapped in aSavedDesignLoadsBack.
        tapRow(screen, R.id.lv_stats, rows(screen, R.id.lv_stats) - 1);
    }

    private static int metal(String name) {
        Cargo stack = read("cargo/cargo_pilot_" + name, Cargo.class);
        // A missing stack record reads as 0, so a stack that is removed once used up also counts
        // as none.
        return stack == null ? 0 : stack.getQuantity();
    }

    /** The id of the account's cargo record of this type, or null. */
    private static String cargoId(String type) {
        // Scans the type field of every cargo record and returns the first match in the map's key
        // order, or null when no record has that type.
        for (Object id : read("cargo", Map.class).keySet()) {
            if (type.equals(read("cargo/" + id + "/type", String.class))) {
                return (String) id;
            }
        }
        return null;
    }

    /** The recycle list, and the thruster built by {@link #build} picked from it. */
    private static void pickTheThrusterToRecycle(ManufactoryScreen screen) {
        tapRow(screen, R.id.lv_list, "RECYCLE");
        tapRow(screen, R.id.lv_list, "TH-9.3.4.2");
    }

    @Test
    public void aPickedPieceShowsItsStatsAndAnEditedStatSetsItsCosts() {
        ManufactoryScreen screen = manufactory();
        tapRow(screen, R.id.lv_list, "Thruster");
        assertEquals("thruster", text(screen, R.id.tv_type));
        // Before any stat is set the builder shows just the four stat rows; resource and cost rows
        // appear once a stat is edited.
        assertEquals(4, rows(screen, R.id.lv_stats));
        assertEquals("THR", cell(screen, 0, R.id.attribute_name_abbr));

        editStat(screen, 0, "9", "");
        assertFalse(shown(screen, R.id.rl_stat_popup));
        assertEquals("TH-9.3.4.2", text(screen, R.id.tv_part_builder_name));
        // Rows 4 to 6 list the resources, rion blocks first, showing 10 needed of the 12 the pilot
        // holds; row 7 carries the 91 credits and 142 turns.
        assertEquals("rion block", cell(screen, 4, R.id.tv_resource_name));
        assertEquals("10", cell(screen, 4, R.id.tv_needed));
        assertEquals("12", cell(screen, 4, R.id.tv_available));
        assertEquals("3", cell(screen, 5, R.id.tv_needed));
        assertEquals("2", cell(screen, 6, R.id.tv_needed));
        assertEquals("91", cell(screen, 7, R.id.tv_credits_needed));
        assertEquals("142", cell(screen, 7, R.id.tv_turns_needed));

        // A mod of 2 on base 9 gives thrust 11 in the name, which raises the rion blocks to 13 and
        // the credits to 103.
        editStat(screen, 0, "9", "2");
        assertEquals("TH-11.3.4.2", text(screen, R.id.tv_part_builder_name));
        assertEquals("13", cell(screen, 4, R.id.tv_needed));
        assertEquals("103", cell(screen, 7, R.id.tv_credits_needed));
        // Blank base and mod give thrust 0 in the name, and the builder drops back to its four
        // stat rows.
        editStat(screen, 0, "", "");
        assertEquals("TH-0.1.1.1", text(screen, R.id.tv_part_builder_name));
        assertEquals(4, rows(screen, R.id.lv_stats));

        tap(screen, "back");
        // Back returns to the list so the spinner can switch it to modules; module rows are laid
        // out differently, with the credits on row 6.
        select(screen, R.id.sp_layout_select, "modules");
        tapRow(screen, R.id.lv_list, "Control Room");
        assertEquals("CR-5.2", text(screen, R.id.tv_part_builder_name));
        assertEquals("750", cell(screen, 6, R.id.tv_credits_needed));
    }

    @Test
    public void manufacturingPaysMetalsCreditsAndTurnsAndPutsThePartInTheHold() {
        // Read before building: the hold should end at this value less the 15 metal units taken
        // (10 + 3 + 2) plus the part's size of 4.
        int used = cargoAmount();
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);

        assertEquals("TH-9.3.4.2 created", lastToast());
        // 12 rion blocks less the 10 used leaves 2; ezmer and aurium end at 1 and 2 after 3 and 2
        // are taken.
        assertEquals(2, metal("rion_block"));
        assertEquals(1, metal("ezmer"));
        assertEquals(2, metal("aurium"));
        String id = cargoId("TH-9.3.4.2");
        Cargo part = read("cargo/" + id, Cargo.class);
        assertEquals(VESSEL, part.getVesselId());
        assertEquals("6_0", part.getXY());
        assertEquals(203, part.getTypeNum());
        assertEquals(4, part.getSize());
        assertEquals(9, read("parts/" + id, Part.class).getTHR());
        assertEquals(used - 15 + 4, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
        Player player = player();
        // The pilot pays the 91 shown plus a fee of 2 and spends the 142 turns; the same 2 goes to
        // another owner in aBuildAtAnotherPlayersBasePaysItsOwnerTheFee.
        assertEquals(10000 - 91 - 2, player.getCredits());
        assertEquals(5000 - 142, player.getTurns());
        assertTrue(logsOf(PILOT).contains("built TH-9.3.4.2 at Xarth Station"));
        assertTrue(shown(screen, R.id.rl_manufactory_start));
    }

    @Test
    public void manufacturingIsRefusedShortOfMaterialsCreditsOrSpace() {
        // the metals it uses make room for the part: the hold needs only this much
        int needed = cargoAmount() - 15 + 4;
        ManufactoryScreen screen = manufactory();
        tapRow(screen, R.id.lv_list, "Thruster");
        // Thrust 20 needs more metals than the pilot holds, so this build fails on materials
        // before credits or space are checked.
        editStat(screen, 0, "20", "");
        build(screen);
        assertEquals("not enough materials", lastToast());

        write("players/" + PILOT + "/credits", 50);
        screen = manufactory();
        thruster(screen);
        build(screen);
        assertEquals("not enough credits", lastToast());

        write("players/" + PILOT + "/credits", 10000);
        // One unit under the net need refuses the build and leaves the part unbuilt and the 12
        // rion blocks untouched; at exactly the need, below, it succeeds, which pins the boundary.
        write("vessels/" + VESSEL + "/cap", needed - 1);
        screen = manufactory();
        thruster(screen);
        build(screen);
        assertEquals("not enough space on Wayfarer", lastToast());
        assertNull(cargoId("TH-9.3.4.2"));
        assertEquals(12, metal("rion_block"));

        write("vessels/" + VESSEL + "/cap", needed);
        screen = manufactory();
        thruster(screen);
        build(screen);
        assertEquals("TH-9.3.4.2 created", lastToast());
    }

    @Test
    public void aModulesOwnSizeCountsInTheSpaceCheck() {
        // WH-40.6.3 uses 17 metals (6 of them orenium plates) and takes 6
        write("cargo/cargo_pilot_orenium/quantity", 6);
        int needed = cargoAmount() - 17 + 6;
        // Setting cap one below and then exactly at the net need, used minus 17 plus 6, shows the
        // module's own 6 are part of the check.
        write("vessels/" + VESSEL + "/cap", needed - 1);
        warehouse();
        assertEquals("not enough space on Wayfarer", lastToast());

        write("vessels/" + VESSEL + "/cap", needed);
        warehouse();
        assertEquals("WH-40.6.3 created", lastToast());
    }

    private static void warehouse() {
        ManufactoryScreen screen = manufactory();
        select(screen, R.id.sp_layout_select, "modules");
        tapRow(screen, R.id.lv_list, "Warehouse");
        editStat(screen, 0, "40", "");
        build(screen);
    }

    @Test
    public void afterTheBuildersBackTheListActsAsTheListItShows() {
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        tap(screen, "back");
        tapRow(screen, R.id.lv_list, "Scanner");
        // After back, the tap is read as a pick from the part list and opens the scanner builder,
        // and the earlier thruster setup built nothing.
        assertEquals("scanner", text(screen, R.id.tv_type));
        assertNull(cargoId("TH-9.3.4.2"));
    }

    @Test
    public void shortOfTurnsTheBuildCanBeFinishedWithBoostPoints() {
        // 100 turns fall 42 short of the 142 the thruster takes, and 10 boost points cannot cover
        // that, so nothing is built.
        write("players/" + PILOT + "/turns", 100);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        write("players/" + PILOT + "/points", 10);
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        assertTrue(shown(screen, R.id.rl_no_turns));
        tap(screen, "use boost points");
        assertEquals("you only have 10 boost points", lastToast());
        assertNull(cargoId("TH-9.3.4.2"));

        write("players/" + PILOT + "/points", 160);
        screen = manufactory();
        // Turns are read back from the store rather than assumed to be the 100 written; the prompt
        // asks for 142 minus that value in points.
        int turns = player().getTurns();
        thruster(screen);
        build(screen);
        assertEquals("not enough turns\ncomplete using " + (142 - turns) + " boost points?", text(screen, R.id.tv_no_turns));
        tap(screen, "use boost points");
        assertEquals("TH-9.3.4.2 created", lastToast());
        Player player = player();
        assertEquals(0, player.getTurns());
        // After boosting, turns end at 0 and points at 160 plus one less the shortfall; with 100
        // turns that is 160 + 1 - 42 = 119.
        assertEquals(160 + 1 - (142 - turns), player.getPoints());
    }

    @Test
    public void aSavedDesignLoadsBack() {
        ManufactoryScreen screen = manufactory();
        // With no design saved, loading only shows a toast.
        tapRow(screen, R.id.lv_list, "LOAD DESIGN");
        assertEquals("no design saved", lastToast());

        thruster(screen);
        // The second-last stats row saves the design under the pilot; saving again after loading
        // keeps typeNum 203.
        tapRow(screen, R.id.lv_stats, rows(screen, R.id.lv_stats) - 2);
        assertEquals("TH-9.3.4.2 saved", lastToast());
        assertEquals(Integer.valueOf(203), read("designs/" + PILOT + "/typeNum", Integer.class));

        screen = manufactory();
        tapRow(screen, R.id.lv_list, "LOAD DESIGN");
        assertEquals("TH-9.3.4.2", text(screen, R.id.tv_part_builder_name));
        assertEquals("10", cell(screen, 4, R.id.tv_needed));
        tapRow(screen, R.id.lv_stats, rows(screen, R.id.lv_stats) - 2);
        assertEquals(Integer.valueOf(203), read("designs/" + PILOT + "/typeNum", Integer.class));
    }

    @Test
    public void aRecycledPartTurnsBackIntoMetals() {
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        String id = cargoId("TH-9.3.4.2");
        Player built = player();
        int used = cargoAmount();

        pickTheThrusterToRecycle(screen);
        // Recycling returns 8 rion blocks, 1 aurium rod and 2 ezmer powder, 11 metals in all
        // against the 15 used to build the part.
        assertTrue(text(screen, R.id.tv_recycle_message).startsWith("recycling TH-9.3.4.2 will recover \n8 rion blocks\n1 aurium rods\n2 ezmer powder\n"));
        tap(screen, "recycle");

        assertEquals("TH-9.3.4.2 was recycled", lastToast());
        assertEquals(2 + 8, metal("rion_block"));
        assertEquals(1 + 2, metal("ezmer"));
        assertEquals(2 + 1, metal("aurium"));
        assertNull(read("cargo/" + id, Cargo.class));
        assertNull(read("parts/" + id, Part.class));
        Player player = player();
        // Recycling charges 11 credits and 34 turns, and the hold changes by minus the part's 4
        // plus the 11 metals.
        assertEquals(built.getCredits() - 11, player.getCredits());
        assertEquals(built.getTurns() - 34, player.getTurns());
        assertEquals(used - 4 + 11, read("vessels/" + VESSEL, Vessel.class).getCargoAmount());
    }

    @Test
    public void recyclingKeepsWhatChangedInThePlayerMeanwhile() {
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        pickTheThrusterToRecycle(screen);
        // a fee earned elsewhere while the screen is open
        write("players/" + PILOT + "/credits", 20000);
        tap(screen, "recycle");
        // The 11 credit charge comes off the 20000 written while the screen was open, not off the
        // balance the screen had loaded before.
        assertEquals(20000 - 11, player().getCredits());
    }

    @Test
    public void aDoubleTapOnRecycleRecyclesOnce() {
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        pickTheThrusterToRecycle(screen);
        // Both clicks land before idle lets queued work run; the rion count rising by 8 just once
        // shows the second click recycles nothing more.
        screen.findViewById(R.id.btn_recycle_yes).performClick();
        screen.findViewById(R.id.btn_recycle_yes).performClick();
        idle();
        assertEquals(2 + 8, metal("rion_block"));
    }

    @Test
    public void theRecycleListHoldsThePartsHereAndNoModules() {
        ManufactoryScreen screen = manufactory();
        tapRow(screen, R.id.lv_list, "RECYCLE");
        // Nothing is built in this test, so the list shows the two parts already stored at this
        // base and no module.
        assertEquals(2, rows(screen, R.id.lv_list));
        assertEquals("CM-3.1", row(screen, R.id.lv_list, 0, R.id.line1TextView));
        assertEquals("TH-20.6.7.5", row(screen, R.id.lv_list, 1, R.id.line1TextView));
    }

    @Test
    public void recyclingIsRefusedShortOfCargoSpaceTurnsOrCredits() {
        int cap = read("vessels/" + VESSEL + "/cap", Integer.class);
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        String id = cargoId("TH-9.3.4.2");

        // the 11 metals recovered don't fit in place of the part's 4
        write("vessels/" + VESSEL + "/cap", cargoAmount() - 4 + 11 - 1);
        screen = manufactory();
        pickTheThrusterToRecycle(screen);
        tap(screen, "recycle");
        assertEquals("not enough cargo space on Wayfarer", lastToast());
        assertNotNull(read("parts/" + id, Part.class));

        write("vessels/" + VESSEL + "/cap", cap);
        // 20 turns are short of the 34 recycling takes, and the rion blocks stay at 2.
        write("players/" + PILOT + "/turns", 20);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        screen = manufactory();
        pickTheThrusterToRecycle(screen);
        tap(screen, "recycle");
        assertEquals("not enough turns", lastToast());
        assertNotNull(read("parts/" + id, Part.class));
        assertEquals(2, metal("rion_block"));

        // recycling it costs 11 credits
        write("players/" + PILOT + "/turns", 5000);
        // 10 credits are short of the 11 charge, and the balance is left at 10.
        write("players/" + PILOT + "/credits", 10);
        screen = manufactory();
        pickTheThrusterToRecycle(screen);
        tap(screen, "recycle");
        assertEquals("not enough credits", lastToast());
        assertNotNull(read("parts/" + id, Part.class));
        assertEquals(10, player().getCredits());
    }

    @Test
    public void aStackUsedUpCountsAsNoneForTheNextBuild() {
        // Exactly the 10 rion blocks a thrust-9 build needs, so the first build empties the stack;
        // ezmer is set to 6 so that it is not the short resource on the second try.
        write("cargo/cargo_pilot_rion_block/quantity", 10);
        write("cargo/cargo_pilot_ezmer/quantity", 6);
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        assertEquals(0, metal("rion_block"));

        thruster(screen);
        assertEquals("0", cell(screen, 4, R.id.tv_available));
        build(screen);
        assertEquals("not enough materials", lastToast());
    }

    @Test
    public void boostPointsOfferedAndDeclinedAreNotTakenByTheNextBuild() {
        write("players/" + PILOT + "/turns", 100);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        write("players/" + PILOT + "/points", 160);
        Player expected = player();
        // A snapshot with the 85 turns of the smaller build below taken off; only its points are
        // compared.
        expected.updateTurns(-85);
        ManufactoryScreen screen = manufactory();
        thruster(screen);
        build(screen);
        assertTrue(shown(screen, R.id.rl_no_turns));
        // Cancelling the boost prompt must leave no boost use pending for the next build, which
        // fits within the 100 turns without points.
        tap(screen, "cancel");

        // TH-5.1.2.2 takes 85 turns
        editStat(screen, 0, "5", "");
        build(screen);
        assertEquals("TH-5.1.2.2 created", lastToast());
        assertEquals(expected.getPoints(), player().getPoints());
    }

    @Test
    public void aBuildAtAnotherPlayersBasePaysItsOwnerTheFee() {
        Base works = new Base();
        works.setId("base_rival_works");
        works.setName("Rival Works");
        works.setOwnerId("rival");
        works.setOwnerName("Rival");
        works.setLocationId("xarth");
        works.setLocationName("Xarth");
        works.setAccess(1);
        works.setBaseServices(Base.MANUFACTURING_BIT);
        write("bases/base_rival_works", works);
        BaseStats stats = new BaseStats();
        stats.setId("base_rival_works");
        stats.setOwnerId("rival");
        stats.setMEF(10);
        // With MEF 10 on the rival base the thruster takes 136 turns instead of the 142 at Xarth
        // Station.
        write("base_stats/base_rival_works", stats);

        ManufactoryScreen screen = manufactory("Rival Works");
        thruster(screen);
        assertEquals("136", cell(screen, 7, R.id.tv_turns_needed));
        build(screen);

        // The pilot pays the same 91 plus 2 as at Xarth Station, the 2 raises the owner's credits
        // from 5000 to 5002, and the owner gets a log line.
        assertEquals(10000 - 91 - 2, player().getCredits());
        assertEquals(5000 + 2, (int) read("players/rival/credits", Integer.class));
        assertTrue(logsOf("rival").contains("Pilot manufactured TH-9.3.4.2 at Rival Works. you earned 2 credits"));
    }
}
