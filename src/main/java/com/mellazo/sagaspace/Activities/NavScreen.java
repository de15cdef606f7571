/*
 * Runs the navigation view for the player's current vessel: a 61-hex sector centred on the vessel,
 * filled from Firebase Realtime Database reads, plus a list of what lies in the selected hex.
 * onResume resets the target to the centre and calls setScreen, which loads the player, measures a
 * server time offset and hands off to setScreenPart2. That step loads the vessel, paints
 * meteoroids, ships, mega meteors and cosmic bodies, then quick-scans the target hex. Hex taps set
 * targetX/targetY and call quickScan, whose chained reads rebuild QuickScanList and re-enable taps
 * through mQSFlag. Moves, hyperjumps, course-plot edits and area scans change mPlayer and mVessel,
 * write them back, and then either redraw through setScreen or leave for another screen.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter2;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.GameMessage;
import com.mellazo.sagaspace.Classes.MegaMeteor;
import com.mellazo.sagaspace.Classes.Meteoroid;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Tutorials.Tutorial;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The database references, mPlayer, mVessel, mTimeOffset, mUserId, mLoadingIcon, the loading,
 * sound and notice helpers and the tutorial queue used below are not declared here, so they come
 * from SSActivity or its ancestors.
 */
public class NavScreen extends SSActivity {

    /**
     * Replaced twice during each quickScan: once with an empty list while the reads run, and once
     * with the filled list when the last read returns.
     */
    SSListAdapter2 adapter;
    /**
     * Rows for the selected hex, in the order the chained reads add them: cosmic bodies, mega
     * meteors, the single meteoroid, then vessels. onItemClick indexes into this list by position,
     * so it must stay the list the current adapter shows.
     */
    public ArrayList<ListModel> QuickScanList = new ArrayList<>();

    public int targetX = 0; // target x steps from vessel's current position
    public int targetY = 0; // target y steps from vessel's current position
    /**
     * Absolute vessel coordinates captured by scanForMeteoroids; each scanHexForMeteoroid call
     * adds its offset to these, not to mVessel, when it builds the node key.
     */
    public int mX;
    public int mY;
    /**
     * Turns charged for a one-hex move, set in setScreenPart2 from the vessel's SIZ and THR and
     * shown on the move button by quickScan.
     */
    public int mTurnsPerJump;
    /**
     * Energy charged for a one-hex move; it equals the vessel's TEC and clickBtnMove checks it
     * against the vessel's energy.
     */
    public int mEnergyPerJump;
    public String mType;
    /**
     * False from the start of a quickScan until its last read returns. Every clickBtn hex handler
     * ignores taps while it is false, so a tap cannot start a second scan while the list is being
     * built.
     */
    public boolean mQSFlag = false;
    /**
     * Created detached and replaced by enterDestCoords; checkCoursePlot gives it a hex's layout
     * params and inserts it at index 0 of that hex's parent.
     */
    private ImageView mCoursePlotView; // destination indicator shown in the sector view
    /**
     * Panel for typing a destination or engaging hyperspace; clickBtnCoursePlot opens it, and
     * cancel, clear and a completed jump hide it.
     */
    private RelativeLayout mRlManualCoursePlotEntry;
    EditText mEtXCoordEntry;
    EditText mEtYCoordEntry;
    TextView mTvXCoord;
    TextView mTvYCoord;
    TextView mTvHyperdriveCosts;
    /**
     * Vessel query over the x band around the ship, built in checkForShips.
     */
    Query mQueryLook;
    /**
     * Quick-scan queries rebuilt by quickScan for each selected hex. Cosmic bodies, vessels and
     * mega meteors are matched on a child whose value is the "x_y" key, while the meteoroid query
     * reads the node stored under that key directly.
     */
    Query mQueryQuickScanCosmicBodies;
    Query mQueryQuickScanVessels;
    Query mQueryQuickScanMeteor;
    Query mQueryQuickScanMeteoroid;
    Query mQueryQuickScanMegaMeteor;
    public ImageView mhexMove;
    public TextView mtextViewMoveButtonLabel;
    public TextView mtextViewMoveButtonTurns;
    public TextView mTextViewX;
    public TextView mTextViewY;
    public TextView mTextViewTurns;
    public TextView mCurrentVessel;
    ListView list;
    public Button mbtnHexMove;
    /**
     * The highlighted selection hex. quickScan hides the one held here before storing and showing
     * the new one, so the old highlight never lingers.
     */
    public ImageView mQuickScanHex;
    public ImageView mBtnScan;
    public TextView mTvScanEnergy;
    private TextView mTvCoursePlotButton;
    /**
     * Display size in pixels, measured in onStart; placeCosmicBody scales stored sizes and margins
     * by these against WIDTH and HEIGHT.
     */
    public int mScreenHeight;
    public int mScreenWidth;
    /**
     * Value of nowInTurns() at the last vessel load; setScreenPart2 writes it into the vessel's
     * last time check.
     */
    public long mNow;
    /**
     * Reference layout size in pixels that cosmic-body sizes and margins are stored against;
     * placeCosmicBody converts them to the real screen size.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1776;
    /**
     * Child key of cosmic-body records that holds the "x_y" location matched by quickScan.
     */
    private static final String LOCATION = "location";
    /**
     * Layout params of the centre selection hex, read once in onCreate; activateMeteoroidIcon
     * copies its width, height and top and left margins onto object hexes.
     */
    public RelativeLayout.LayoutParams mHexParams;
    /**
     * Object hexes given a cosmic-body or mega-meteor image during the last refresh; clearAllViews
     * hides and forgets them before the next refresh so stale objects do not remain after a move.
     */
    private final ArrayList<ImageView> mTempViews = new ArrayList<>();
    /**
     * Rewarded-ad icon; checkForAds decides whether it shows and clickBtnAdViewConfirm hides it.
     */
    ImageView mIVAdIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only binds views; nothing is read from the database until onResume calls
        // setScreen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_screen);

        // Not part of the inflated layout; checkCoursePlot later adds it to a hex's parent.
        mCoursePlotView = new ImageView(this);
        mRlManualCoursePlotEntry = findViewById(R.id.rl_manual_course_plot_entry);
        mEtXCoordEntry = findViewById(R.id.et_x_coord_entry);
        mEtYCoordEntry = findViewById(R.id.et_y_coord_entry);
        mTvXCoord = findViewById(R.id.tv_cp_x_coord);
        mTvYCoord = findViewById(R.id.tv_cp_y_coord);
        mTvHyperdriveCosts = findViewById(R.id.tv_hyperdrive_costs);
        mTextViewX = findViewById(R.id.textViewX);
        mTextViewY = findViewById(R.id.textViewY);
        mLoadingIcon = findViewById(R.id.iv_loading);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mCurrentVessel = findViewById(R.id.textViewCurrentShip);
        mhexMove = findViewById(R.id.hexMove);
        mtextViewMoveButtonLabel = findViewById(R.id.textViewMoveButtonLabel);
        mtextViewMoveButtonTurns = findViewById(R.id.textViewMoveButtonTurns);
        mbtnHexMove = findViewById(R.id.btnHexMove);
        mBtnScan = findViewById(R.id.btn_scan);
        mTvScanEnergy = findViewById(R.id.tv_scan_energy);
        mQuickScanHex = findViewById(R.id.quickScanHex0000);
        // The cast requires the centre selection hex to sit in a RelativeLayout;
        // activateMeteoroidIcon reads these params for every object hex.
        mHexParams = (RelativeLayout.LayoutParams) mQuickScanHex.getLayoutParams();
        mTvCoursePlotButton = findViewById(R.id.tv_course_plot);
        mIVAdIcon = findViewById(R.id.iv_ad_icon);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so the screen size is known before setScreen can reach
        // placeCosmicBody, which divides it by WIDTH and HEIGHT.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
    }

    /**
     * Reads the "Nav" flag under this user's tutorials node; when the node does not exist the
     * whole tutorial is queued and shown. setTutorialInDatabase writes the flag under
     * mPlayer.getPlayerId(), so that id and mUserId must name the same key for the flag to be
     * found here.
     */
    private void checkTutorials() {
        DatabaseReference tutRef = tutorialsRef.child(mUserId).child("Nav");
        tutRef.addListenerForSingleValueEvent(new ValueEventListener() {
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

    @Override
    protected void onResume() {
        // Each return to the screen resets the target to the centre hex and reloads player, vessel
        // and sector from the database.
        super.onResume();
        checkVersion();
        // The previously selected hex is hidden before the field is pointed back at the centre
        // hex; quickScan shows a selection again once the reload finishes.
        mQuickScanHex.setVisibility(View.INVISIBLE);
        targetX = 0;
        targetY = 0;
        mQuickScanHex = findViewById(R.id.quickScanHex0000);
        checkTutorials();
        setScreen();
    }

    /**
     * Uses GONE rather than INVISIBLE; activateMeteoroidIcon sets the same hex views VISIBLE again
     * when their meteoroid read returns.
     */
    public void clearAllViews() {
        for (ImageView view : mTempViews) {
            view.setVisibility(View.GONE);
        }
        mTempViews.clear();
    }

    /**
     * Reload sequence: player first, then the server clock, then setScreenPart2 with the vessel.
     * Each step starts inside the previous callback because it needs the data just read; a
     * cancelled read ends the chain silently, and setLoading(DOWN) in setScreenPart2 is then never
     * reached.
     */
    public void setScreen() {
        // Hidden at the start of every reload; checkForNewMessages shows it again only if an
        // unread message is still found.
        findViewById(R.id.btnNewMessage).setVisibility(View.INVISIBLE);
        // Removes last refresh's body and mega-meteor images before the sector is painted around
        // the possibly new position.
        clearAllViews();
        setLoading(UP);
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                final DatabaseReference timeCheckRef = variablesRef.child("timeCheck");
                // Writing the server-timestamp placeholder and reading the node back yields the
                // server clock. For example, a server value of 1,000,500 ms read against a local
                // clock of 1,000,000 ms makes mTimeOffset 500.
                timeCheckRef.setValue(ServerValue.TIMESTAMP);
                timeCheckRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        long serverTime = snapshot.getValue(Long.class);
                        mTimeOffset = serverTime - System.currentTimeMillis();
                        setScreenPart2();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // These run as soon as the listener is registered, before any data arrives, so the move
        // controls stay hidden for the whole reload; quickScan shows them again for a non-centre
        // target.
        mhexMove.setVisibility(View.INVISIBLE);
        mtextViewMoveButtonLabel.setVisibility(View.INVISIBLE);
        mtextViewMoveButtonTurns.setVisibility(View.INVISIBLE);
        mbtnHexMove.setVisibility(View.INVISIBLE);
    }

    private void setScreenPart2() {
        // Requires mPlayer and mTimeOffset from setScreen; turns are brought up to date with the
        // offset before they are shown and written back.
        mPlayer.updateTurnsAndBoost(mTimeOffset);
        mTextViewTurns.setText("Turns: " + mPlayer.getTurns());
        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
        // These checks need only mPlayer, so they start before the vessel is read; each one only
        // changes its own indicator or the player's status.
        checkStatus();
        checkAttackLogs();
        checkForNewMessages();
        checkForInvites();
        checkForAds();
        vesselRef.child(mPlayer.getCurrentShip()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mVessel = dataSnapshot.getValue(Vessel.class);
                // A cargo total at or below zero is rebuilt from the cargo records by
                // updateVesselCargoAmount.
                if (mVessel.getCargoAmount() <= 0) {
                    updateVesselCargoAmount();
                }
                // Energy below MXC times 100 shows the recharge prompt; for example, MXC 5 shows
                // it below 500. Nothing on this screen hides it again.
                if (mVessel.getEnergy() < mVessel.getMXC() * 100) {
                    findViewById(R.id.tv_btn_recharge).setVisibility(View.VISIBLE);
                }
                // The four sector reads start here; their callbacks read mVessel, which is already
                // set by this point.
                checkForShips(mVessel.getX(), mVessel.getY());
                scanForMeteoroids(mVessel.getX(), mVessel.getY());
                checkForMegaMeteoroids();
                checkForCosmicBodies(mVessel.getX(), mVessel.getY());

                if (mVessel.getTHR() == 0) {
                    // A THR of 0 would divide by zero below, so such a vessel gets a fixed cost of
                    // 1500 turns.
                    mTurnsPerJump = 1500;
                } else {
                    // Integer division truncates: SIZ 10 and THR 4 give 150 / 4 = 37 turns.
                    mTurnsPerJump = mVessel.getSIZ() * 15 / mVessel.getTHR(); // turns spent depend on ship size AND engine size
                }
                mEnergyPerJump = mVessel.getTEC();
                // The same mNow becomes the vessel's last time check and, for veterans, the
                // argument to updateIdleEnergy.
                mNow = nowInTurns();
                mVessel.setLastTimeCheck(mNow);

                if (mPlayer.getStatus().equals("veteran")) {
                    mVessel.updateIdleEnergy(mNow);
                }
                mTextViewX.setText("" + mVessel.getX());
                mTextViewY.setText("" + mVessel.getY());
                // Refreshes the destination from the plotted cosmic body in the background; this
                // is separate from checkCoursePlot, which draws the indicator.
                updateCoursePlot();
                String vesselData = mVessel.getName() + "\nEnergy: " + mVessel.getEnergy();
                mCurrentVessel.setText(vesselData);
                look();
                // Loading must be lowered before quickScan, whose first step returns while
                // mLoadingIcon is visible.
                setLoading(DOWN);
                // Scans the current target and highlights the centre selection hex.
                quickScan(targetX, targetY, findViewById(R.id.quickScanHex0000));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                notice(error.getMessage());
            }
        });
    }

    /**
     * Only destinations tied to a cosmic body, meaning a non-empty getCoursePlotDest, are
     * refreshed; manual destinations use the empty string and are left alone. The body's current x
     * and y replace the stored destination, and the vessel is written only when they differ, so an
     * unchanged body causes no write.
     */
    private void updateCoursePlot() {
        if (mVessel.getCoursePlotDest() != null && !mVessel.getCoursePlotDest().equals("")) {
            cosmicBodiesRef.orderByChild("id").equalTo(mVessel.getCoursePlotDest()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        CosmicBody cb = data.getValue(CosmicBody.class);
                        if (mVessel.getDestX() != cb.getX() || mVessel.getDestY() != cb.getY()) {
                            mVessel.setDestX(cb.getX());
                            mVessel.setDestY(cb.getY());
                            vesselRef.child(mVessel.getID()).setValue(mVessel);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to MenuScreen with a fade instead of returning through the activity stack, and
        // finish() ensures this screen reloads from scratch next time.
        Intent i = new Intent(NavScreen.this, MenuScreen.class);
        Bundle bndlanimation = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(i, bndlanimation);
        finish();
    }

    @Override
    public void clickHelpButton(View view) {
        // Only asks for confirmation; clickButtonTutResetConfirm replays the tutorial.
        playMenuSelect();
        findViewById(R.id.rl_tut_reset).setVisibility(View.VISIBLE);
    }

    public void clickBtnMove(View view) {
        // The loading guard blocks moves while mPlayer or mVessel may still be reloading; orbiting
        // vessels cannot move at all.
        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mVessel.getOrbiting() != null) {
            notice("vessel is orbiting ");
        } else {
            // Turns are refreshed first so that turns regenerated since the last load count toward
            // the cost.
            mPlayer.updateTurnsAndBoost(mTimeOffset);
            if (mPlayer.getTurns() < mTurnsPerJump) { // insufficient turns
                notice("Not enough turns");
            } else if (mVessel.getEnergy() < mEnergyPerJump) { // insufficient energy
                notice("Not enough energy");
            } else { // success!
                // The cost is the same mTurnsPerJump and mEnergyPerJump for any sector hex, so
                // offset (4,4) costs as much as (1,0). updatePosition receives the relative offset
                // and the energy to charge.
                mVessel.updatePosition(targetX, targetY, mEnergyPerJump);
                mPlayer.updateTurns(-mTurnsPerJump);
                updateCargoLocation(mVessel);
            }
            // Reached on failure too: vessel and player are written back and the screen reloads
            // either way, which also saves the turn refresh made above.
            mTextViewX.setText("" + mVessel.getX());
            mTextViewY.setText("" + mVessel.getY());
            vesselRef.child(mVessel.getID()).setValue(mVessel);
            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
            // The target goes back to the centre because after a move the old offset would point
            // at a different hex.
            targetX = 0;
            targetY = 0;
            mQuickScanHex.setVisibility(View.INVISIBLE);
            mQuickScanHex = findViewById(R.id.quickScanHex0000);
            setScreen();
            playMoveSelect();
        }
    }

    /**
     * Lists everything at the vessel position plus (x, y) and highlights v. The four reads are
     * nested so that rows arrive in a fixed order and only the innermost callback re-enables hex
     * taps and lowers loading. If any read is cancelled, the chain stops there, mQSFlag stays
     * false and the coordinates keep showing "---".
     */
    public void quickScan(int x, int y, ImageView v) {

        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        playHexSelect();

        // Blocks every hex handler until the innermost callback sets the flag back to true.
        mQSFlag = false;
        setLoading(UP);

        mQuickScanHex.setVisibility(View.INVISIBLE);
        mQuickScanHex = v;
        mQuickScanHex.setVisibility(View.VISIBLE);

        // a few resets for move buttons and scan button
        if (x == 0 && y == 0) {
            // Centre hex: no move is offered, and the area-scan button appears only for a vessel
            // with scanner range or strength.
            mhexMove.setVisibility(View.INVISIBLE);
            mtextViewMoveButtonLabel.setVisibility(View.INVISIBLE);
            mtextViewMoveButtonTurns.setVisibility(View.INVISIBLE);
            mbtnHexMove.setVisibility(View.INVISIBLE);
            if (mVessel.getSCR() > 0 || mVessel.getSCS() > 0) {
                mBtnScan.setVisibility(View.VISIBLE);
                mTvScanEnergy.setVisibility(View.VISIBLE);
                mTvScanEnergy.setText(mVessel.getSEC() + " energy");
            }
        } else {
            // Any other hex offers a move at the current per-jump turn cost and hides the
            // area-scan button.
            mtextViewMoveButtonTurns.setText(mTurnsPerJump + " Turns");
            mhexMove.setVisibility(View.VISIBLE);
            mtextViewMoveButtonLabel.setVisibility(View.VISIBLE);
            mtextViewMoveButtonTurns.setVisibility(View.VISIBLE);
            mbtnHexMove.setVisibility(View.VISIBLE);
            mBtnScan.setVisibility(View.INVISIBLE);
            mTvScanEnergy.setVisibility(View.INVISIBLE);
        }

        // Clearing the list and setting an empty adapter removes the previous hex's rows while the
        // new reads run.
        QuickScanList.clear();

        Resources res = getResources();
        list = findViewById(R.id.list);
        adapter = new SSListAdapter2( mListOwner, QuickScanList, res, "NavScreen");
        list.setAdapter(adapter);

        // Absolute coordinates of the scanned hex, used as "x_y" keys: a vessel at (10,-3) with
        // offset (2,1) gives "12_-2".
        final int xx = mVessel.getX() + x;
        final int yy = mVessel.getY() + y;

        mQueryQuickScanCosmicBodies = cosmicBodiesRef.orderByChild(LOCATION).equalTo(xx+"_"+yy);
        mQueryQuickScanMeteor = meteorScanRef.child(xx + "_" + yy);
        mQueryQuickScanVessels = vesselRef.orderByChild("xy").equalTo(xx+"_"+yy);
        mQueryQuickScanMegaMeteor = megaMeteorsRef.orderByChild("xy").equalTo(xx+"_"+yy);
        mQueryQuickScanMeteoroid = meteoroidsRef.child(xx + "_" + yy);

        // The coordinates read "---" until the last read returns and replaces them with the
        // scanned hex's position.
        mTextViewX.setText("---");
        mTextViewY.setText("---");

        mQueryQuickScanCosmicBodies.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot cbSnapshot) {

                for (DataSnapshot data : cbSnapshot.getChildren()) {
                    CosmicBody cb = data.getValue(CosmicBody.class);
                    ListModel lModel = new ListModel();
                    // The body ID serves both as the icon name and as the id that onItemClick
                    // sends to the info screen.
                    lModel.setIcon1(cb.getID());
                    lModel.setLine1(cb.getName());
                    lModel.setType("cosmic_body");
                    lModel.setId(cb.getID());
                    QuickScanList.add(lModel);
                } // end for

                mQueryQuickScanMegaMeteor.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange( @NonNull DataSnapshot megaSnapshot) {
                        for (DataSnapshot data : megaSnapshot.getChildren()) {
                            MegaMeteor megaMeteor = data.getValue(MegaMeteor.class);
                            ListModel lModel = new ListModel();
                            // Icon and label are the mega meteor's type plus a suffix; the "mega"
                            // row type sends taps to MiningScreen.
                            lModel.setIcon1(megaMeteor.getType() + "meteor");
                            lModel.setLine1(megaMeteor.getType() + " meteoroid");
                            lModel.setLine2("size " + megaMeteor.getSize() + " | hardness " + megaMeteor.getHardness());
                            lModel.setType("mega");
                            lModel.setId(megaMeteor.getID());
                            QuickScanList.add(lModel);
                        }
                        mQueryQuickScanMeteoroid.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot meteoroidSnapshot) {
                                // A hex holds at most one meteoroid: the node under the
                                // coordinates is read directly, and its key becomes the row id
                                // passed to MiningScreen.
                                if (meteoroidSnapshot.exists()) {
                                    Meteoroid meteoroid = meteoroidSnapshot.getValue(Meteoroid.class);

                                    ListModel lModel = new ListModel();
                                    lModel.setIcon1(meteoroid.typeString() + "meteor");
                                    lModel.setLine1(meteoroid.typeString() + " meteoroid");
                                    lModel.setLine2("size " + meteoroid.getSize() + " | hardness " + meteoroid.getHardness());
                                    lModel.setId(meteoroidSnapshot.getKey());
                                    lModel.setType("meteoroid");
                                    QuickScanList.add(lModel);
                                }
                                mQueryQuickScanVessels.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot vesselSnapshot) {
                                        // The player's own vessel is not filtered out, so scanning
                                        // the centre hex lists it too.
                                        for (DataSnapshot data : vesselSnapshot.getChildren()) {
                                            Vessel vessel = data.getValue(Vessel.class);
                                            ListModel lModel = new ListModel();
                                            lModel.setIcon1("vessel");
                                            lModel.setLine1(vessel.getName());
                                            String line2 = "owned by " + vessel.getOwnerName();
                                            // The faction line is added only when the owner has a
                                            // faction name.
                                            if (vessel.getOwnerFactionName() != null) {
                                                line2 += "\n" + vessel.getOwnerFactionTitle() + " of " + vessel.getOwnerFactionName();
                                            }
                                            lModel.setLine2(line2);
                                            lModel.setId(vessel.getID());
                                            // The owner's name is kept in stringA so that
                                            // onItemClick can pass it to VesselViewScreen as
                                            // player_name.
                                            lModel.setStringA(vessel.getOwnerName());
                                            // onItemClick sends any type other than cosmic_body,
                                            // meteoroid and mega to VesselViewScreen.
                                            lModel.setType("mVessel");
                                            QuickScanList.add(lModel);
                                        } // end for
                                        // A new adapter over the now-filled list replaces the
                                        // empty one set at the start of the scan.
                                        Resources res = getResources();
                                        list = findViewById(R.id.list);
                                        adapter = new SSListAdapter2(mListOwner, QuickScanList, res, "NavScreen");
                                        list.setAdapter(adapter);
                                        mTextViewX.setText("" + xx);
                                        mTextViewY.setText("" + yy);
                                        // Only this point allows hex taps again, and it also
                                        // lowers the loading state that quickScan raised.
                                        mQSFlag = true;
                                        setLoading(DOWN);
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            } // end onDataChange

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onItemClick(int position) {

        // Ignores taps while loading, when QuickScanList may be half-built and positions could
        // point at the wrong row.
        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        playListItemSelect();
        ListModel tempValues = QuickScanList.get(position);
        Intent i;
        Bundle b;
        // Each branch starts the target screen with a fade and finishes this one, so NavScreen
        // reloads through onResume when the player comes back.
        if (tempValues.getType().equals("cosmic_body")) {
            i = new Intent(NavScreen.this, CosmicBodyInfoScreen.class);
            // The info screen receives the current ship, its location as "x_y", and the player's
            // id and faction.
            i.putExtra("vesselId", mPlayer.getCurrentShip());
            i.putExtra("vesselName", mVessel.getName());
            i.putExtra("cb_id", tempValues.getId());
            i.putExtra("vessel_location", mVessel.getX() + "_" + mVessel.getY());
            i.putExtra("playerId", mPlayer.getPlayerId());
            i.putExtra("playerFactionId", mPlayer.getFactionId());
            b = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(i, b);
            finish();
        } else if (tempValues.getType().equals("meteoroid") || tempValues.getType().equals("mega")) {
            i = new Intent(NavScreen.this, MiningScreen.class);
            i.putExtra("player_id", mPlayer.getPlayerId());
            i.putExtra("meteor_id", tempValues.getId());
            i.putExtra("vessel_location", mVessel.getX() + "_" + mVessel.getY());
            // The meteor's position is rebuilt from the vessel position plus the current target,
            // so targetX/targetY must still describe the hex the list was built from.
            i.putExtra("meteor_x", mVessel.getX() + targetX);
            i.putExtra("meteor_y", mVessel.getY() + targetY);
            i.putExtra("vessel_id", mVessel.getID());
            i.putExtra("meteor_class", tempValues.getType());
            b = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(i, b);
            finish();
        } else {
            // Vessel rows pass their vessel id and their owner's name from stringA.
            i = new Intent( NavScreen.this, VesselViewScreen.class);
            i.putExtra("target_vessel_id", tempValues.getId());
            i.putExtra("player_name", tempValues.getStringA());
            b = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(i, b);
            finish();
        }
    }

    /**
     * Only hides every neutral-ship indicator; the indicators are shown again by checkForShips'
     * callback through checkForNeutralShips.
     */
    void look() {
        clearShipIndicators();
    }

    /**
     * Paints one sector hex from its meteoroid, or from an empty Meteoroid when none is stored,
     * and then lets checkCoursePlot decide whether the destination indicator belongs on this hex.
     * xx and yy are offsets from the vessel, not absolute coordinates.
     */
    public void activateMeteoroidIcon(Meteoroid meteoroid, ImageView v, int xx, int yy) {

        // The centre hex's size and top and left margins are written into this hex's existing
        // params object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.width = mHexParams.width;
        params.height = mHexParams.height;
        params.leftMargin = mHexParams.leftMargin;
        params.topMargin = mHexParams.topMargin;
        v.setVisibility(View.VISIBLE);

        // Type 0 draws a plain hex: hexes on either axis get hex2 and the rest get hex1. For
        // example, (0,3) and (-2,0) use hex2, while (2,3) uses hex1.
        if (meteoroid.getTypeNum() == 0) {
            if (xx != 0 && yy != 0) {
                v.setImageResource(R.drawable.hex1);
            } else {
                v.setImageResource(R.drawable.hex2);
            }
        } else {
            // Types 1 to 5 choose a coloured meteor; any other type leaves the hex's previous
            // image in place.
            if(meteoroid.getTypeNum() == 1) {
                v.setImageResource(R.drawable.meteor_blue);
            } else if(meteoroid.getTypeNum() == 2) {
                v.setImageResource(R.drawable.meteor_red);
            } else if(meteoroid.getTypeNum() == 3) {
                v.setImageResource(R.drawable.meteor_yellow);
            } else if(meteoroid.getTypeNum() == 4) {
                v.setImageResource(R.drawable.meteor_orange);
            } else if(meteoroid.getTypeNum() == 5) {
                v.setImageResource(R.drawable.meteor_green);
            }
        }
        // Runs once per sector hex, so each of the 61 positions is tested for the course-plot
        // indicator.
        checkCoursePlot(xx, yy, v);
    }

    /**
     * Starts one meteoroid read per sector hex. The 61 offsets are exactly those where |x|, |y|
     * and |x - y| are all at most 4. mX and mY are stored first because every read builds its key
     * from them.
     */
    public void scanForMeteoroids(int x, int y) {
        mX = x;
        mY = y;
        scanHexForMeteoroid(-4, -4, findViewById(R.id.iv_object_hex_S400));
        scanHexForMeteoroid(-4, -3, findViewById(R.id.iv_object_hex_S3W1));
        scanHexForMeteoroid(-4, -2, findViewById(R.id.iv_object_hex_S3W2));
        scanHexForMeteoroid(-4, -1, findViewById(R.id.iv_object_hex_S2W3));
        scanHexForMeteoroid(-4, 0, findViewById(R.id.iv_object_hex_S2W4));
        scanHexForMeteoroid(-3, -4, findViewById(R.id.iv_object_hex_S3E1));
        scanHexForMeteoroid(-3, -3, findViewById(R.id.iv_object_hex_S300));
        scanHexForMeteoroid(-3, -2, findViewById(R.id.iv_object_hex_S2W1));
        scanHexForMeteoroid(-3, -1, findViewById(R.id.iv_object_hex_S2W2));
        scanHexForMeteoroid(-3, 0, findViewById(R.id.iv_object_hex_S1W3));
        scanHexForMeteoroid(-3, 1, findViewById(R.id.iv_object_hex_S1W4));
        scanHexForMeteoroid(-2, -4, findViewById(R.id.iv_object_hex_S3E2));
        scanHexForMeteoroid(-2, -3, findViewById(R.id.iv_object_hex_S2E1));
        scanHexForMeteoroid(-2, -2, findViewById(R.id.iv_object_hex_S200));
        scanHexForMeteoroid(-2, -1, findViewById(R.id.iv_object_hex_S1W1));
        scanHexForMeteoroid(-2, 0, findViewById(R.id.iv_object_hex_S1W2));
        scanHexForMeteoroid(-2, 1, findViewById(R.id.iv_object_hex_00W3));
        scanHexForMeteoroid(-2, 2, findViewById(R.id.iv_object_hex_00W4));
        scanHexForMeteoroid(-1, -4, findViewById(R.id.iv_object_hex_S2E3));
        scanHexForMeteoroid(-1, -3, findViewById(R.id.iv_object_hex_S2E2));
        scanHexForMeteoroid(-1, -2, findViewById(R.id.iv_object_hex_S1E1));
        scanHexForMeteoroid(-1, -1, findViewById(R.id.iv_object_hex_S100));
        scanHexForMeteoroid(-1, 0, findViewById(R.id.iv_object_hex_00W1));
        scanHexForMeteoroid(-1, 1, findViewById(R.id.iv_object_hex_00W2));
        scanHexForMeteoroid(-1, 2, findViewById(R.id.iv_object_hex_N1W3));
        scanHexForMeteoroid(-1, 3, findViewById(R.id.iv_object_hex_N1W4));
        scanHexForMeteoroid(0, -4, findViewById(R.id.iv_object_hex_S2E4));
        scanHexForMeteoroid(0, -3, findViewById(R.id.iv_object_hex_S1E3));
        scanHexForMeteoroid(0, -2, findViewById(R.id.iv_object_hex_S1E2));
        scanHexForMeteoroid(0, -1, findViewById(R.id.iv_object_hex_00E1));
        scanHexForMeteoroid(0, 0, findViewById(R.id.iv_object_hex_0000));
        scanHexForMeteoroid(0, 1, findViewById(R.id.iv_object_hex_N1W1));
        scanHexForMeteoroid(0, 2, findViewById(R.id.iv_object_hex_N1W2));
        scanHexForMeteoroid(0, 3, findViewById(R.id.iv_object_hex_N2W3));
        scanHexForMeteoroid(0, 4, findViewById(R.id.iv_object_hex_N2W4));
        scanHexForMeteoroid(1, -3, findViewById(R.id.iv_object_hex_S1E4));
        scanHexForMeteoroid(1, -2, findViewById(R.id.iv_object_hex_00E3));
        scanHexForMeteoroid(1, -1, findViewById(R.id.iv_object_hex_00E2));
        scanHexForMeteoroid(1, 0, findViewById(R.id.iv_object_hex_N1E1));
        scanHexForMeteoroid(1, 1, findViewById(R.id.iv_object_hex_N100));
        scanHexForMeteoroid(1, 2, findViewById(R.id.iv_object_hex_N2W1));
        scanHexForMeteoroid(1, 3, findViewById(R.id.iv_object_hex_N2W2));
        scanHexForMeteoroid(1, 4, findViewById(R.id.iv_object_hex_N3W3));
        scanHexForMeteoroid(2, -2, findViewById(R.id.iv_object_hex_00E4));
        scanHexForMeteoroid(2, -1, findViewById(R.id.iv_object_hex_N1E3));
        scanHexForMeteoroid(2, 0, findViewById(R.id.iv_object_hex_N1E2));
        scanHexForMeteoroid(2, 1, findViewById(R.id.iv_object_hex_N2E1));
        scanHexForMeteoroid(2, 2, findViewById(R.id.iv_object_hex_N200));
        scanHexForMeteoroid(2, 3, findViewById(R.id.iv_object_hex_N3W1));
        scanHexForMeteoroid(2, 4, findViewById(R.id.iv_object_hex_N3W2));
        scanHexForMeteoroid(3, -1, findViewById(R.id.iv_object_hex_N1E4));
        scanHexForMeteoroid(3, 0, findViewById(R.id.iv_object_hex_N2E3));
        scanHexForMeteoroid(3, 1, findViewById(R.id.iv_object_hex_N2E2));
        scanHexForMeteoroid(3, 2, findViewById(R.id.iv_object_hex_N3E1));
        scanHexForMeteoroid(3, 3, findViewById(R.id.iv_object_hex_N300));
        scanHexForMeteoroid(3, 4, findViewById(R.id.iv_object_hex_N4W1));
        scanHexForMeteoroid(4, 0, findViewById(R.id.iv_object_hex_N2E4));
        scanHexForMeteoroid(4, 1, findViewById(R.id.iv_object_hex_N3E3));
        scanHexForMeteoroid(4, 2, findViewById(R.id.iv_object_hex_N3E2));
        scanHexForMeteoroid(4, 3, findViewById(R.id.iv_object_hex_N4E1));
        scanHexForMeteoroid(4, 4, findViewById(R.id.iv_object_hex_N400));
    }

    /**
     * Places the destination indicator relative to hex offset (x, y): inside the sector it sits on
     * the destination hex, and outside the sector on the edge hex facing it. The distance is also
     * written into the course-plot button on every call.
     */
    public void checkCoursePlot(int x, int y, ImageView v) {

        if (!mVessel.isCoursePlot()) { // if the vessel has not set a course plot
            mTvCoursePlotButton.setText(" - - - ");
            return;
        }

        if (mVessel.getCoursePlotDest().equals("")) { // if the vessel has a manual entry for a destination
            plotCourse();
        } else {
            updateCosmicBodyPlotCourse();
        }

        int destX, destY;

        destX = mVessel.getDestX();
        destY = mVessel.getDestY();

        // Offset from the vessel to the destination, in the same axes as the hex offsets.
        int dx = destX - mVessel.getX();
        int dy = destY - mVessel.getY();

        int dist = getDistance(dx, dy);
        // getIdentifier returns 0 when no drawable named dest_hex exists.
        int icon = getResources().getIdentifier("dest_hex", "drawable", "com.mellazo.sagaspace");

        mTvCoursePlotButton.setText(dist + "");

        if (dist <= 4) { // if destination is within scan range
            if (dx == x && dy == y) { // if this hex contains the destination
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                mCoursePlotView.setLayoutParams(params);
                mCoursePlotView.setImageResource(icon);
            }

        } else {
            // Outside the sector, the offset's direction picks one of the 24 outer-ring hexes, a
            // different one for each condition. Axis directions and dx == dy reach the corners
            // such as (4,0) and (4,4); dx == -dy and the slope-2 and slope-1/2 lines reach hexes
            // such as (-2,2), (2,4) and (4,2); the wedges between them use the rest. For example,
            // dx 10, dy 0 marks (4,0); dx 6, dy 3 marks (4,2); dx -5, dy 5 marks (-2,2).
            RelativeLayout.LayoutParams params;

            // mark the edge hex that points toward the destination
            if ((dx == 0 && dy > 0 && x == 0 && y == 4)
                || (dx == 0 && dy < 0 && x == 0 && y == -4)
                || (dx < 0 && dy == 0 && x == -4 && y == 0)
                || (dx > 0 && dy == 0 && x == 4 && y == 0)
                || (dx == dy && dy > 0 && x == 4 && y == 4)
                || (dx == dy && dy < 0 && x == -4 && y == -4)
                || (dx == -dy && dy > 0 && x == -2 && y == 2)
                || (dx == -dy && dy < 0 && x == 2 && y == -2)
                || (dy == 2 * dx && dx > 0 && dy > 0 && x == 2 && y == 4)
                || (dy == 2 * dx && dx < 0 && dy < 0 && x == -2 && y == -4)
                || (dx == 2 * dy && dx > 0 && dy > 0 && x == 4 && y == 2)
                || (dx == 2 * dy && dx < 0 && dy < 0 && x == -4 && y == -2)
                || (dy > -dx && dy > 0 && dx < 0 && x == -1 && y == 3)
                || (dx < -dy && dx < 0 && dy > 0 && x == -3 && y == 1)
                || (dx > -dy && dx > 0 && dy < 0 && x == 3 && y == -1)
                || (dy < -dx && dy < 0 && dx > 0 && x == 1 && y == -3)
                || (dx < 2 * dy && dy < dx && x == 4 && y == 3)
                || (dx > 2 * dy && dx < dy && x == -4 && y == -3)
                || (dy < 2 * dx && dx < dy && x == 3 && y == 4)
                || (dy > 2 * dx && dy < dx && x == -3 && y == -4)
                || (dx > 2 * dy && dy < 2 * dx && dy > 0 && dx > 0 && x == 4 && y == 1)
                || (dy > 2 * dx && dx < 2 * dy && dy > 0 && dx > 0 && x == 1 && y == 4)
                || (dy > 2 * dx && dx < 2 * dy && dy < 0 && dx < 0 && x == -4 && y == -1)
                || (dy < 2 * dx && dx > 2 * dy && dy < 0 && dx < 0 && x == -1 && y == -4)
                ) {
                // The indicator shares the hex's own params object, so it lands at exactly the
                // same spot.
                params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                mCoursePlotView.setLayoutParams(params);
                mCoursePlotView.setImageResource(icon);
            }
        } // end else
        ViewGroup parent = (ViewGroup)v.getParent();
        if (parent != null) {  // put the course plot indicator behind the object hexes
            parent.removeView(mCoursePlotView);
            parent.addView(mCoursePlotView, 0);
        }
    }

    /**
     * Opens the course-plot panel in one of two modes, and the text of tv_cp_enter records the
     * mode for clickButtonCpEnter. With no plot it is "enter" and the coordinate fields show; with
     * a plot it is "hyperspace" and the destination and jump cost show.
     */
    public void clickBtnCoursePlot(View view) {
        playMenuSelect();
        mRlManualCoursePlotEntry.setVisibility(View.VISIBLE);
        if (!mVessel.isCoursePlot()) { // if the vessel has not set a destination
            findViewById(R.id.btn_cp_clear).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_cp_clear).setVisibility(View.INVISIBLE);
            mEtYCoordEntry.setVisibility(View.VISIBLE);
            mEtXCoordEntry.setVisibility(View.VISIBLE);
            mTvXCoord.setVisibility(View.INVISIBLE);
            mTvYCoord.setVisibility(View.INVISIBLE);
            mTvHyperdriveCosts.setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.tv_cp_enter)).setText("enter");
        } else {
            findViewById(R.id.btn_cp_clear).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_cp_clear).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_cp_enter)).setText("hyperspace");
            mEtYCoordEntry.setVisibility(View.INVISIBLE);
            mEtXCoordEntry.setVisibility(View.INVISIBLE);
            mTvXCoord.setVisibility(View.VISIBLE);
            mTvXCoord.setText("X: " + mVessel.getDestX());
            mTvYCoord.setVisibility(View.VISIBLE);
            mTvYCoord.setText("Y: " + mVessel.getDestY());
            mTvHyperdriveCosts.setVisibility(View.VISIBLE);
            // Both hyperdrive stats at or below zero means no hyperdrive; either one above zero
            // allows a quote.
            if (mVessel.getHEE() <= 0 && mVessel.getHTE() <= 0) {
                String hyperdriveCosts = "- no hyperdrive on vessel -";
                mTvHyperdriveCosts.setText(hyperdriveCosts);
            } else {
                int dist = getDistance(mVessel.getDestX() - mVessel.getX(), mVessel.getDestY() - mVessel.getY());
                // Uses the same formulas as engageHyperspace, so the quote matches the charge.
                // Turns are distance plus size, divided by 1 plus 5% per HTE point; for example,
                // dist 40, SIZ 20 and HTE 4 give 60 * 100 / 120 = 50.
                int hyperjumpTurns = (dist + mVessel.getSIZ()) * 100 / (100 + mVessel.getHTE() * 5);
                // Energy grows with the square of distance and truncates at each division: dist
                // 40, HEE 4 and SIZ 20 give 1600 / 20 = 80, then 8000 / 120 = 66, plus 20 = 86.
                long hyperjumpEnergy = dist * dist / 20L * 100L / (100 + mVessel.getHEE() * 5) + mVessel.getSIZ();
                String hyperdriveCosts = "hyperjump: " + hyperjumpTurns + " turns / " + hyperjumpEnergy + " energy";
                mTvHyperdriveCosts.setText(hyperdriveCosts);
            }
        }

    }

    public void clickButtonCpClear(View view) {
        // Clears the plot and closes the panel; removeCoursePlot also reloads the screen.
        playConfirmSelect();
        removeCoursePlot();
        mRlManualCoursePlotEntry.setVisibility(View.INVISIBLE);
    }

    private void removeCoursePlot() {
        // Only the flag is cleared; the stored destination coordinates stay on the vessel, and
        // checkCoursePlot stops drawing once the flag is false.
        mVessel.setCoursePlot(false);
        vesselRef.child(mVessel.getID()).setValue(mVessel);
        ssToast("course plot removed");
        mCoursePlotView.setVisibility(View.GONE);
        mTvCoursePlotButton.setText(" - - - ");
        setScreen();
    }

    private void plotCourse() {
    }

    private void updateCosmicBodyPlotCourse() {
    }

    /**
     * Reads the meteoroid node under the hex's absolute coordinates; mX + x is summed as ints
     * before concatenation starts, while mY + y needs its parentheses. For example, mX 10, mY -3
     * and offset (2,1) read "12_-2". A hex with no stored meteoroid is still painted, using a new
     * empty Meteoroid.
     */
    public void scanHexForMeteoroid(int x, int y, View view) {

        final ImageView hexView = (ImageView)view;

        meteoroidsRef.child(mX+x + "_" + (mY+y)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Meteoroid meteoroid;

                if (dataSnapshot.exists()) {
                    meteoroid = dataSnapshot.getValue(Meteoroid.class);
                } else {
                    meteoroid = new Meteoroid();
                }
                // Passes on the offsets, not the absolute position, because activateMeteoroidIcon
                // and checkCoursePlot both work in offsets.
                activateMeteoroidIcon(meteoroid, hexView, x, y);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Hides the neutral-ship indicator on all 61 sector hexes; the id list mirrors
     * checkForNeutralShips and must be kept in step with it.
     */
    public void clearShipIndicators() {
        findViewById(R.id.shipNeutHexS400).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS3W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS3W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2W4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS3E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS300).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1W4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS3E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS200).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00W4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS100).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1W4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS2E4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex0000).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2W4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexS1E4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN100).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3W3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHex00E4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN200).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3W2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN1E4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN300).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN4W1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN2E4).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3E3).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN3E2).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN4E1).setVisibility(View.INVISIBLE);
        findViewById(R.id.shipNeutHexN400).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the indicator at the other vessel's offset from mVessel. Offsets outside the hex
     * sector, such as (4,-4), which checkForShips' square filter still admits, match no branch and
     * show nothing.
     */
    public void checkForNeutralShips(Vessel vessel) {
        int ox = vessel.getX() - mVessel.getX();
        int oy = vessel.getY() - mVessel.getY();
        if (ox == -4 && oy == -4) findViewById(R.id.shipNeutHexS400).setVisibility(View.VISIBLE);
        if (ox == -4 && oy == -3) findViewById(R.id.shipNeutHexS3W1).setVisibility(View.VISIBLE);
        if (ox == -4 && oy == -2) findViewById(R.id.shipNeutHexS3W2).setVisibility(View.VISIBLE);
        if (ox == -4 && oy == -1) findViewById(R.id.shipNeutHexS2W3).setVisibility(View.VISIBLE);
        if (ox == -4 && oy == 0) findViewById(R.id.shipNeutHexS2W4).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == -4) findViewById(R.id.shipNeutHexS3E1).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == -3) findViewById(R.id.shipNeutHexS300).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == -2) findViewById(R.id.shipNeutHexS2W1).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == -1) findViewById(R.id.shipNeutHexS2W2).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == 0) findViewById(R.id.shipNeutHexS1W3).setVisibility(View.VISIBLE);
        if (ox == -3 && oy == 1) findViewById(R.id.shipNeutHexS1W4).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == -4) findViewById(R.id.shipNeutHexS3E2).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == -3) findViewById(R.id.shipNeutHexS2E1).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == -2) findViewById(R.id.shipNeutHexS200).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == -1) findViewById(R.id.shipNeutHexS1W1).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == 0) findViewById(R.id.shipNeutHexS1W2).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == 1) findViewById(R.id.shipNeutHex00W3).setVisibility(View.VISIBLE);
        if (ox == -2 && oy == 2) findViewById(R.id.shipNeutHex00W4).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == -4) findViewById(R.id.shipNeutHexS2E3).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == -3) findViewById(R.id.shipNeutHexS2E2).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == -2) findViewById(R.id.shipNeutHexS1E1).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == -1) findViewById(R.id.shipNeutHexS100).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == 0) findViewById(R.id.shipNeutHex00W1).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == 1) findViewById(R.id.shipNeutHex00W2).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == 2) findViewById(R.id.shipNeutHexN1W3).setVisibility(View.VISIBLE);
        if (ox == -1 && oy == 3) findViewById(R.id.shipNeutHexN1W4).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == -4) findViewById(R.id.shipNeutHexS2E4).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == -3) findViewById(R.id.shipNeutHexS1E3).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == -2) findViewById(R.id.shipNeutHexS1E2).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == -1) findViewById(R.id.shipNeutHex00E1).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == 0) findViewById(R.id.shipNeutHex0000).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == 1) findViewById(R.id.shipNeutHexN1W1).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == 2) findViewById(R.id.shipNeutHexN1W2).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == 3) findViewById(R.id.shipNeutHexN2W3).setVisibility(View.VISIBLE);
        if (ox == 0 && oy == 4) findViewById(R.id.shipNeutHexN2W4).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == -3) findViewById(R.id.shipNeutHexS1E4).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == -2) findViewById(R.id.shipNeutHex00E3).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == -1) findViewById(R.id.shipNeutHex00E2).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == 0) findViewById(R.id.shipNeutHexN1E1).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == 1) findViewById(R.id.shipNeutHexN100).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == 2) findViewById(R.id.shipNeutHexN2W1).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == 3) findViewById(R.id.shipNeutHexN2W2).setVisibility(View.VISIBLE);
        if (ox == 1 && oy == 4) findViewById(R.id.shipNeutHexN3W3).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == -2) findViewById(R.id.shipNeutHex00E4).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == -1) findViewById(R.id.shipNeutHexN1E3).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == 0) findViewById(R.id.shipNeutHexN1E2).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == 1) findViewById(R.id.shipNeutHexN2E1).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == 2) findViewById(R.id.shipNeutHexN200).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == 3) findViewById(R.id.shipNeutHexN3W1).setVisibility(View.VISIBLE);
        if (ox == 2 && oy == 4) findViewById(R.id.shipNeutHexN3W2).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == -1) findViewById(R.id.shipNeutHexN1E4).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == 0) findViewById(R.id.shipNeutHexN2E3).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == 1) findViewById(R.id.shipNeutHexN2E2).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == 2) findViewById(R.id.shipNeutHexN3E1).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == 3) findViewById(R.id.shipNeutHexN300).setVisibility(View.VISIBLE);
        if (ox == 3 && oy == 4) findViewById(R.id.shipNeutHexN4W1).setVisibility(View.VISIBLE);
        if (ox == 4 && oy == 0) findViewById(R.id.shipNeutHexN2E4).setVisibility(View.VISIBLE);
        if (ox == 4 && oy == 1) findViewById(R.id.shipNeutHexN3E3).setVisibility(View.VISIBLE);
        if (ox == 4 && oy == 2) findViewById(R.id.shipNeutHexN3E2).setVisibility(View.VISIBLE);
        if (ox == 4 && oy == 3) findViewById(R.id.shipNeutHexN4E1).setVisibility(View.VISIBLE);
        if (ox == 4 && oy == 4) findViewById(R.id.shipNeutHexN400).setVisibility(View.VISIBLE);
    }

    /**
     * Maps absolute coordinates to the sector's object hex using the same offset-to-view table as
     * scanForMeteoroids. It returns null for anything outside the sector, including square corners
     * such as (-4,4), and callers skip those.
     */
    private ImageView getHexView(int x, int y) {

            int ox = x - mVessel.getX();
            int oy = y - mVessel.getY();
            if (ox == -4 && oy == -4) return findViewById(R.id.iv_object_hex_S400);
            if (ox == -4 && oy == -3) return findViewById(R.id.iv_object_hex_S3W1);
            if (ox == -4 && oy == -2) return findViewById(R.id.iv_object_hex_S3W2);
            if (ox == -4 && oy == -1) return findViewById(R.id.iv_object_hex_S2W3);
            if (ox == -4 && oy == 0) return findViewById(R.id.iv_object_hex_S2W4);
            if (ox == -3 && oy == -4) return findViewById(R.id.iv_object_hex_S3E1);
            if (ox == -3 && oy == -3) return findViewById(R.id.iv_object_hex_S300);
            if (ox == -3 && oy == -2) return findViewById(R.id.iv_object_hex_S2W1);
            if (ox == -3 && oy == -1) return findViewById(R.id.iv_object_hex_S2W2);
            if (ox == -3 && oy == 0) return findViewById(R.id.iv_object_hex_S1W3);
            if (ox == -3 && oy == 1) return findViewById(R.id.iv_object_hex_S1W4);
            if (ox == -2 && oy == -4) return findViewById(R.id.iv_object_hex_S3E2);
            if (ox == -2 && oy == -3) return findViewById(R.id.iv_object_hex_S2E1);
            if (ox == -2 && oy == -2) return findViewById(R.id.iv_object_hex_S200);
            if (ox == -2 && oy == -1) return findViewById(R.id.iv_object_hex_S1W1);
            if (ox == -2 && oy == 0) return findViewById(R.id.iv_object_hex_S1W2);
            if (ox == -2 && oy == 1) return findViewById(R.id.iv_object_hex_00W3);
            if (ox == -2 && oy == 2) return findViewById(R.id.iv_object_hex_00W4);
            if (ox == -1 && oy == -4) return findViewById(R.id.iv_object_hex_S2E3);
            if (ox == -1 && oy == -3) return findViewById(R.id.iv_object_hex_S2E2);
            if (ox == -1 && oy == -2) return findViewById(R.id.iv_object_hex_S1E1);
            if (ox == -1 && oy == -1) return findViewById(R.id.iv_object_hex_S100);
            if (ox == -1 && oy == 0) return findViewById(R.id.iv_object_hex_00W1);
            if (ox == -1 && oy == 1) return findViewById(R.id.iv_object_hex_00W2);
            if (ox == -1 && oy == 2) return findViewById(R.id.iv_object_hex_N1W3);
            if (ox == -1 && oy == 3) return findViewById(R.id.iv_object_hex_N1W4);
            if (ox == 0 && oy == -4) return findViewById(R.id.iv_object_hex_S2E4);
            if (ox == 0 && oy == -3) return findViewById(R.id.iv_object_hex_S1E3);
            if (ox == 0 && oy == -2) return findViewById(R.id.iv_object_hex_S1E2);
            if (ox == 0 && oy == -1) return findViewById(R.id.iv_object_hex_00E1);
            if (ox == 0 && oy == 0) return findViewById(R.id.iv_object_hex_0000);
            if (ox == 0 && oy == 1) return findViewById(R.id.iv_object_hex_N1W1);
            if (ox == 0 && oy == 2) return findViewById(R.id.iv_object_hex_N1W2);
            if (ox == 0 && oy == 3) return findViewById(R.id.iv_object_hex_N2W3);
            if (ox == 0 && oy == 4) return findViewById(R.id.iv_object_hex_N2W4);
            if (ox == 1 && oy == -3) return findViewById(R.id.iv_object_hex_S1E4);
            if (ox == 1 && oy == -2) return findViewById(R.id.iv_object_hex_00E3);
            if (ox == 1 && oy == -1) return findViewById(R.id.iv_object_hex_00E2);
            if (ox == 1 && oy == 0) return findViewById(R.id.iv_object_hex_N1E1);
            if (ox == 1 && oy == 1) return findViewById(R.id.iv_object_hex_N100);
            if (ox == 1 && oy == 2) return findViewById(R.id.iv_object_hex_N2W1);
            if (ox == 1 && oy == 3) return findViewById(R.id.iv_object_hex_N2W2);
            if (ox == 1 && oy == 4) return findViewById(R.id.iv_object_hex_N3W3);
            if (ox == 2 && oy == -2) return findViewById(R.id.iv_object_hex_00E4);
            if (ox == 2 && oy == -1) return findViewById(R.id.iv_object_hex_N1E3);
            if (ox == 2 && oy == 0) return findViewById(R.id.iv_object_hex_N1E2);
            if (ox == 2 && oy == 1) return findViewById(R.id.iv_object_hex_N2E1);
            if (ox == 2 && oy == 2) return findViewById(R.id.iv_object_hex_N200);
            if (ox == 2 && oy == 3) return findViewById(R.id.iv_object_hex_N3W1);
            if (ox == 2 && oy == 4) return findViewById(R.id.iv_object_hex_N3W2);
            if (ox == 3 && oy == -1) return findViewById(R.id.iv_object_hex_N1E4);
            if (ox == 3 && oy == 0) return findViewById(R.id.iv_object_hex_N2E3);
            if (ox == 3 && oy == 1) return findViewById(R.id.iv_object_hex_N2E2);
            if (ox == 3 && oy == 2) return findViewById(R.id.iv_object_hex_N3E1);
            if (ox == 3 && oy == 3) return findViewById(R.id.iv_object_hex_N300);
            if (ox == 3 && oy == 4) return findViewById(R.id.iv_object_hex_N4W1);
            if (ox == 4 && oy == 0) return findViewById(R.id.iv_object_hex_N2E4);
            if (ox == 4 && oy == 1) return findViewById(R.id.iv_object_hex_N3E3);
            if (ox == 4 && oy == 2) return findViewById(R.id.iv_object_hex_N3E2);
            if (ox == 4 && oy == 3) return findViewById(R.id.iv_object_hex_N4E1);
            if (ox == 4 && oy == 4) return findViewById(R.id.iv_object_hex_N400);
            return null;
    }

    /**
     * Draws a cosmic body on the object hex at its position, using the drawable named by its ID,
     * with its stored size and margins converted from the WIDTH x HEIGHT layout to the real
     * screen.
     */
    public void placeCosmicBody(CosmicBody cb) {

        ImageView hexView = getHexView(cb.getX(), cb.getY());
        if (hexView != null) {
            String resourceName = cb.getID();
            int resourceID = getResources().getIdentifier(resourceName, "drawable", "com.mellazo.sagaspace");
            hexView.setImageResource(resourceID);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hexView.getLayoutParams();
            // For example, a stored width of 540 on a 1440-pixel-wide screen gives 540 * 1440 /
            // 1080 = 720 pixels; multiplying first means the integer division truncates only once.
            params.width = (cb.getWidth() * mScreenWidth) / WIDTH;
            params.height = (cb.getHeight() * mScreenHeight) / HEIGHT;
            params.leftMargin = (cb.getLeftMargin() * mScreenWidth) / WIDTH;
            params.topMargin = (cb.getTopMargin() * mScreenHeight) / HEIGHT;
            // Bottom and right margins use the view's current measured size, which is 0 before the
            // view's first layout.
            params.bottomMargin = mScreenHeight - (params.topMargin - hexView.getHeight());
            params.rightMargin = mScreenWidth - (params.leftMargin - hexView.getWidth());
            hexView.setLayoutParams(params);
            sendViewToBack(hexView); // put the body behind the other views
            hexView.setVisibility(View.VISIBLE);
            // Recorded so clearAllViews hides it at the next refresh.
            mTempViews.add(hexView);
        }
    }

    /**
     * Re-adding the child at index 0 makes its parent draw it first, under its siblings; a view
     * without a parent is left alone.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (parent != null) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    /**
     * The query can range-filter only one child, so vessels are fetched by x within [x - 4, x +
     * 4], and the y range and the player's own vessel are filtered out here in the callback.
     */
    public void checkForShips(int x, int y) {
        int minX = x - 4;
        int maxX = x + 4;

        mQueryLook = vesselRef.orderByChild("x").startAt(minX).endAt(maxX);
        mQueryLook.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Vessel vessel = data.getValue(Vessel.class);
                    if ((vessel.getY() >= mVessel.getY() - 4) && (vessel.getY() <= mVessel.getY() + 4)
                            && !Objects.equals(vessel.getID(), mVessel.getID())) {
                        checkForNeutralShips(vessel);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same x-range read and y filter as checkForShips; placeMegaMeteor then drops anything outside
     * the hex sector.
     */
    private void checkForMegaMeteoroids() {
        int minX = mVessel.getX() - 4;
        int maxX = mVessel.getX() + 4;

        megaMeteorsRef.orderByChild("x").startAt(minX).endAt(maxX).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    MegaMeteor megaMeteor = data.getValue(MegaMeteor.class);
                    if ((megaMeteor.getY() >= mVessel.getY() - 4) && (megaMeteor.getY() <= mVessel.getY() + 4)) {
                        placeMegaMeteor(megaMeteor);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The image name is "mega_" plus the type; unlike placeCosmicBody, the hex keeps its current
     * size and position.
     */
    private void placeMegaMeteor(MegaMeteor megaMeteor) {
        ImageView hexView = getHexView(megaMeteor.getX(), megaMeteor.getY());
        if (hexView != null) {
            hexView.setVisibility(View.VISIBLE);
            String resourceName = "mega_" + megaMeteor.getType();
            int resourceID = getResources().getIdentifier(resourceName, "drawable", "com.mellazo.sagaspace");
            hexView.setImageResource(resourceID);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hexView.getLayoutParams();
            mTempViews.add(hexView);
        }
    }

    /**
     * Uses the same x-range read and y filter as checkForShips; every body inside the square goes
     * to placeCosmicBody, which drops those outside the hex sector.
     */
    public void checkForCosmicBodies(int x, int y) {
        int minX = x - 4;
        int maxX = x + 4;

        cosmicBodiesRef.orderByChild("x").startAt(minX).endAt(maxX).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    CosmicBody cb = data.getValue(CosmicBody.class);
                    if ((cb.getY() >= mVessel.getY() - 4) && (cb.getY() <= mVessel.getY() + 4)) {
                        placeCosmicBody(cb);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void clickBtn0000(View view) {
        // Reselecting the centre shows the area-scan option instead of move; like every hex
        // handler, it is ignored until the previous quick scan finishes.
        if(mQSFlag) {
            targetX = 0;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex0000));
        }
    }

    public void clickBtnN100(View view) {
        // Each hex handler stores its offset in targetX/targetY before scanning, because
        // clickBtnMove and onItemClick later read it; for example, a vessel at (10,5) scans (11,6)
        // here.
        if(mQSFlag) {
            targetX = 1;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN100));
        }
    }

    public void clickBtnN1E1(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1E1));
        }
    }

    public void clickBtnS100(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS100));
        }
    }

    /**
     * Offsets reach up to 4 along each line; with the vessel at (10,5), this handler scans (12,7).
     */
    public void clickBtnN200(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN200));
        }
    }
    public void clickBtnN300(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN300));
        }
    }
    public void clickBtnN400(View view) {
        if(mQSFlag) {
            targetX = 4;
            targetY = 4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN400));
        }
    }
    public void clickBtnS200(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS200));
        }
    }
    public void clickBtnS300(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS300));
        }
    }
    public void clickBtnS400(View view) {
        if(mQSFlag) {
            targetX = -4;
            targetY = -4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS400));
        }
    }

    /**
     * Offset (2,1); a move here costs mTurnsPerJump like any other hex, regardless of how far away
     * it is.
     */
    public void clickBtnN2E1(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2E1));
        }
    }
    public void clickBtnN3E1(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3E1));
        }
    }
    public void clickBtnN4E1(View view) {
        if(mQSFlag) {
            targetX = 4;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN4E1));
        }
    }
    /**
     * Offset (0,-1); with the vessel at (10,5), this handler scans (10,4).
     */
    public void clickBtn00E1(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00E1));
        }
    }

    public void clickBtnS1E1(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1E1));
        }
    }
    public void clickBtnS2E1(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2E1));
        }
    }
    public void clickBtnS3E1(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = -4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS3E1));
		}
    }
    /**
     * Offset (1,-1) sits on the x - y = 2 line; offsets as far as |x - y| = 4 are used by other
     * handlers.
     */
    public void clickBtn00E2(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00E2));
        }
    }

    public void clickBtnN1E2(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1E2));
        }
    }
    public void clickBtnN2E2(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2E2));
        }
    }
    public void clickBtnN3E2(View view) {
        if(mQSFlag) {
            targetX = 4;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3E2));
        }
    }
    public void clickBtnS1E2(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1E2));
        }
    }
    public void clickBtnS2E2(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2E2));
        }
    }
    public void clickBtnS3E2(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = -4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS3E2));
        }
    }

    public void clickBtn00E3(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00E3));
        }
    }
    public void clickBtnN1E3(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1E3));
        }
    }
    public void clickBtnN2E3(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2E3));        }
    }
    public void clickBtnN3E3(View view) {
        if(mQSFlag) {
            targetX = 4;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3E3));
        }
    }
    public void clickBtnS1E3(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1E3));
        }
    }
    public void clickBtnS2E3(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = -4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2E3));
        }
    }

    /**
     * Offset (2,-2) is on the edge of the sector, where |x - y| reaches 4.
     */
    public void clickBtn00E4(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00E4));
        }
    }
    public void clickBtnN1E4(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1E4));
        }
    }
    public void clickBtnN2E4(View view) {
        if(mQSFlag) {
            targetX = 4;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2E4));
            }
    }
    public void clickBtnS1E4(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1E4));
        }
    }
    public void clickBtnS2E4(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = -4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2E4));
        }
    }

    /**
     * Offset (-1,0); a move from (10,5) would target (9,5).
     */
    public void clickBtn00W1(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00W1));
        }
    }
    public void clickBtnN1W1(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1W1));
        }
    }
    public void clickBtnN2W1(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2W1));
        }
    }
    public void clickBtnN3W1(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3W1));
        }
    }
    public void clickBtnN4W1(View view) {
        if(mQSFlag) {
            targetX = 3;
            targetY = 4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN4W1));
        }
    }
    public void clickBtnS1W1(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1W1));
        }
    }
    public void clickBtnS2W1(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2W1));
        }
    }
    public void clickBtnS3W1(View view) {
        if(mQSFlag) {
            targetX = -4;
            targetY = -3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS3W1));
        }
    }

    public void clickBtn00W2(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00W2));
        }
    }
    public void clickBtnN1W2(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1W2));
        }
    }
    public void clickBtnN2W2(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2W2));
        }
    }
    public void clickBtnN3W2(View view) {
        if(mQSFlag) {
            targetX = 2;
            targetY = 4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3W2));
        }
    }
    public void clickBtnS1W2(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1W2));
        }
    }
    public void clickBtnS2W2(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2W2));
        }
    }
    public void clickBtnS3W2(View view) {
        if(mQSFlag) {
            targetX = -4;
            targetY = -2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS3W2));
        }
    }

    public void clickBtn00W3(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00W3));
        }
    }
    public void clickBtnN1W3(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1W3));
        }
    }
    public void clickBtnN2W3(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2W3));
        }
    }
    public void clickBtnN3W3(View view) {
        if(mQSFlag) {
            targetX = 1;
            targetY = 4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN3W3));
        }
    }
    public void clickBtnS1W3(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1W3));
        }
    }
    public void clickBtnS2W3(View view) {
        if(mQSFlag) {
            targetX = -4;
            targetY = -1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2W3));
        }
    }
    /**
     * Offset (-2,2), the edge hex that checkCoursePlot also marks for destinations along dx ==
     * -dy.
     */
    public void clickBtn00W4(View view) {
        if(mQSFlag) {
            targetX = -2;
            targetY = 2;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHex00W4));
        }
    }
    public void clickBtnN1W4(View view) {
        if(mQSFlag) {
            targetX = -1;
            targetY = 3;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN1W4));
        }
    }
    public void clickBtnN2W4(View view) {
        if(mQSFlag) {
            targetX = 0;
            targetY = 4;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexN2W4));
        }
    }
    public void clickBtnS1W4(View view) {
        if(mQSFlag) {
            targetX = -3;
            targetY = 1;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS1W4));
        }
    }
    /**
     * Offset (-4,0), a sector corner also used for destinations straight along negative x.
     */
    public void clickBtnS2W4(View view) {
        if(mQSFlag) {
            targetX = -4;
            targetY = 0;
            quickScan(targetX, targetY, findViewById(R.id.quickScanHexS2W4));
        }
    }

    public void clickButtonNewMessage(View view) {
        // Opens CommsScreen with name "."; clickButtonAttackIndicator opens the same screen with
        // "lg" instead.
        playMenuSelect();
        Intent i;
        Bundle b;
        i = new Intent(NavScreen.this, CommsScreen.class);
        i.putExtra("name", ".");
        b = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(i, b);
        finish();
    }

    /**
     * One unread message is enough to show the button, so the loop stops at the first one found.
     */
    public void checkForNewMessages() {
        gameMessagesRef.orderByChild("toPlayerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    GameMessage gm = data.getValue(GameMessage.class);
                    if (gm.getGameMessageStatus().equals("unread")) {
                        findViewById(R.id.btnNewMessage).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * limitToFirst(1) fetches at most one invite because only existence matters; the indicator is
     * never hidden here.
     */
    public void checkForInvites() {
        factionInvitesRef.orderByChild("toPlayerId").equalTo(mPlayer.getPlayerId()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    findViewById(R.id.btnInviteIndicator).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void clickButtonAttackIndicator(View view) {
        playMenuSelect();
        Intent i;
        Bundle b;
        i = new Intent(NavScreen.this, CommsScreen.class);
        i.putExtra("name", "lg");
        b = ActivityOptionsCompat.makeCustomAnimation(NavScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(i, b);
        finish();
    }

    /**
     * Each "new_combat" log lights the attack indicator once: it is rewritten as "combat", so
     * later refreshes skip it.
     */
    public void checkAttackLogs() {
        gameLogsRef.orderByChild("playerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    GameLog gameLog = data.getValue(GameLog.class);
                    if (gameLog.getGameLogType().equals("new_combat")) {
                        findViewById(R.id.btnAttackIndicator).setVisibility(View.VISIBLE);
                        gameLog.setGameLogType("combat");
                        gameLogsRef.child(gameLog.getGameLogId()).setValue(gameLog);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Moves the status forward through starting player, new player, near vet and veteran, writing
     * each change. The checks are sequential ifs, so one call can advance several steps: a "new
     * player" past both limits becomes "near vet" and then "veteran" and gets both notices.
     */
    private void checkStatus() {
        if (mPlayer.getStatus().equals("starting player")) { // if player is new
            mPlayer.setStatus("new player");
            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
        }
        if (mPlayer.getStatus().equals("new player")) {
            if (mPlayer.getTurnsSpent() >= Player.NEAR_VET_LIMIT) { // if player has spent 14000 turns
                mPlayer.setStatus("near vet");
                playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                notice("you have less than 1000 turns left of new player protection\nwhen you are no longer a new player\nyou can attack and be attacked by other players");
            }
        }
        if (mPlayer.getStatus().equals("near vet")) {
            if (mPlayer.getTurnsSpent() >= Player.NEW_PLAYER_LIMIT) { // if player has spent 15000 turns
                mPlayer.setStatus("veteran");
                playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                notice("you are no longer a new player\nyou can now attack other players\nand other players can attack you\n\ngood luck...");
            }
        }
    }

    /**
     * Zeroes the total, then adds getTotalSpace for every cargo record tied to this vessel and
     * writes the result; with no records the vessel is saved with 0, and the next load recounts it
     * again.
     */
    public void updateVesselCargoAmount() {
        mVessel.setCargoAmount(0);
        cargoRef.orderByChild("vesselId").equalTo(mVessel.getID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Cargo cargo = data.getValue(Cargo.class);
                    mVessel.setCargoAmount(mVessel.getCargoAmount() + cargo.getTotalSpace());
                }
                vesselRef.child(mVessel.getID()).setValue(mVessel);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The label set by clickBtnCoursePlot picks the action; any other text does nothing.
     */
    public void clickButtonCpEnter(View view) {
        playConfirmSelect();
        TextView tv = findViewById(R.id.tv_cp_enter);
        if (tv.getText().equals("enter")) {
            enterDestCoords();
        } else if (tv.getText().equals("hyperspace")) {
            engageHyperspace();
        }
    }

    /**
     * Empty fields do nothing. Text that Integer.parseInt rejects, such as "-", "12a" or a value
     * beyond int range, also returns silently and leaves the panel open.
     */
    public void enterDestCoords() {
        if (!mEtXCoordEntry.getText().toString().equals("") && !mEtYCoordEntry.getText().toString().equals("")) {
            int destX;
            int destY;
            try {
                destX = Integer.parseInt(mEtXCoordEntry.getText().toString());
                destY = Integer.parseInt(mEtYCoordEntry.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            mVessel.setDestX(destX);
            mVessel.setDestY(destY);
            mVessel.setCoursePlot(true);
            // An empty destination id marks a manual plot, which updateCoursePlot never
            // overwrites.
            mVessel.setCoursePlotDest("");
            ssToast("course plotted for " + mVessel.getDestX() + "," + mVessel.getDestY());
            vesselRef.child(mVessel.getID()).setValue(mVessel);
            // A fresh indicator view is made; checkCoursePlot positions it during the reload
            // started below.
            mCoursePlotView = new ImageView(NavScreen.this);
            // Passing null is fine because clickButtonCpCancel never reads its view; it closes the
            // panel, clears the fields and reloads the screen so the new plot is drawn.
            clickButtonCpCancel(null);
        }
    }

    /**
     * Jumps straight to the stored destination after checks in a fixed order: hyperdrive present,
     * not orbiting, enough turns, enough energy. The cost formulas match the quote shown in
     * clickBtnCoursePlot.
     */
    public void engageHyperspace() {
        if (mVessel.getHEE() <= 0 && mVessel.getHTE() <= 0) {
            notice("no hyperdrive on " + mVessel.getName());
        } else if (mVessel.getOrbiting() != null) {
            notice("vessel is orbiting");
        } else {
            int dist = getDistance(mVessel.getDestX() - mVessel.getX(), mVessel.getDestY() - mVessel.getY());
            int hyperjumpTime = (dist + mVessel.getSIZ()) * 100 / (100 + mVessel.getHTE() * 5);
            long hyperjumpEnergy = dist * dist / 20L * 100L / (100 + mVessel.getHEE() * 5) + mVessel.getSIZ();
            if (hyperjumpTime > mPlayer.getTurns()) {
                notice("Not enough turns");
            } else if (hyperjumpEnergy > mVessel.getEnergy()) {
                notice("Not enough energy");
            } else {
                mVessel.setX(mVessel.getDestX());
                mVessel.setY(mVessel.getDestY());
                // The long energy cost is cast back to int for the vessel's energy.
                mVessel.setEnergy(mVessel.getEnergy() - (int) hyperjumpEnergy);
                mVessel.setCoursePlot(false);
                vesselRef.child(mVessel.getID()).setValue(mVessel);
                mPlayer.updateTurns(-hyperjumpTime);
                playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                updateCargoLocation(mVessel);
                ssToast("hyperspace jump complete!");
                mRlManualCoursePlotEntry.setVisibility(View.INVISIBLE);
                mVessel.setCoursePlot(false);
                vesselRef.child(mVessel.getID()).setValue(mVessel);
                mCoursePlotView.setVisibility(View.GONE);
                mTvCoursePlotButton.setText(" - - - ");
                // Reloads the sector around the new position.
                setScreen();
            }
        }
    }

    /**
     * Charges SEC energy and saves the vessel before leaving, then opens AreaScanScreen with the
     * vessel's position and its SCR range and SCS strength.
     */
    public void scanArea(View view) {
        playMenuSelect();
        if (mVessel.getEnergy() < mVessel.getSEC()) {
            notice("not enough energy");
        } else {
            mVessel.setEnergy(mVessel.getEnergy() - mVessel.getSEC());
            vesselRef.child(mVessel.getID()).setValue(mVessel);
            Intent i = new Intent(NavScreen.this, AreaScanScreen.class);
            i.putExtra("x", mVessel.getX());
            i.putExtra("y", mVessel.getY());
            i.putExtra("range", mVessel.getSCR());
            i.putExtra("strength", mVessel.getSCS());
            Bundle b = ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(i, b);
            finish();
        }
    }

    /**
     * Also called after coordinates are entered; setScreen reloads so any new plot appears.
     */
    public void clickButtonCpCancel(View view) {
        playCancelSelect();
        mRlManualCoursePlotEntry.setVisibility(View.INVISIBLE);
        mEtXCoordEntry.setText("");
        mEtYCoordEntry.setText("");
        hideSoftKeyboard(mRlManualCoursePlotEntry);
        setScreen();
    }

    /**
     * The ad icon shows only when more than 15 nowInTurns() units have passed since the player's
     * last ad check and turns plus reward stay under 5000; with a reward of 500, turns must be
     * below 4500.
     */
    private void checkForAds() {
        if (mPlayer.getAdTimeCheck() + 15 < nowInTurns()) {
            if (mPlayer.getTurns() < (5000 - mPlayer.gtAdReward())) {
                mIVAdIcon.setVisibility(View.VISIBLE);
                return;
            }
        }
        mIVAdIcon.setVisibility(View.INVISIBLE);
    }

    public void clickAdIcon(View view) {
        RelativeLayout rlViewAd = findViewById(R.id.rl_view_ad);
        TextView tv = findViewById(R.id.tv_view_ad);
        rlViewAd.setVisibility(View.VISIBLE);
        // The offer text shows the reward amount that checkForAds also used.
        String text = "View ad for " + mPlayer.gtAdReward() + " turns?";
        tv.setText(text);
    }

    public void clickBtnAdViewConfirm(View view) {
        RelativeLayout rlViewAd = findViewById(R.id.rl_view_ad);
        ImageView ivAdIcon = findViewById(R.id.iv_ad_icon);
        // The prompt and the icon are both hidden before loadRewardedAdObject, so the offer is not
        // shown again while the ad loads.
        rlViewAd.setVisibility(View.INVISIBLE);
        ivAdIcon.setVisibility(View.INVISIBLE);
        loadRewardedAdObject();
    }

    public void clickBtnAdCancel(View view) {
        RelativeLayout rlViewAd = findViewById(R.id.rl_view_ad);
        rlViewAd.setVisibility(View.INVISIBLE);
    }

    private void setTutorials() {
        // The queue is cleared first so a replay from the help menu does not append to an old
        // queue. The tutorials are then added in display order, each built from a tutorial
        // container, an optional view (null for the centred messages), a text view and its
        // message.
        mTutStack.clear();
        // just tap to continue... tap anywhere
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial), null, findViewById(R.id.tv_tut_text_center),
                "Welcome to SAGA SPACE!\n\nThis is an online open universe spaceship game " +
                        "where you fly your vessels around, mine resources, refine those resources, " +
                        "and build parts, new vessels, and bases.\n" +
                        "(tap anywhere)"));
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial), null,findViewById(R.id.tv_tut_text_center),
                "This brief tutorial will introduce you to the basic controls and " +
                        "interfaces of the Nav Screen, the screen you are on right now, where the " +
                        "majority of the game is played."));
        addTut(new Tutorial(findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_vessel_info),
                findViewById(R.id.tv_tut_text_top),
                "For starters, have a look at this box down at the bottom. This is your " +
                        "current vessel, the one you are controlling right now. Here, you can " +
                        "see your vessel's name and its current energy level. Moving, mining, " +
                        "and many other actions cost energy, so you'll want to pay attention to that." +
                        "\n tapping this box will bring up more information about the vessel."));
        // The text embeds Player.TURNS_MAX, so the stated cap follows the constant.
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial),findViewById(R.id.tut_turns),
                findViewById(R.id.tv_tut_text_center),
                "Here are the player turns. You spend turns when doing most activities. " +
                        "When you run out of turns, you cannot do much, but they regenerate 1 every " +
                        "20 seconds, up to a maximum of " + Player.TURNS_MAX + ". You can get " +
                        "turns back faster by watching ads, too."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_sector_view),
                findViewById(R.id.tv_tut_text_bottom),
                "Up here, you'll find the sector view. Each of these hexes is an " +
                        "individual location in space. Your vessel will always be in the center hex. " +
                        "The center hex and 4 hexes out in all directions make 1 sector."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_sector_view),
                findViewById(R.id.tv_tut_text_bottom),
                "The shaded hex is your target hex. It's the hex you are looking at " +
                        "right now. Tapping a hex will make it your target hex. If it's any hex " +
                        "besides the center one, a \"move\" button will appear. Tapping it will " +
                        "cause your vessel to move to the target hex " +
                        "(if you have enough energy and turns)."));
        addTut(new Tutorial(
                findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_quickscan_list),
                findViewById(R.id.tv_tut_text_top),
                "This area here is the quickscan list. It shows all the objects in " +
                        "your target hex, including planets, asteroids, meteoroids, and player " +
                        "vessels."));
        addTut(new Tutorial(
                findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_quickscan_list),
                findViewById(R.id.tv_tut_text_top),
                "Tapping an object in the quickscan list will bring up more " +
                        "information and options on that object."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_x_y_coords),
                findViewById(R.id.tv_tut_text_bottom),
                "At the top of the screen you'll find the x and y coordinates of " +
                        "your target hex. These coordinates are unique to the hex you are " +
                        "currently viewing, and they will update as you change your target hex."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_x_lines),
                findViewById(R.id.tv_tut_text_bottom),
                "The x axis runs from the lower left to the upper right of the " +
                        "screen, starting with 4 less than the center hex and ending with 4 " +
                        "greater than the center hex."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_y_lines),
                findViewById(R.id.tv_tut_text_bottom),
                "Similarly, the y axis runs from the lower right to the upper left " +
                        "of the screen, starting with 4 less than the center hex and ending " +
                        "with 4 greater than the center hex."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_course_plot),
                findViewById(R.id.tv_tut_text_bottom),
                "This is the course plot box. It can be quite easy to get lost, " +
                        "but if you have a course plot set, a yellow indicator will appear in " +
                        "the sector view, pointing the direction of your destination."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_course_plot),
                findViewById(R.id.tv_tut_text_bottom),
                "The number in the box indicates the distance to your destination," +
                        " in hexes. If you have no plot set, the box will display \"- - -\"."));
        addTut(new Tutorial(
                findViewById(R.id.rl_bottom_tutorial),findViewById(R.id.tut_course_plot),
                findViewById(R.id.tv_tut_text_bottom),
                "You can set the course plot to specific planets from other screens." +
                        " Also, if you tap the box here, you can manually enter coordinates or " +
                        "clear the plot you currently have set."));
        addTut(new Tutorial(
                findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_indicator_panel),
                findViewById(R.id.tv_tut_text_top),
                "Sometimes, in the indicator panel, just above the quickscan list, " +
                        "indicators may appear to alert you of certain recent events."));
        addTut(new Tutorial(
                findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_indicator_panel),
                findViewById(R.id.tv_tut_text_top),
                "This includes attacks from other players, invitations to player factions, " +
                        "low energy warnings, and unread messages."));
        addTut(new Tutorial(
                findViewById(R.id.rl_top_tutorial),findViewById(R.id.tut_indicator_panel),
                findViewById(R.id.tv_tut_text_top),
                "Tapping an indicator will bring you to another screen with more " +
                        "information and options."));
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial),findViewById(R.id.tut_menu_button),
                findViewById(R.id.tv_tut_text_center),
                "This is the Menu button. Tapping it will bring you to the Menu Screen."));
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial),findViewById(R.id.tut_help_button),
                findViewById(R.id.tv_tut_text_center),
                "And finally, the help button. By tapping this, you can replay the " +
                        "tutorial if you ever need a review"));
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial), null, findViewById(R.id.tv_tut_text_center),
                "That's about it for the basics. A final word of advice: keep an eye " +
                        "on your energy level and fuel. If you run out of both, you'll be stranded! " +
                        "You can buy fuel at any planet, including Xarth, the planet where you started."));
        addTut(new Tutorial(
                findViewById(R.id.rl_center_tutorial), null, findViewById(R.id.tv_tut_text_center),
                "To start earning some credits, you can find meteoroids to mine for " +
                        "ores, which you can sell to planets. Good luck and keep spacing!"));
        // Starts the queued sequence.
        displayTuts();
    }

    @Override
    public void setTutorialInDatabase() {
        super.setTutorialInDatabase();
        // Marks the Nav tutorial as done under the player's id, which checkTutorials reads under
        // mUserId on later visits.
        tutorialsRef.child(mPlayer.getPlayerId()).child("Nav").setValue(true);
    }
    public void clickButtonTutResetCancel(View view) {
        playCancelSelect();
        // Closes the replay prompt without touching the stored tutorial flag.
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
    }
    public void clickButtonTutResetConfirm(View view) {
        playConfirmSelect();
        // Closes the prompt and rebuilds and starts the full tutorial sequence.
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
        setTutorials();
    }
}
