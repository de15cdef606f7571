/*
 * Opens the backdoor from the menu and checks that it is a Backdoor, still running rather than
 * finishing, and built on the shared layout that contains the list panel.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.mellazo.sagaspace.R;

import org.junit.Test;

public class BackdoorTest extends GameDriver {

    @Test
    public void theBackdoorOpensOnTheSharedScreen() {
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "backdoor");
        Activity backdoor = follow(menu);
        assertEquals(Backdoor.class, backdoor.getClass());
        assertFalse(backdoor.isFinishing());
        assertNotNull(backdoor.findViewById(R.id.rl_list_layout));
    }
}
