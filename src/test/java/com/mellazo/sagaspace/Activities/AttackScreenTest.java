/*
 * Exercises the attack screen, reached from the Nav screen through the Marauder's vessel view. It
 * checks the hit chance shown, the turn and energy cost of firing, the combat logs written for
 * both players, and which part a hit lands on. FixedRolls pins the dice by overriding the
 * randomNumber and randomizer hooks that SSActivity exposes, so a chosen ROLL decides between hit
 * and miss. Each test reads the database back after tapping instead of trusting the screen alone.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttackScreenTest extends GameDriver {

    /** The attack screen with its dice fixed: every roll is ROLL and every damage roll its base. */
    public static class FixedRolls extends AttackScreen {
        /**
         * Static because the harness, not the test, creates the screen; it is read on every roll,
         * so a test can change it between taps.
         */
        static int ROLL;

        @Override
        public int randomNumber(int max) {
            // Every roll returns ROLL whatever max is asked for.
            return ROLL;
        }

        @Override
        public int randomizer(int baseNumber, int factor) {
            // Damage carries no spread, so the cargo hold takes exactly its base of 5 points.
            return baseNumber;
        }
    }

    /** The Marauder on the Nav screen, its vessel view, then attack. */
    static AttackScreen attack() {
        NavScreen nav = start(NavScreen.class);
        tapHex(nav, "N100");
        tapRow(nav, R.id.list, 0);
        VesselViewScreen view = (VesselViewScreen) follow(nav);
        tap(view, "attack");
        return (AttackScreen) follow(view);
    }

    /** The Marauder's attack screen as the vessel view opens it, with fixed dice. */
    private static FixedRolls fixedRolls() {
        // Starting the subclass directly is what makes the fixed dice apply; following the vessel
        // view would open a plain AttackScreen.
        return start(FixedRolls.class, new Intent().putExtra("target_vessel_id", "vessel_rival_1").putExtra("vessel_id", VESSEL));
    }

    private static List<String> logs(String playerId, String type) {
        List<String> logs = new ArrayList<>();
        // Logs are keyed by id under comms/game_logs; each one is read in full and kept only if
        // both its player and its type match.
        for (Object id : read("comms/game_logs", Map.class).keySet()) {
            GameLog log = read("comms/game_logs/" + id, GameLog.class);
            if (log.getPlayerId().equals(playerId) && log.getGameLogType().equals(type)) {
                logs.add(log.getGameLogMessage());
            }
        }
        return logs;
    }

    @Test
    public void firingCostsTurnsAndEnergyAndLogsTheAttackForBoth() {
        AttackScreen attack = attack();
        Vessel own = vessel(VESSEL);
        // Integer arithmetic: with target size 4, accuracy 2 and own size 6, this gives 50 × 6 / 6
        // = 50.
        int hitChance = 50 * (vessel("vessel_rival_1").getSIZ() + own.getACC()) / own.getSIZ();
        assertTrue(text(attack, R.id.tv_target_vessel).endsWith("owned by\n\nRival\n\nhit chance = " + hitChance + "%"));
        int turns = read("players/" + PILOT, Player.class).getTurns();
        int energy = vessel(VESSEL).getEnergy();

        tap(attack, "FIRE");

        // One shot costs 50 turns and 13 energy.
        assertEquals(turns - 50, read("players/" + PILOT, Player.class).getTurns());
        assertEquals(energy - 13, vessel(VESSEL).getEnergy());
        assertTrue(logs(PILOT, "combat").contains("Wayfarer attacked Rival's vessel Marauder"));
        assertTrue(logs("rival", "new_combat").contains("Marauder was attacked by Pilot's vessel Wayfarer"));
    }

    @Test
    public void aHitLandsOnThePartItsRollFallsInAndADestroyedPartLeavesTheVessel() {
        FixedRolls.ROLL = 8;
        FixedRolls attack = fixedRolls();
        tap(attack, "FIRE");
        // A roll of 8 misses: the screen toasts "no damage..." and the cargo hold keeps zero
        // damage.
        assertEquals("no damage...", lastToast());
        assertEquals(0, read("vessel_parts_lists/vessel_rival_1/part_rival_ch", Part.class).getDamage());

        FixedRolls.ROLL = 7;
        // A roll of 7 lands on the cargo hold; its 5 points of damage destroy the hold and delete
        // its part record.
        tap(attack, "FIRE");
        assertNull(read("vessel_parts_lists/vessel_rival_1/part_rival_ch", Part.class));
        assertTrue(logs("rival", "combat").contains("Marauder cargo hold was destroyed"));
        assertTrue(logs("rival", "combat").contains("Marauder cargo hold took 5 points damage"));
        Vessel target = vessel("vessel_rival_1");
        // The target's stats are recomputed without the hold (SIZ 3, CAP and CPT 0, IEC 1), and
        // the header shows the new size.
        assertEquals(3, target.getSIZ());
        assertEquals(0, target.getCAP());
        assertEquals(0, target.getCPT());
        assertEquals(1, target.getIEC());
        assertTrue(text(attack, R.id.tv_target_vessel).startsWith("Marauder\n(size 3)"));
    }

    @Test
    public void aFittedHyperdriveStillCountsWhenAnotherPartIsDestroyed() {
        Part hyperdrive = new Part();
        hyperdrive.setPartId("part_rival_hd");
        hyperdrive.setType("hyperdrive");
        hyperdrive.setSIZ(4);
        hyperdrive.setHEE(2);
        hyperdrive.setHTE(3);
        // The hyperdrive is written both as a part and as the vessel's hee and hte values. Losing
        // the cargo hold must then leave HEE 2 and HTE 3 as they were.
        write("vessel_parts_lists/vessel_rival_1/part_rival_hd", hyperdrive);
        write("vessels/vessel_rival_1/hee", 2);
        write("vessels/vessel_rival_1/hte", 3);

        FixedRolls.ROLL = 7;
        tap(fixedRolls(), "FIRE");
        assertNull(read("vessel_parts_lists/vessel_rival_1/part_rival_ch", Part.class));
        Vessel target = vessel("vessel_rival_1");
        assertEquals(2, target.getHEE());
        assertEquals(3, target.getHTE());
    }

    @Test
    public void fireIsRefusedShortOfTurnsOrEnergyOrWhenTheTargetIsGone() {
        AttackScreen attack = attack();
        // 49 turns is one short of the 50 a shot costs.
        write("players/" + PILOT + "/turns", 49);
        tap(attack, "FIRE");
        assertEquals("not enough turns", lastToast());

        write("players/" + PILOT + "/turns", 5000);
        // 12 energy is one short of 13. The refusal spends nothing and writes no new_combat log
        // for the rival.
        write("vessels/" + VESSEL + "/energy", 12);
        tap(attack, "FIRE");
        assertEquals("not enough energy", lastToast());
        assertEquals(12, vessel(VESSEL).getEnergy());
        assertEquals(0, logs("rival", "new_combat").size());

        // With the target deleted, firing toasts the loss and opens the Nav screen.
        write("vessels/vessel_rival_1", null);
        tap(attack, "FIRE");
        assertEquals("target vessel no longer exists", lastToast());
        assertEquals(NavScreen.class.getName(), opened(attack).getComponent().getClassName());
    }
}
