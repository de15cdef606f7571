/*
 * Tests for the mining screen reached from Nav: each screen is opened by tapping a meteor's hex
 * and then the first list row, and moves onto the meteor and mining shots are checked against
 * turns, energy, ore cargo and the stored meteor records. The vessel starts at 6_0, the meteoroid
 * of size 20 at 5_1 and the mega at 6_2. Once the vessel shares a meteor's hex, that meteor is
 * listed on hex 0000, so later screens are opened from there. Tests that need more turns, energy
 * or a stronger miner write those values before tapping.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.MegaMeteor;
import com.mellazo.sagaspace.Classes.Meteoroid;
import com.mellazo.sagaspace.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MiningScreenTest extends GameDriver {

    /** Taps the meteor on this Nav hex (the meteoroid at 5_1 on 00W2, the mega at 6_2 on N1W2). */
    private static MiningScreen mining(String hex) {
        NavScreen nav = start(NavScreen.class);
        tapHex(nav, hex);
        tapRow(nav, R.id.list, 0);
        // The cast holds only when the first row opens a MiningScreen, as it does on a meteor's
        // hex.
        return (MiningScreen) follow(nav);
    }

    /** The vessel's stack of this ore, or null. */
    private static Cargo ore(String type) {
        // Reads every cargo key and then each record, returning the first stack whose type and
        // owner both match; it returns null when the vessel holds none, as after the stack is
        // deleted in oreOfATypeNotYetCarriedTakesHoldSpace.
        for (Object id : read("cargo", Map.class).keySet()) {
            Cargo cargo = read("cargo/" + id, Cargo.class);
            if (type.equals(cargo.getType()) && VESSEL.equals(cargo.getVesselId())) {
                return cargo;
            }
        }
        return null;
    }

    /** A laser far above any hardness and a tractor beam that keeps 5 ore a shot. */
    private static void strongMiner() {
        write("vessels/" + VESSEL + "/mls", 40);
        write("vessels/" + VESSEL + "/orr", 5);
    }

    @Test
    public void theVesselMovesOntoMeteorsAndMinesThemUntilTheyAreGone() {
        strongMiner();
        MiningScreen mining = mining("00W2");
        assertEquals("rion meteoroid", text(mining, R.id.meteorTypeTextView));
        int turns = turns();
        tap(mining, R.id.move_button);
        assertEquals("5_1", vessel().getXY());
        assertEquals("5_1", ore("rion ore").getXY());
        // A move costs SIZ * 15 / THR turns with integer division, e.g. SIZ 10 and THR 4 give 150
        // / 4 = 37.
        assertEquals(turns - vessel().getSIZ() * 15 / vessel().getTHR(), turns());

        // The vessel now shares the meteoroid's hex, so the meteoroid is listed on 0000.
        mining = mining("0000");
        turns = turns();
        int energy = vessel().getEnergy();
        int rion = ore("rion ore").getQuantity();
        tap(mining, R.id.mine_button);
        // One shot costs 15 turns and MEC energy and, with orr set to 5, keeps 5 ore.
        assertEquals(turns - 15, turns());
        assertEquals(energy - vessel().getMEC(), vessel().getEnergy());
        assertEquals(rion + 5, ore("rion ore").getQuantity());
        // The toast begins with the number of ore removed from the meteoroid, which can differ
        // from the 5 retained; the stored size drops from 20 by that number.
        int removed = Integer.parseInt(lastToast().split(" ")[0]);
        assertEquals(20 - removed, read("meteoroids/5_1", Meteoroid.class).getSize());
        // The second shot takes all that is left: the whole 20 - removed is retained, the
        // meteoroid record is deleted and the screen returns to Nav.
        tap(mining, R.id.mine_button);
        assertEquals(rion + 5 + 20 - removed, ore("rion ore").getQuantity());
        assertNull(read("meteoroids/5_1", Meteoroid.class));
        assertEquals(NavScreen.class.getName(), opened(mining).getComponent().getClassName());

        // Shrinking the mega to 3 lets a single shot empty it; afterwards one mega record remains.
        write("mega_meteors/mega_ezmer_1/size", 3);
        mining = mining("N100");
        tap(mining, R.id.move_button);
        mining = mining("0000");
        tap(mining, R.id.mine_button);
        assertEquals(3, ore("ezmer ore").getQuantity());
        assertNull(read("mega_meteors/mega_ezmer_1", MegaMeteor.class));
        assertEquals(1, read("mega_meteors", Map.class).size());
        assertEquals(NavScreen.class.getName(), opened(mining).getComponent().getClassName());
    }

    @Test
    public void movesAndMiningAreRefusedShortOfTurnsEnergyOrCargoSpace() {
        // lastTimeCheck is set to now so that regeneration adds no turns before the check; 40
        // turns are refused for this move.
        write("players/" + PILOT + "/turns", 40);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        tap(mining("00W2"), R.id.move_button);
        assertEquals("Not enough turns", lastToast());
        write("players/" + PILOT + "/turns", 5000);
        write("vessels/" + VESSEL + "/energy", 5);
        tap(mining("00W2"), R.id.move_button);
        assertEquals("Not enough energy", lastToast());
        // Energy is still 5 here, yet the orbit message is shown, so the orbit refusal comes
        // before the energy one; the vessel stays at 6_0.
        write("vessels/" + VESSEL + "/orbiting", "xarth");
        tap(mining("00W2"), R.id.move_button);
        assertEquals("vessel is orbiting", lastToast());
        assertEquals("6_0", vessel().getXY());

        // Places the vessel on the meteoroid directly, because every move above was refused.
        write("vessels/" + VESSEL + "/orbiting", null);
        write("vessels/" + VESSEL + "/x", 5);
        write("vessels/" + VESSEL + "/y", 1);
        write("vessels/" + VESSEL + "/xy", "5_1");
        // The mining messages begin in lower case, unlike the move messages, and the assertions
        // match the text exactly.
        tap(mining("0000"), R.id.mine_button);
        assertEquals("not enough energy", lastToast());
        write("vessels/" + VESSEL + "/energy", 1000);
        write("players/" + PILOT + "/turns", 10);
        write("players/" + PILOT + "/lastTimeCheck", nowInTurns());
        tap(mining("0000"), R.id.mine_button);
        assertEquals("not enough turns", lastToast());
        // A refused shot changes neither the energy nor the meteoroid's size of 20.
        assertEquals(1000, vessel().getEnergy());
        assertEquals(20, read("meteoroids/5_1", Meteoroid.class).getSize());

        write("players/" + PILOT + "/turns", 5000);
        // With cargoAmount equal to CAP, the shot still removes ore from the meteoroid but retains
        // none, so the stack stays unchanged.
        write("vessels/" + VESSEL + "/cargoAmount", vessel().getCAP());
        strongMiner();
        int rion = ore("rion ore").getQuantity();
        tap(mining("0000"), R.id.mine_button);
        assertTrue(ShadowToast.showedToast("cargo hold is full"));
        assertTrue(lastToast().endsWith(" ore removed, 0 ore retained"));
        assertEquals(rion, ore("rion ore").getQuantity());
    }

    /** Puts the vessel on the hex at x_y without a move. */
    private static void placeAt(int x, int y) {
        write("vessels/" + VESSEL + "/x", x);
        write("vessels/" + VESSEL + "/y", y);
        write("vessels/" + VESSEL + "/xy", x + "_" + y);
    }

    @Test
    public void oreOfATypeNotYetCarriedTakesHoldSpace() {
        strongMiner();
        // Writing null deletes the rion stack, so the first shot must create a new stack of 5 and
        // add 5 to cargoAmount; the mega then adds a second new stack of 3.
        write("cargo/" + ore("rion ore").getId(), null);
        placeAt(5, 1);
        int amount = vessel().getCargoAmount();
        tap(mining("0000"), R.id.mine_button);
        assertEquals(5, ore("rion ore").getQuantity());
        assertEquals(amount + 5, vessel().getCargoAmount());

        write("mega_meteors/mega_ezmer_1/size", 3);
        placeAt(6, 2);
        tap(mining("0000"), R.id.mine_button);
        assertEquals(3, ore("ezmer ore").getQuantity());
        assertEquals(amount + 5 + 3, vessel().getCargoAmount());
    }

    @Test
    public void aMegaGoneBeforeTheMiningReadSendsBackToNav() {
        placeAt(6, 2);
        MiningScreen mining = mining("0000");
        // The mega record is deleted after the screen has opened, so it vanishes between opening
        // and mining; the tap then reports it gone and returns to Nav.
        write("mega_meteors/mega_ezmer_1", null);
        tap(mining, R.id.mine_button);
        assertEquals("Meteoroid is gone", lastToast());
        assertEquals(NavScreen.class.getName(), opened(mining).getComponent().getClassName());
    }

    @Test
    public void theMiningTutorialShowsOnceAndReplaysFromHelp() {
        MiningScreen mining = mining("00W2");
        assertTrue(text(mining, R.id.tv_tut_text_center).startsWith("The Mining Screen is"));
        // Up to 30 taps until the Mining flag is stored; after that the overlay is hidden, and a
        // new screen skips it until help and yes replay it.
        for (int taps = 0; taps < 30 && read("tutorials/" + PILOT + "/Mining", Boolean.class) == null; taps++) {
            tapAnywhere(mining);
        }
        assertEquals(Boolean.TRUE, read("tutorials/" + PILOT + "/Mining", Boolean.class));
        assertFalse(shown(mining, R.id.rl_center_tutorial));

        mining = mining("00W2");
        assertFalse(shown(mining, R.id.rl_center_tutorial));
        tap(mining, "help");
        tap(mining, "yes");
        assertTrue(shown(mining, R.id.rl_center_tutorial));
    }
}
