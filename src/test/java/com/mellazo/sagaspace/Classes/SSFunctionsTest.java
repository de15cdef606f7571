/*
 * Checks two SSFunctions helpers: the elapsed-time text, counted in turns, and the game version
 * check against the version stored in the database.
 */
package com.mellazo.sagaspace.Classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SSFunctionsTest {

    @Before
    public void seed() {
        // Each test starts from the seeded database, so the version written below does not reach
        // the other tests.
        FirebaseDatabase.getInstance().resetToSeed();
    }

    @Test
    public void timeElapsedCountsDaysHoursAndMinutesOfTurns() {
        SSFunctions functions = new SSFunctions();
        // A turn is 20 seconds, so 4503 = 4320 (a day) + 180 (an hour) + 3 (a minute).
        assertEquals("1d 1h 1m ago", functions.timeElapsed(functions.now() - 4503));
    }

    @Test
    public void aVersionOtherThanTheServersIsShownAndFlagged() {
        SSFunctions functions = new SSFunctions();
        functions.checkGameVersion(RuntimeEnvironment.getApplication());
        // Runs the work queued on the main looper, so any callback and toast happen before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // A server version that differs from the app's makes the check show a toast with the
        // server's value and return false.
        functions.getVersionRef().setValue("2.136.00");
        functions.checkGameVersion(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.136.00", ShadowToast.getTextOfLatestToast());
        assertFalse(functions.checkGameVersion(RuntimeEnvironment.getApplication()));
    }
}
