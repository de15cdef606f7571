/*
 * Tests for the main menu: each test seeds game data through write, starts a MenuScreen, and
 * checks where its buttons lead, the world update that runs when it starts, and the tutorial flag.
 * Starting the screen triggers the update, so tests that need game state write it before start and
 * read the results afterwards.
 */
package com.mellazo.sagaspace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import org.junit.Test;

import java.util.Map;

public class MenuScreenTest extends GameDriver {

    /**
     * Reads the stored record of a cosmic body by its key under cosmicBodies, e.g. body("Xarth").
     */
    private static CosmicBody body(String name) {
        return read("cosmicBodies/" + name, CosmicBody.class);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Each pair is the button tag to tap and the simple name of the activity it must open; the
        // expected name is built from MenuScreen's own package, so every target must sit in that
        // package.
        String[][] buttons = {{"profile", "ProfileScreen"}, {"cargo", "CargoScreen"}, {"comms", "CommsScreen"},
                {"vessels", "VesselsScreen"}, {"market", "MarketScreen"}, {"search", "SearchScreen"},
                {"boost", "BoostScreen"}, {"backdoor", "Backdoor"}, {"nav", "NavScreen"}};
        for (String[] button : buttons) {
            // A fresh menu is started for each button, because a tap has already moved on from the
            // previous one.
            MenuScreen menu = start(MenuScreen.class);
            tap(menu, button[0]);
            assertEquals(button[0], MenuScreen.class.getPackage().getName() + "." + button[1],
                    follow(menu).getClass().getName());
        }
        // These two buttons open outside web pages rather than activities, so only the view action
        // and the https scheme are checked.
        for (String link : new String[]{"privacy", "discord"}) {
            MenuScreen menu = start(MenuScreen.class);
            tap(menu, link);
            Intent view = opened(menu);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https", view.getData().getScheme());
        }
    }

    @Test
    public void theWorldTickMovesBodiesOrbitingVesselsAndSpawnsMeteoroids() {
        // cycle is the current turn count divided by 720, the unit that planet_counter is compared
        // in.
        long cycle = nowInTurns() / 720;
        // A counter three behind gives a gap of 3, below the ten-cycle limit tested next, so
        // starting the menu must advance the bodies and set the counter to cycle.
        write("game_variables/planet_counter", cycle - 3);
        write("vessels/" + VESSEL + "/orbiting", "xarth");
        int meteoroids = read("meteoroids", Map.class).size();

        start(MenuScreen.class);

        assertEquals("6_3", body("Xarth").getLocation());
        assertEquals("5_3", body("Zed").getLocation());
        assertEquals("0_0", body("Sun").getLocation());
        // The vessel orbiting xarth and its fuel cargo follow the planet to its new hex 6_3.
        assertEquals("6_3", read("vessels/" + VESSEL, Vessel.class).getXY());
        assertEquals("6_3", read("cargo/cargo_pilot_fuel", Cargo.class).getXY());
        assertTrue(read("meteoroids", Map.class).size() > meteoroids);
        assertEquals(Long.valueOf(cycle), read("game_variables/planet_counter", Long.class));
        assertEquals(Boolean.TRUE, read("game_variables/orbiting_vessels_check", Boolean.class));
    }

    @Test
    public void planetsWalkTheirSixSidedOrbitOnlyForGapsUnderTenCycles() {
        long cycle = nowInTurns() / 720;
        CosmicBody planet = body("Xarth");
        planet.setX(2);
        planet.setY(0);
        planet.setOrbit(2);
        write("cosmicBodies/Xarth", planet);
        CosmicBody offPath = body("Zed");
        offPath.setType(1);
        write("cosmicBodies/Zed", offPath);

        // Gap 9: Xarth, placed at 2_0 on orbit 2, walks to -1_-2, while Zed with type 1 stays at
        // 7_0.
        write("game_variables/planet_counter", cycle - 9);
        start(MenuScreen.class);
        assertEquals("-1_-2", body("Xarth").getLocation());
        assertEquals("7_0", body("Zed").getLocation());

        // Gap 10 is too large to walk: Xarth keeps -1_-2 from the previous start, yet the counter
        // still catches up to cycle.
        write("game_variables/planet_counter", cycle - 10);
        start(MenuScreen.class);
        assertEquals("-1_-2", body("Xarth").getLocation());
        assertEquals(Long.valueOf(cycle), read("game_variables/planet_counter", Long.class));
    }

    @Test
    public void anUncheckedFlagRelocatesOrbitingVesselsToTheirBody() {
        // A false flag alone forces the relocation; x is set to 9 so that the move back to Zed's
        // hex 7_0 is visible.
        write("game_variables/orbiting_vessels_check", false);
        write("vessels/" + VESSEL + "/orbiting", "zed");
        write("vessels/" + VESSEL + "/x", 9);

        start(MenuScreen.class);

        assertEquals("7_0", read("vessels/" + VESSEL, Vessel.class).getXY());
        assertEquals(Boolean.TRUE, read("game_variables/orbiting_vessels_check", Boolean.class));
    }

    @Test
    public void theTutorialShowsOnTheFirstVisitAndReplaysFromHelp() {
        MenuScreen menu = start(MenuScreen.class);
        assertTrue(shown(menu, R.id.rl_center_tutorial));
        // Taps through the tutorial until its Menu flag is written, capped at 20 taps so a
        // tutorial that never finishes fails the assertion instead of looping.
        for (int taps = 0; taps < 20 && read("tutorials/" + PILOT + "/Menu", Boolean.class) == null; taps++) {
            tapAnywhere(menu);
        }
        assertEquals(Boolean.TRUE, read("tutorials/" + PILOT + "/Menu", Boolean.class));

        // On the second start the stored flag suppresses the tutorial; help followed by yes brings
        // it back.
        menu = start(MenuScreen.class);
        assertFalse(shown(menu, R.id.rl_center_tutorial));
        tap(menu, "help");
        tap(menu, "yes");
        assertTrue(shown(menu, R.id.rl_center_tutorial));
    }
}
