/*
 * Exercises the boost screen, which turns boost points into turns drawn from a boost pool that
 * grows with time. pilot(...) writes a fixed player state stamped with the current turn and
 * minute. boostUsed then removes whatever the pool gained since that minute, so the checks stay
 * exact even if the clock ticks during a test.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;

import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class BoostScreenTest extends GameDriver {

    /**
     * The minute pilot(...) last stamped as the boost time check; boostUsed counts accrual from
     * it.
     */
    private long mMinute;

    private static long nowInMinutes() {
        // Whole minutes since the epoch, the unit pilot(...) stores as the boost time check.
        return System.currentTimeMillis() / 60000;
    }

    /** The pilot with these turns, points and boost, all counted up to now. */
    private void pilot(int turns, int points, int boost) {
        mMinute = nowInMinutes();
        Player pilot = read("players/" + PILOT, Player.class);
        pilot.setTurns(turns);
        pilot.setPoints(points);
        pilot.setBoost(boost);
        pilot.setLastTimeCheck(nowInTurns());
        pilot.setBoostTimeCheck(mMinute);
        write("players/" + PILOT, pilot);
    }

    private static BoostScreen boostScreen() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "boost");
        return (BoostScreen) follow(menu);
    }

    /** The boost spent since pilot(...) set it to boost, leaving out what accrued meanwhile. */
    private long boostUsed(int boost) {
        Player pilot = player();
        // Example: boost 700 set at minute m, then 100 spent and one minute accrued, leaves boost
        // 601 with check m + 1, so 700 + (m + 1) - m - 601 = 100.
        return boost + pilot.getBoostTimeCheck() - mMinute - pilot.getBoost();
    }

    @Test
    public void boostPointsBuyTurnsFromTheBoostAvailable() {
        pilot(4000, 160, 700);
        BoostScreen boost = boostScreen();
        assertEquals("Boost available: 700\n\nBoost Points: 160\n\nTurns: 4000", text(boost, R.id.tv_current_boost_status));

        long turn = nowInTurns();
        tap(boost, "boost 100 turns");
        assertEquals("boosted 100 turns!", lastToast());
        Player pilot = player();
        // Turns can also accrue between setup and the tap, so the expected 4100 is shifted by the
        // turns elapsed since turn was read.
        assertEquals(4100 + pilot.getLastTimeCheck() - turn, pilot.getTurns());
        // 100 points, and one more: updateTurns lowers the points counter by the 100 turns added
        assertEquals(59, pilot.getPoints());
        assertEquals(100, boostUsed(700));
        assertEquals("Boost available: " + pilot.getBoost() + "\n\nBoost Points: 59\n\nTurns: " + pilot.getTurns(),
                text(boost, R.id.tv_current_boost_status));
    }

    @Test
    public void boostsAreRefusedWithoutPointsBoostOrRoomAndTheMostFitsAllThree() {
        pilot(1000, 50, 700);
        BoostScreen boost = boostScreen();
        tap(boost, "boost 100 turns");
        assertEquals("not enough Boost Points", lastToast());
        assertEquals(0, boostUsed(700));

        pilot(1000, 1000, 0);
        tap(boost, "boost 500 turns");
        assertEquals("not enough Boost available", lastToast());

        pilot(4600, 1000, 700);
        tap(boost, "boost 500 turns");
        assertEquals("too many turns to boost 500", lastToast());
        assertEquals(1000, player().getPoints());

        // Max boost spends the least of the room left, the points and the pool: 400 here, which
        // tops 4600 turns up to 5000, then 300 points, then a pool of 200.
        pilot(4600, 1000, 700);
        tap(boost, "max boost");
        assertEquals(400, boostUsed(700));
        pilot(4000, 300, 700);
        tap(boost, "max boost");
        assertEquals(300, boostUsed(700));
        pilot(4000, 1000, 200);
        tap(boost, "max boost");
        assertEquals(200, boostUsed(200));
    }

    @Test
    public void boostAccruesOnlySinceTheStoredBoostTime() {
        pilot(1000, 0, 0);
        long minute = nowInMinutes();
        // Moving the stored boost time back 30 minutes makes the next screen credit those minutes.
        // The second start must credit only the minutes between the two stored checks, so nothing
        // is counted twice.
        write("players/" + PILOT + "/boostTimeCheck", minute - 30);

        start(NavScreen.class);
        Player pilot = player();
        assertEquals(30 + pilot.getBoostTimeCheck() - minute, pilot.getBoost());

        start(NavScreen.class);
        Player again = player();
        assertEquals(pilot.getBoost() + again.getBoostTimeCheck() - pilot.getBoostTimeCheck(), again.getBoost());
    }
}
