/*
 * Checks that Vessel movement costs energy and that idle energy drain charges only for the time
 * since the last check.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VesselTest {

    @Test
    public void movesOnlyWhenEnergyCoversTheCost() {
        // Starts at 6_0 with 50 energy.
        Vessel vessel = new Vessel("v", "p", "P", "V", 0, 50, 6, 0);

        // A cost of 50 equals the energy, so the move goes through: 6 + 1 and 0 - 1 give the key
        // 7_-1, and energy drops to 0.
        vessel.updatePosition(1, -1, 50);
        assertEquals("7_-1", vessel.getXY());
        assertEquals(0, vessel.getEnergy());

        // With no energy left, the move is refused and the key stays the same.
        vessel.updatePosition(1, 0, 1);
        assertEquals("7_-1", vessel.getXY());
    }

    @Test
    public void idleDrainChargesOnlyTheTimeSinceTheLastCheck() {
        Vessel vessel = new Vessel("v", "p", "P", "V", 4320000, 100, 0, 0);
        assertEquals(19000, vessel.getIdleTimeCheck());

        vessel.updateIdleEnergy(4329000);
        assertEquals(61, vessel.getEnergy());
        // A repeat call at the same time drains nothing more.
        vessel.updateIdleEnergy(4329000);
        assertEquals(61, vessel.getEnergy());

        // A long idle drains the energy to 0 and not below.
        vessel.updateIdleEnergy(9000000);
        assertEquals(0, vessel.getEnergy());
    }

    @Test
    public void aMoveWithoutAChargeKeepsTheCoordinateKey() {
        Vessel vessel = new Vessel("v", "p", "P", "V", 0, 50, 6, 0);
        vessel.updatePosition(1, -1);
        assertEquals("7_-1", vessel.getXY());
    }
}
