/*
 * Covers the pilot's own profile, opened from the menu: the shown stats, editing the description,
 * replacing the icon and the faction icon. The first test seeds an old image in Firebase Storage
 * and points iconString at it. It then expects a new icon name, a stored file under that name and
 * the old file removed. The second test checks two things: changing the icon keeps values that
 * changed in the player record meanwhile, and an empty factionId counts as no faction.
 */
package com.mellazo.sagaspace.Activities;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

import org.junit.Test;

public class ProfileScreenTest extends GameDriver {

    @Test
    public void theProfileShowsThePlayerEditsTheDescriptionChangesTheIconAndOpensTheFaction() {
        // One byte is enough, because the later asserts only test whether an object exists at this
        // path.
        FirebaseStorage.getInstance().getReference().child("images/pilot_old_icon").putBytes(new byte[]{1});
        write("players/" + PILOT + "/iconString", "pilot_old_icon");
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "profile");
        ProfileScreen profile = (ProfileScreen) follow(menu);

        assertEquals("Pilot", text(profile, R.id.playerName));
        assertEquals("no faction", text(profile, R.id.factionName));
        assertEquals("Credits: 10000", text(profile, R.id.playerCredits));
        assertEquals("Points: 160", text(profile, R.id.playerPoints));

        tap(profile, "edit description");
        type(profile, R.id.et_edit_description_field, "Miner of the Xarth belt.");
        tap(profile, "save");
        // The description is stored under a separate players/--descriptions node keyed by player
        // id, not inside the player record.
        assertEquals("Miner of the Xarth belt.", read("players/--descriptions/" + PILOT, String.class));
        assertEquals("Miner of the Xarth belt.", text(profile, R.id.playerDescription));

        tap(profile, R.id.imagePlayerIcon);
        // The picked image is 7 by 3 pixels, so a width of 7 on the shown bitmap marks it as the
        // new picture.
        pickImage(profile, 7, 3);
        String icon = read("players/" + PILOT, Player.class).getIconString();
        assertNotEquals("pilot_old_icon", icon);
        assertNotNull(stored("images/" + icon));
        // Null means the old file was deleted once the new one was stored.
        assertNull(stored("images/pilot_old_icon"));
        ImageView shown = profile.findViewById(R.id.imagePlayerIcon);
        assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        tap(profile, R.id.imageFaction);
        // A pilot with a faction is sent to FactionScreen.
        assertEquals(FactionScreen.class, follow(profile).getClass());
    }

    @Test
    public void aNewIconKeepsTheStoredRecordAndAnEmptyFactionShowsNoFaction() {
        // status is removed and factionId set empty before the screen reads the player.
        write("players/" + PILOT + "/status", null);
        write("players/" + PILOT + "/factionId", "");
        MenuScreen menu = start(MenuScreen.class);
        tap(menu, "profile");
        ProfileScreen profile = (ProfileScreen) follow(menu);
        ImageView faction = profile.findViewById(R.id.imageFaction);
        assertEquals(R.drawable.no_faction, shadowOf(faction.getDrawable()).getCreatedFromResId());

        // Credits change after the profile has loaded, so the icon save must not write back the
        // 10000 the screen read earlier.
        write("players/" + PILOT + "/credits", 12000);
        tap(profile, R.id.imagePlayerIcon);
        pickImage(profile, 2, 2);
        Player pilot = read("players/" + PILOT, Player.class);
        assertNull(pilot.getStatus());
        assertEquals(12000, pilot.getCredits());

        tap(profile, R.id.imageFaction);
        // With an empty factionId, the faction screen shows its no-faction layout.
        assertTrue(shown(follow(profile), R.id.rl_player_has_no_faction));
    }
}
