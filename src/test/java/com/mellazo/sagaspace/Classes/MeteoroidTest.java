/*
 * Checks that spawned meteoroids fall within the distance band that their spawn arguments select,
 * and that the activity's hex distance gives the expected values.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellazo.sagaspace.Activities.SSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric because the distance helper lives on an activity created with new.
 */
@RunWith(RobolectricTestRunner.class)
public class MeteoroidTest {

    @Test
    public void aSpawnLandsInTheOrbitZoneOfItsOrigin() {
        SSActivity dice = new SSActivity();
        // Spawning is random, so 200 draws are checked against each band rather than one.
        for (int i = 0; i < 200; i++) {
            Meteoroid near = new Meteoroid();
            near.spawnMeteoroid(3, 2, Meteoroid.ZORBITE_NUM);
            int distance = dice.getDistance(near.getX(), near.getY());
            assertTrue(distance >= 1 && distance <= Meteoroid.ORBIT_ZONE1);
            assertTrue(near.getSize() >= 1 && near.getHardness() >= 1);

            Meteoroid far = new Meteoroid();
            // A spawn from far out lands between the second and third orbit zones, as measured
            // from 0,0.
            far.spawnMeteoroid(-1000, 0, Meteoroid.RION_NUM);
            distance = dice.getDistance(far.getX(), far.getY());
            assertTrue(distance >= Meteoroid.ORBIT_ZONE2 && distance <= Meteoroid.ORBIT_ZONE3);
        }
    }

    @Test
    public void hexDistanceCountsDiagonalStepsOnce() {
        SSActivity dice = new SSActivity();
        // These match the largest of |x|, |y| and |x - y|: (4,4) gives 4, (4,-4) gives 8 and
        // (-3,0) gives 3.
        assertEquals(4, dice.getDistance(4, 4));
        assertEquals(8, dice.getDistance(4, -4));
        assertEquals(3, dice.getDistance(-3, 0));
    }
}
