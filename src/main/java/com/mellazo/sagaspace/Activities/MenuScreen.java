/*
 * Runs the game's main menu. On each resume it picks a caption, starts the menu tutorial for
 * players with no stored completion entry, and brings the shared world in the database up to date.
 * The world update turns elapsed time into whole 720-turn cycles and steps each planet, gas giant
 * and asteroid one position per cycle along a six-sided ring around the origin. Moons are carried
 * along with their parents, every body is saved, and then vessels orbiting each body are moved
 * onto it and meteoroids are spawned beside it. Every database read here is a single-shot
 * asynchronous listener, so the steps run as their callbacks arrive, and a count of pending steps
 * drives a "planets revolving" overlay. Navigation buttons open other screens with a fade and
 * finish this one, or open web pages.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.Meteoroid;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Tutorials.Tutorial;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

/**
 * Holds the menu's views, tutorial steps and world-update bookkeeping; the database references,
 * sound helpers, randomNumber, setLoading and the tutorial stack are not declared here and come in
 * through SSActivity.
 */
public class MenuScreen extends SSActivity {

    // Initialize major class objects
    public Player player;

    // Initialize view variables
    public TextView mTextViewX;
    public TextView mTextViewY;
    public TextView mTextViewTurns;
    public TextView mCurrentShip;
    /**
     * Caption under the Discord button, chosen again on every resume by setDiscordText.
     */
    public TextView mTvDiscordText;
    /**
     * Overlay that stays visible while planetsRevolving's pending count is above zero.
     */
    private RelativeLayout mRlPlanetsRevolving;

    // Initialize counters and lists
    private int mMroidMultiplier = 1;
    /**
     * Number of world-update steps still waiting on the database; moveWorlds and each
     * moveOrbitingVessels add one when they start and remove one once their query returns.
     */
    private int mPlanetsRevolvingCount = 0;
    /**
     * Every cosmic body from one snapshot, in key order. It holds the same objects as
     * mCosmicBodyArrayListNew, so after shifting it is only reliable for looking up IDs by index,
     * not old coordinates.
     */
    private ArrayList<CosmicBody> mCosmicBodyArrayListOld = new ArrayList<>();
    /**
     * Bodies as they will be saved; an index i refers to the same body in all four lists.
     */
    private ArrayList<CosmicBody> mCosmicBodyArrayListNew = new ArrayList<>();
    /**
     * Each body's X before any shift, copied at load time because the shared objects are moved in
     * place; with mOldPlanetY it lets shiftMoonPosition measure a moon's offset from where its
     * parent used to be.
     */
    private ArrayList<Integer> mOldPlanetX = new ArrayList<>();
    private ArrayList<Integer> mOldPlanetY = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound here, because onResume runs next and setDiscordText and the overlays
        // depend on them.
        setContentView(R.layout.menu_screen);

        // Initialize views
        mTextViewX = findViewById(R.id.textViewX);
        mTextViewY = findViewById(R.id.textViewY);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mCurrentShip = findViewById(R.id.textViewCurrentShip);
        mTvDiscordText = findViewById(R.id.tv_discord_text);
        mRlPlanetsRevolving = findViewById(R.id.rl_planet_revolution);
    }


    /**
     * The world checks run on every return to this screen, not only on first creation; each call
     * just issues a database read and continues in a callback.
     */
    protected void onResume() {
        super.onResume();
        checkVersion();
        setDiscordText();
        checkTutorials();
        planetTimeCheck(); // A good place to handle planet time *before* we load anything else
        // Starts before planetTimeCheck's data has arrived, so the callbacks of the two checks may
        // run in either order.
        orbitingVesselsCheck();
    }


    public void profileButton(View view) {
        playMenuSelect();
        // Each navigation button plays the menu sound, opens its screen with the platform
        // fade-in/fade-out pair and finishes this activity, so the next visit to the menu goes
        // through onCreate and onResume and reruns the world checks.
        Intent intent = new Intent(this, ProfileScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }


    public void cargoButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, CargoScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }


    public void commsButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, CommsScreen.class);
        intent.putExtra("name", ".");

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }


    public void vesselsButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, VesselsScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }


    public void marketButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, MarketScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }


    public void searchButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, SearchScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }

    public void clickBoostTurnsButton(View view) {
        playMenuSelect();
        Intent intent = new Intent(this, BoostScreen.class);

        // Get the animation
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                this, android.R.anim.fade_in, android.R.anim.fade_out);

        // Start the newly created activity
        startActivity(intent, options.toBundle());
        finish();
    }

    public void clickBackdoor(View view) {
        // Unlike the other screen buttons, this one plays no sound and does not finish the menu,
        // so the menu stays beneath the opened screen.
        startActivity(new Intent(this, Backdoor.class));
    }


    public void clickBtnPrivacy(View view) {
        playMenuSelect();
        Uri webpage = Uri.parse("https://privacy.example/privacy-policy");
        // Opens the page in whichever app handles ACTION_VIEW for that address.
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }


    public void clickBtnDiscord(View view) {
        playMenuSelect();
        Uri webpage = Uri.parse("https://discord.gg/example");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }


    private void setDiscordText() {
        // A random number between 0 and 3. The number is used to load a unique comment under the
        // discord button on the menu screen.
        int randomNum = randomNumber(0, 3);
        // Values 0 to 3 each pick one caption; any other value from randomNumber leaves the
        // previous caption in place.
        if (randomNum == 0) {
            mTvDiscordText.setText("advice");
        } else if (randomNum == 1) {
            mTvDiscordText.setText("mechanics");
        } else if (randomNum == 2) {
            mTvDiscordText.setText("factions");
        } else if (randomNum == 3) {
            mTvDiscordText.setText("tutorials");
        }
    }


    /**
     * Rebuilds the menu tutorial from scratch, and clearing mTutStack first keeps a replay from
     * adding a second copy of the steps. Each step names an overlay panel, the menu element it
     * explains, the text view for its message, and the message itself. The opening step passes
     * null for the element, and each step's panel (bottom, top or center) matches the text view
     * passed with it. displayTuts then shows the built stack.
     */
    private void setTutorials() {
        mTutStack.clear();

        // First Look
        addTut(new Tutorial(findViewById(R.id.rl_center_tutorial), null,
                findViewById(R.id.tv_tut_text_center),
                "The Menu Screen enables access to many screens in the game " +
                        "that are not directly related to the Nav Screen. Let's go over all " +
                        "the links here."));
        addTut(new Tutorial(findViewById(R.id.rl_bottom_tutorial),
                findViewById(R.id.tut_profile),
                findViewById(R.id.tv_tut_text_bottom),
                "The Profile Screen shows player information and " +
                        "allows you to edit your profile and your icon, both of which are " +
                        "visible to other players. You can also access your faction information " +
                        "from this screen."));
        addTut(new Tutorial(findViewById(R.id.rl_bottom_tutorial),
                findViewById(R.id.tut_vessels),
                findViewById(R.id.tv_tut_text_bottom),
                "The Vessels Screen lists all the vessels you own " +
                        "and allows you to change which vessel you are controlling at the moment. " +
                        "It is also the starting point for creating new vessels."));
        addTut(new Tutorial(findViewById(R.id.rl_bottom_tutorial),
                findViewById(R.id.tut_cargo),
                findViewById(R.id.tv_tut_text_bottom),
                "The Cargo Screen displays all the cargo you own, " +
                        "including ores, refined materials, vessel parts, base modules, and " +
                        "fuel. When you want to transfer cargo to another vessel, or just dump " +
                        "it into space, this is the screen where you can do that."));
        addTut(new Tutorial(findViewById(R.id.rl_bottom_tutorial),
                findViewById(R.id.tut_market),
                findViewById(R.id.tv_tut_text_bottom),
                "On the Market Screen you can see what goods are " +
                        "being bought and sold by other players, put up your own goods for sale, " +
                        "or sell ores to planets."));
        addTut(new Tutorial(findViewById(R.id.rl_top_tutorial),
                findViewById(R.id.tut_comms),
                findViewById(R.id.tv_tut_text_top),
                "The Comms Screen is where you can see messages from " +
                        "other players, send messages to other players, view faction invites, " +
                        "and see your logs."));
        addTut(new Tutorial(findViewById(R.id.rl_top_tutorial),
                findViewById(R.id.tut_search),
                findViewById(R.id.tv_tut_text_top),
                "On the Search Screen, you can see which players " +
                        "have been active most recently. You can also see a list of all " +
                        "cosmic bodies in the game."));
        addTut(new Tutorial(findViewById(R.id.rl_top_tutorial),
                findViewById(R.id.tut_boost),
                findViewById(R.id.tv_tut_text_top),
                "On the Boost Screen, you can spend Boost Points to " +
                        "increase your turns. You can also see your Boost Point balance here."));
        addTut(new Tutorial(findViewById(R.id.rl_center_tutorial),
                findViewById(R.id.tut_discord),
                findViewById(R.id.tv_tut_text_center),
                "This is the link to the Discord server. There, you can " +
                        "meet other players, get help, talk to the dev, and get access to " +
                        "special resources and tools that can help you in the game."));
        addTut(new Tutorial(findViewById(R.id.rl_center_tutorial),
                findViewById(R.id.tut_nav),
                findViewById(R.id.tv_tut_text_center),
                "Tapping the Nav button will return you to the Nav Screen."));
        addTut(new Tutorial(findViewById(R.id.rl_center_tutorial),
                findViewById(R.id.tut_help),
                findViewById(R.id.tv_tut_text_center),
                "And by tapping the help button you can replay this tutorial."));
        displayTuts();
    }


    /**
     * Help only reveals the reset confirmation panel; the tutorial restarts from
     * clickButtonTutResetConfirm.
     */
    public void clickHelpButton(View v) {
        playMenuSelect();
        findViewById(R.id.rl_tut_reset).setVisibility(View.VISIBLE);
    }


    /**
     * Runs SSActivity's shared completion step, then stores true under the player's ID at "Menu",
     * the entry checkTutorials looks for.
     */
    public void setTutorialInDatabase() {
        super.setTutorialInDatabase();
        tutorialsRef.child(mPlayer.getPlayerId()).child("Menu").setValue(true);
    }


    public void clickButtonTutResetCancel(View view) {
        playCancelSelect();
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
    }


    public void clickButtonTutResetConfirm(View view) {
        playConfirmSelect();
        // The confirmation panel is hidden before setTutorials starts showing steps.
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
        setTutorials();
    }


    /**
     * Starts the tutorial automatically only when there is no Menu entry for the user. Any stored
     * value counts as done, and a cancelled read shows nothing.
     */
    private void checkTutorials() {
        tutorialsRef.child(mUserId).child("Menu").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            setTutorials();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }


    /**
     * Advances a moon `turns` steps along the same six-sided ring that shiftPlanetPosition uses,
     * but around its parent instead of the origin. The offset is measured from the parent's
     * position before the move, stepped, and added back to the parent's new position, so the moon
     * both follows its parent and revolves around it. With turns 0 the loop never runs and the
     * moon keeps its stored coordinates.
     */
    private CosmicBody shiftMoonPosition(CosmicBody cosmicBody, int oldPlanetX, int oldPlanetY, CosmicBody planet, long turns) {

        // Set moon relative to previous planet position
        int moonXRelative = cosmicBody.getX() - oldPlanetX;
        int moonYRelative = cosmicBody.getY() - oldPlanetY;
        int orbit = cosmicBody.getOrbit();

        // Move position one step each turn, then update its actual position
        int i;
        // Each pass applies the first branch that matches, and a full lap takes 6 × orbit steps.
        // For example, orbit 2 from offset (2,0) goes (2,1), (2,2), (1,2), (0,2), (-1,1), (-2,0),
        // (-2,-1), (-2,-2), (-1,-2), (0,-2), (1,-1) and returns to (2,0) on step 12.
        for (i = 0; i < turns; i++) {
            if (moonXRelative == orbit && moonYRelative < orbit) { // Along the right side, going up
                moonYRelative++;
            } else if (moonXRelative <= orbit && moonXRelative > 0 && moonYRelative == orbit) { // Across the top, going left
                moonXRelative--;
            } else if (moonXRelative > -orbit && moonXRelative <= 0 && moonYRelative <= orbit && moonYRelative >= 0) { // In the upper left corner
                // This diagonal is reached from the top edge once X is 0, since the top-edge test
                // needs X above 0. It runs down-left, for example (0,2) to (-1,1) for orbit 2,
                // until X equals -orbit and the left-side branch takes over.
                moonXRelative--;
                moonYRelative--;
            } else if (moonXRelative == -orbit && moonYRelative > -orbit) { // Along the left, going down
                moonYRelative--;
            } else if (moonXRelative >= -orbit && moonXRelative < 0 && moonYRelative == -orbit) { // Along the bottom, going right
                moonXRelative++;
            } else if (moonXRelative < orbit && moonYRelative >= -orbit && moonYRelative < 0) { // In the lower right corner
                // Mirror of the upper-left diagonal: it runs from (0,-orbit) up-right to
                // (orbit,0), where the right-side branch resumes.
                moonXRelative++;
                moonYRelative++;
            }
            // The position is rewritten from the parent's moved coordinates on every step, even
            // when no branch matched. A moon with orbit 0 at offset (0,0) matches none and simply
            // lands on its parent.
            cosmicBody.setX(planet.getX() + moonXRelative);
            cosmicBody.setY(planet.getY() + moonYRelative);
        }

        return cosmicBody;
    }


    /**
     * Moves a planet-type body one step along its ring around (0,0), using the same branch order
     * as shiftMoonPosition, then rebuilds the "x_y" location string from the result. For example,
     * with orbit 3, (3,1) becomes (3,2), while (3,3) fails the right-side test and becomes (2,3).
     * A position matching no branch keeps its coordinates, but its location string is still
     * rewritten.
     */
    private CosmicBody shiftPlanetPosition(CosmicBody cosmicBody) {
        // Get current cosmic body location
        int planetX = cosmicBody.getX();
        int planetY = cosmicBody.getY();
        int orbit = cosmicBody.getOrbit();

        // Move position one step
        if (planetX == orbit && planetY < orbit) { // Along the right side, going up
            cosmicBody.setY(++planetY);
        } else if (planetX <= orbit && planetX > 0 && planetY == orbit) { // Across the top, going left
            cosmicBody.setX(--planetX);
        } else if (planetX > -orbit && planetX <= 0 && planetY <= orbit && planetY >= 0) { // In the upper left corner
            cosmicBody.setX(--planetX);
            cosmicBody.setY(--planetY);
        } else if (planetX == -orbit && planetY > -orbit) { // Along the left, going down
            cosmicBody.setY( --planetY);
        } else if (planetX >= -orbit && planetX < 0 && planetY == -orbit) { // Along the bottom, going right
            cosmicBody.setX(++planetX);
        } else if (planetX < orbit && planetY >= -orbit && planetY < 0) { // In the lower right corner
            cosmicBody.setX(++planetX);
            cosmicBody.setY(++planetY);
        }

        // Update CosmicBody.Location
        cosmicBody.setLocation(cosmicBody.getX() + "_" + cosmicBody.getY());

        return cosmicBody;
    }


    /**
     * Handles the case where the orbiting_vessels_check flag is false. It reloads every body at
     * its stored position and reruns moveOrbitingVessels for each, which also rolls new
     * meteoroids. The flag is set back to true as soon as those per-body queries have been issued,
     * not after they return.
     */
    private void orbitingVesselsCheck() {
        // Check if all the vessels on MenuScreen Load have been relocated
        variablesRef.child("orbiting_vessels_check").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The stored flag is unboxed directly, so the node must hold a boolean.
                        boolean orbitingVesselsCheck = dataSnapshot.getValue(Boolean.class);

                        if (!orbitingVesselsCheck) {
                            // get all cosmic bodies, for each, get all vessels, update them properly
                            cosmicBodiesRef.orderByKey().addListenerForSingleValueEvent(
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                                CosmicBody completedPlanet = data.getValue(CosmicBody.class);
                                                moveOrbitingVessels(completedPlanet);
                                            }

                                            variablesRef.child("orbiting_vessels_check").setValue(true);
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

    }


    public void planetTimeCheck() {
        // This setLoading(UP) is balanced by the DOWN at the end of the counter callback. That
        // DOWN runs right after the follow-up reads are issued, so later world work is tracked
        // only by the planetsRevolving overlay.
        setLoading(UP);
        // Checks to see if one or more planet cycles (720 turns each) have passed since the last
        // time we checked, and if so, updates the planet and moon locations to catch up.
        variablesRef.child("planet_counter").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Despite its name, currentTurn counts whole 720-turn cycles; for example,
                // nowInTurns() of 72,150 gives 100.
                long currentTurn = nowInTurns() / 720L;
                // The counter is stored as an Integer and widened to long for the comparisons.
                long planetCounter = dataSnapshot.getValue(Integer.class);

                // Checks to see if a new planet time has passed to the planetCounter
                if (currentTurn > planetCounter && currentTurn < (planetCounter + 10)) {
                    // If so, move the worlds by the difference and update the planet_counter to now
                    variablesRef.child("mroidMultiplier").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The multiplier is set before moveWorlds so every autogenMroids call
                            // started by this update scales by it. Until this read it stays 1,
                            // which is also what orbitingVesselsCheck's path uses unless an update
                            // already ran in this activity.
                            mMroidMultiplier = dataSnapshot.getValue(Integer.class);
                            // Only 1 to 9 cycles get here. A gap of 10 or more moves nothing and
                            // only brings planet_counter up to now; a stored counter ahead of now
                            // is left as it is. For example, counter 100 and current 103 gives
                            // orbitDiff 3.
                            long orbitDiff = currentTurn - planetCounter;

                            moveWorlds(orbitDiff);

                            // moveWorlds has only started its read at this point, so
                            // planet_counter is saved before the moved bodies are.
                            variablesRef.child("planet_counter").setValue(currentTurn);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                } else if (currentTurn > planetCounter) {
                    // Too long a gap to catch up: restart the count from now, so later cycles
                    // move the worlds again
                    variablesRef.child("planet_counter").setValue(currentTurn);
                }

                setLoading(DOWN);
            }

            public void onCancelled(@NonNull DatabaseError databaseError) {
                notice("planetTimeCheck error");
            }
        });
    }


    /**
     * Applies orbitDiff cycles to every body from a single snapshot: load, shift planets, shift
     * moons, save, then relocate vessels. Planets must move before moons, because each moon is
     * placed against its parent's new position, and the parent is found by matching the moon's
     * orbitId to a body ID.
     */
    private void moveWorlds(final long orbitDiff) {
        // Counts this step as pending until the new positions are computed; the flag behind
        // orbitingVesselsCheckRef is cleared before any body is loaded.
        planetsRevolving(UP);

        // Start with creating a list of old CosmicBodies
        orbitingVesselsCheckRef.setValue(false);
        mCosmicBodyArrayListOld.clear();
        mCosmicBodyArrayListNew.clear();
        mOldPlanetX.clear();
        mOldPlanetY.clear();

        // Ordering by key gives all four lists one shared index order.
        cosmicBodiesRef.orderByKey().addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Create original CosmicBody list here to use with Moon orbits
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            CosmicBody oldCosmicBody = data.getValue(CosmicBody.class);
                            mCosmicBodyArrayListOld.add(oldCosmicBody);
                            // The same object goes into both lists, so shifting a body through one
                            // list also changes it in the other. That is why the starting
                            // coordinates are copied to mOldPlanetX and mOldPlanetY here.
                            mCosmicBodyArrayListNew.add(oldCosmicBody);
                            mOldPlanetX.add(oldCosmicBody.getX());
                            mOldPlanetY.add(oldCosmicBody.getY());
                        }

                        // Move all the Planets, star excluded
                        for (int i = 0; i < mCosmicBodyArrayListNew.size(); i++) {
                            CosmicBody cosmicBody = mCosmicBodyArrayListNew.get(i);
                            // Only the three planet-like types circle the origin; stars, moons and
                            // any other type keep their coordinates in this loop.
                            if (cosmicBody.getType() == CosmicBody.TERRESTRIAL_PLANET || cosmicBody.getType() == CosmicBody.GAS_GIANT || cosmicBody.getType() == CosmicBody.ASTEROID) {
                                // Move position one step each turn, then update its actual position
                                for (int j = 0; j < orbitDiff; j++) {
                                    // One call per elapsed cycle; for example, orbit 5 at (5,0)
                                    // with orbitDiff 3 ends at (5,3).
                                    cosmicBody = shiftPlanetPosition(cosmicBody);
                                    mCosmicBodyArrayListNew.set(i, cosmicBody);
                                }
                            }
                        }

                        // Move all the Moons relative to their parent's new position
                        for (int i = 0; i < mCosmicBodyArrayListNew.size(); i++) {
                            CosmicBody cosmicBodyMoon = mCosmicBodyArrayListNew.get(i);
                            if (cosmicBodyMoon.getType() == CosmicBody.MOON) {
                                for (int j = 0; j < mCosmicBodyArrayListOld.size(); j++) {
                                    // j indexes the parent in every list: its old coordinates come
                                    // from mOldPlanetX and mOldPlanetY, and its moved object comes
                                    // from mCosmicBodyArrayListNew.
                                    if (mCosmicBodyArrayListOld.get(j).getID().equals(cosmicBodyMoon.getOrbitId())) {
                                        cosmicBodyMoon = shiftMoonPosition(cosmicBodyMoon, mOldPlanetX.get(j),
                                                mOldPlanetY.get(j), mCosmicBodyArrayListNew.get(j), orbitDiff);
                                        mCosmicBodyArrayListNew.set(i, cosmicBodyMoon);
                                    }
                                }
                            }
                        }

                        // Ends this step's share of the overlay count; the moveOrbitingVessels
                        // calls below raise it again until their vessel queries return.
                        planetsRevolving(DOWN);

                        // Save each body, then move the vessels orbiting it
                        for (int i = 0; i < mCosmicBodyArrayListNew.size(); i++) {
                            CosmicBody cosmicBody = mCosmicBodyArrayListNew.get(i);
                            // Each body is saved under its name, not its ID, and setValue replaces
                            // the whole node; bodies that did not move are written back too.
                            cosmicBodiesRef.child(cosmicBody.getName()).setValue(cosmicBody);
                            // Called for every body, so vessels orbiting stars and moons are
                            // placed again as well, and each body gets a new meteoroid roll.
                            moveOrbitingVessels(cosmicBody);
                        }
                        // Written once the per-body vessel queries have been started, not when
                        // they finish.
                        variablesRef.child("orbiting_vessels_check").setValue(true);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    public void planetRotation(View view) {
    }

    /**
     * Moves every vessel whose orbiting field equals the body's ID onto the body's current
     * coordinates, saves it under its own ID, and updates its cargo location. It then rolls
     * meteoroids for the body, which happens even when no vessel matched.
     */
    public void moveOrbitingVessels(final CosmicBody cosmicBody) {
        planetsRevolving(UP);

        // Moves all vessels in orbit around the given CosmicBody to its position.
        vesselRef.orderByChild("orbiting").equalTo(cosmicBody.getID()).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            Vessel vessel = data.getValue(Vessel.class);
                            // For each vessel, update x,y to CosmicBody's as well as CargoVault
                            vessel.setX(cosmicBody.getX());
                            vessel.setY(cosmicBody.getY());
                            vesselRef.child(vessel.getID()).setValue(vessel);
                            updateCargoLocation(vessel);
                        }

                        // Generate meteoroids around the body
                        planetsRevolving(DOWN);
                        // Meteoroid generation only happens once the vessel query has succeeded.
                        autogenMroids(cosmicBody);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }


    /**
     * Picks a core size and roll ceiling by body type, rolls randomNumber(mroidLoops), multiplies
     * the roll by mMroidMultiplier, and writes that many meteoroids. For example, a gas giant
     * (ceiling 5) rolling 3 with a multiplier of 2 creates 6, and a multiplier of 0 creates none
     * whatever the roll. Types not listed get core size 0 and ceiling 1.
     */
    private void autogenMroids(CosmicBody cosmicBody) {
        int coreSize = 0;
        int mroidLoops = 2;

        // Build meteoroids based on cosmicBody type
        if (cosmicBody.getType() == CosmicBody.ASTEROID) { // Asteroid
            coreSize = 50;
            mroidLoops = 1;
        } else if (cosmicBody.getType() == CosmicBody.TERRESTRIAL_PLANET) { // Small System Planet
            coreSize = 100;
            mroidLoops = 3;
        } else if (cosmicBody.getType() == CosmicBody.GAS_GIANT) { // Large System Planet
            coreSize = 300;
            mroidLoops = 5;
        } else if (cosmicBody.getType() == CosmicBody.MOON) { // Moon
            coreSize = 50;
            mroidLoops = 2;
        } else if (cosmicBody.getType() == CosmicBody.STAR) { // Star
            coreSize =  200;
            mroidLoops = 10;
        } else {
            coreSize = 0;
            mroidLoops = 1;
        }

        // Roll the chance to gain mroids
        int mroidRoll = randomNumber(mroidLoops);
        // Take mroid roll and multiply it by the multiplier
        mroidRoll = mroidRoll * mMroidMultiplier;

        // Create that many mroids
        for (int i = 0; i < mroidRoll; i++) {
            Meteoroid meteoroid = new Meteoroid(cosmicBody.getX(), cosmicBody.getY(), coreSize);
            // Each meteoroid is keyed by its own "x_y" coordinates, so meteoroids sharing a
            // position write to the same node and only the last one written remains.
            meteoroidsRef.child(meteoroid.getX() + "_" + meteoroid.getY()).setValue(meteoroid);
        }

    }


    /**
     * Callers pass UP when a step starts and DOWN when it ends. The overlay shows while any step
     * is outstanding and hides once the count falls to zero or below.
     */
    private void planetsRevolving(int change) {
        mPlanetsRevolvingCount += change;

        if ( mPlanetsRevolvingCount > 0) {
            mRlPlanetsRevolving.setVisibility(View.VISIBLE);
        } else {
            mRlPlanetsRevolving.setVisibility(View.GONE);
        }
    }
}
