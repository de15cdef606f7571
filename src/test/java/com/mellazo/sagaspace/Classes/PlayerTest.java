/*
 * Checks Player's turn bookkeeping: spending turns feeds a points counter, and turns regenerate
 * from the time since the last check.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerTest {

    @Test
    public void spentTurnsBecomePointsAndOverspendingEmptiesTurns() {
        Player player = new Player("p", "P", 0, 0, 300, 0, "v");
        player.setPointsCounter(80);

        // 80 + 150 spent puts 230 on the counter, giving 2 points with 30 left over, so one point
        // is earned per 100 spent.
        player.updateTurns(-150);
        assertEquals(150, player.getTurns());
        assertEquals(2, player.getPoints());
        assertEquals(30, player.getPointsCounter());

        // Asking for 200 with only 150 left empties turns but still counts all 200 as spent: 150 +
        // 200 = 350.
        player.updateTurns(-200);
        assertEquals(0, player.getTurns());
        assertEquals(350, player.getTurnsSpent());
    }

    @Test
    public void turnsRegenerateOnePerTwentySecondsUpToTheCap() {
        long nowInTurns = System.currentTimeMillis() / 20000;
        // The last check was 5 twenty-second units ago, with 100 turns.
        Player player = new Player("p", "P", nowInTurns - 5, 0, 100, 0, "v");

        player.updateTurnsAndBoost(0);
        assertEquals(105, player.getTurns());
        assertEquals(nowInTurns, player.getLastTimeCheck());

        player.setLastTimeCheck(0);
        // A last check of 0 is a long idle time, and the gain is cut to TURNS_MAX.
        player.updateTurnsAndBoost(0);
        assertEquals(Player.TURNS_MAX, player.getTurns());
    }
}
