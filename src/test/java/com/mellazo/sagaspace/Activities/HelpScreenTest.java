/*
 * Drives the help screen opened from the nav screen and checks how its pages flip, then checks
 * which of the shared-layout screens show a help button and what the attack screen's button opens.
 * Each help page is identified by the drawable resource its image was created from.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.mellazo.sagaspace.R;

import org.junit.Test;

public class HelpScreenTest extends GameDriver {

    /**
     * Robolectric's shadow drawable reports the resource id the image was loaded from, so pages
     * are compared by id rather than by pixels.
     */
    private static int page(HelpScreen help) {
        return shadowOf(((ImageView) help.findViewById(R.id.iv_help_page)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theNavHelpPagesGoBackAndForth() {
        write("tutorials/" + PILOT + "/Nav", true);
        NavScreen nav = start(NavScreen.class);
        tap(nav, "help");
        tap(nav, "help pages");
        HelpScreen help = (HelpScreen) follow(nav);
        assertEquals("Nav", help.getIntent().getStringExtra("mode"));

        assertEquals(R.drawable.help_nav_1, page(help));
        assertFalse(shown(help, R.id.btn_prev));
        // Three taps from page 1 reach page 4, the last one, where the next button hides; one tap
        // back shows both buttons again.
        tap(help, "next");
        tap(help, "next");
        tap(help, "next");
        assertEquals(R.drawable.help_nav_4, page(help));
        assertFalse(shown(help, R.id.btn_next));
        tap(help, "prev");
        assertEquals(R.drawable.help_nav_3, page(help));
        assertTrue(shown(help, R.id.btn_next));
        assertTrue(shown(help, R.id.btn_prev));
    }

    @Test
    public void ofTheSharedLayoutsScreensOnlyAttackOffersHelpAndItOpensItsLink() {
        assertFalse(shown(AreaScanScreenTest.scan(), R.id.btn_help));
        assertFalse(shown(CargoScreenTest.cargo(), R.id.btn_help));

        AttackScreen attack = AttackScreenTest.attack();
        tap(attack, "help");
        Intent link = opened(attack);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/help/AttackScreen", link.getDataString());
    }
}
