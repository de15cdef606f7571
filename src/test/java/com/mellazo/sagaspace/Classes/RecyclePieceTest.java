/*
 * Checks RecyclePiece, which prices scrapping a part and works out the metals it returns at a
 * given manufactory efficiency. Costs are divided by 100 plus the efficiency, and recovery grows
 * with efficiency, which for a thruster starts from nothing at 0.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecyclePieceTest {

    /**
     * Builds a part with only its type and THR set, leaving the other stats at their defaults.
     */
    private static Part part(String type, int thr) {
        Part part = new Part();
        part.setType(type);
        part.setTHR(thr);
        return part;
    }

    @Test
    public void aThrusterGivesBackItsMetalsLessALossThatFallsWithEfficiency() {
        RecyclePiece atAdminBase = new RecyclePiece(part("thruster", 9), 5);
        assertEquals(8, atAdminBase.getRionRecovered());
        assertEquals(2, atAdminBase.getEzmerRecovered());
        assertEquals(1, atAdminBase.getAuriumRecovered());
        assertEquals(11, atAdminBase.getTotalRecovered());
        // The credit cost of 12 and turn cost of 36 shrink with efficiency: at 5, 12 * 100 / 105 =
        // 11 and 36 * 100 / 105 = 34.
        assertEquals(12 * 100 / 105, atAdminBase.getCost());
        assertEquals(36 * 100 / 105, atAdminBase.getTurnsCost());

        RecyclePiece efficient = new RecyclePiece(part("thruster", 9), 20);
        // At efficiency 20, one more rion block comes back, 12 in all, and the costs fall to 10
        // and 30.
        assertEquals(9, efficient.getRionRecovered());
        assertEquals(12, efficient.getTotalRecovered());
        assertEquals(12 * 100 / 120, efficient.getCost());
        assertEquals(36 * 100 / 120, efficient.getTurnsCost());
    }

    @Test
    public void aCommandModuleGivesBackAFixedShare() {
        // A command module returns 48 rion, 24 ezmer, 16 aurium and 12 orenium, 100 units in all,
        // and its credit cost of 125 scales to 119.
        RecyclePiece commandModule = new RecyclePiece(part("command module", 0), 5);
        assertEquals(48, commandModule.getRionRecovered());
        assertEquals(24, commandModule.getEzmerRecovered());
        assertEquals(16, commandModule.getAuriumRecovered());
        assertEquals(12, commandModule.getOreniumRecovered());
        assertEquals(100, commandModule.getTotalRecovered());
        assertEquals(125 * 100 / 105, commandModule.getCost());
    }

    @Test
    public void aManufactoryWithoutEfficiencyRecoversAsLittleAsTheLeastEfficient() {
        RecyclePiece atNewManufactory = new RecyclePiece(part("thruster", 9), 0);
        // At efficiency 0 nothing is recovered, yet the full 12 credits and 36 turns are still
        // charged.
        assertEquals(0, atNewManufactory.getRionRecovered());
        assertEquals(0, atNewManufactory.getTotalRecovered());
        assertEquals(12, atNewManufactory.getCost());
        assertEquals(36, atNewManufactory.getTurnsCost());
    }

    @Test
    public void aMiningLaserGivesBackTheMetalsItWasBuiltFrom() {
        Part laser = part("mining laser", 0);
        laser.setMLS(4);
        laser.setMPR(2);
        // built from 10 rion blocks, 14 ezmer powder, 4 aurium rods and 1 zorbite crystal
        RecyclePiece atAdminBase = new RecyclePiece(laser, 5);
        // Each metal comes back less a loss, 10 to 8, 14 to 11 and 4 to 3, while the single
        // zorbite crystal is returned.
        assertEquals(8, atAdminBase.getRionRecovered());
        assertEquals(11, atAdminBase.getEzmerRecovered());
        assertEquals(3, atAdminBase.getAuriumRecovered());
        assertEquals(1, atAdminBase.getZorbiteRecovered());
    }
}
