/*
 * Shows one meteor picked on another screen and lets the player either move a vessel onto it or
 * mine it, working on Firebase Realtime Database records. onCreate reads the meteor, player and
 * vessel identifiers from the launching Intent. On each resume, one-shot reads load the meteor (a
 * plain meteoroid or a "mega", chosen by the meteor_class extra), the vessel and the player, and
 * then reveal either the move button or the mine button. A mining attempt charges turns and energy
 * and then reads the meteor again. It works out how much ore is freed, caught and stored, then
 * shrinks or deletes the meteor, adds the ore to the vessel's cargo records and writes a game log.
 * The loading image also serves as a busy flag that blocks a second attempt until the cargo step
 * or an early exit hides it.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.MegaMeteor;
import com.mellazo.sagaspace.Classes.MeteorScan;
import com.mellazo.sagaspace.Classes.Meteoroid;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Tutorials.Tutorial;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

public class MiningScreen extends SSActivity {

    /**
     * Cargo space that one unit of ore takes. It is used as the size of a newly created ore stack
     * and to grow the vessel's cargo amount for that stack.
     */
    private static final int ORE_SIZE = 1; //size of ore
 /*a number between 0 and 3 will be added to the laser effect, to make outcomes less predictable.
you can only take a fraction of freed ore if too much is freed. remainder is lost.
if you have not enough energy, you can't mine.
you may mine nothing, even if you break off something.
you can only mine so much at a time based on ore recovery rate.*/

    public ImageView mLoading;
    public TextView mCurrentVessel;
    public TextView mTextViewX;
    public TextView mTextViewY;
    public TextView mTextViewTurns;
    public TextView mTextViewTargetMeteor;
    public TextView mTextViewMine;
    public TextView mTextViewMeteorSize;
    public TextView mTextViewMeteorHardness;
    public TextView mTvLaserStrength;
    public TextView mTvOreRecoveryRate;
    public ImageView mMeteorIcon;

    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

    /**
     * Record key of the vessel, used for its database path and to find its cargo stacks by the
     * vesselId child.
     */
    public String mVesselId;
    /**
     * Database key of the meteor. Both the meteoroids and megaMeteors paths are looked up by it.
     */
    public String mTargetMeteorID;
    public String mPlayerID;
    /**
     * The vessel's position as an x_y string. setScreenForMeteoroids and setScreenForMegas compare
     * it with the meteor's position to choose a button, and clickMoveButton rebuilds it after a
     * move.
     */
    public String mVesselLocation;
    public String mCargoId;
    /**
     * Expected to be "meteoroid" or "mega". setScreen, mineMeteoroid and addCargo each branch on
     * it with no else, so any other value makes those methods skip their meteor work.
     */
    public String mMeteorClass;

    /**
     * Local copies of database records filled by the one-shot reads. Handlers change these objects
     * and then write the whole record back with setValue.
     */
    public Player mPlayer;
    public Vessel mVessel;
    public Meteoroid mMeteoroid;
    public MegaMeteor mMegaMeteor;
    public MeteorScan mMeteorScan;

    /**
     * Meteor coordinates from the Intent, 0 when the extra is absent. They are shown on screen and
     * copied onto the vessel when it moves.
     */
    public int mMeteorX;
    public int mMeteorY;

    /**
     * Set in clickMoveButton just before the checks that use them.
     */
    public int turnsCostMovement;
    public int energyCostMovement;
    /**
     * Shown on the mine button, and checked and deducted on each attempt.
     */
    private static final int MINING_TURNS_COST = 15;

    /**
     * Stays true while addCargoFromMeteoroid or addCargoFromMega has found no stack of the same
     * ore type. It decides whether a new Cargo record is created.
     */
    public boolean mFlag;
    /**
     * Turn clock read once per setScreen, so the vessel and player time stamps both use the same
     * moment.
     */
    long mNow;

    /**
     * Filled in after each stored mining result and written under a new push key.
     */
    GameLog mGameLog;
    String mGameLogMessage;

    Query mQueryMeteor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mining_screen);

        mLoading = findViewById(R.id.iv_loading);

        mTextViewX = findViewById(R.id.textViewX);
        mTextViewY = findViewById(R.id.textViewY);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mTextViewMine = findViewById(R.id.mineButtonTextView);
        mCurrentVessel = findViewById(R.id.textViewCurrentShip);
        mTextViewTargetMeteor = findViewById(R.id.meteorTypeTextView);
        mTextViewMeteorSize = findViewById(R.id.meteorSizeTextView);
        mTextViewMeteorHardness = findViewById(R.id.meteorHardnessTextView);
        mTvLaserStrength = findViewById(R.id.tvLaserStrength);
        mTvOreRecoveryRate = findViewById(R.id.tvOreRecoveryRate);

        mMeteorIcon = findViewById(R.id.imageViewMeteorIcon);

        // The launching screen must supply these extras. getStringExtra returns null for a missing
        // key, and setScreen reads mMeteorClass, mTargetMeteorID, mVesselId and mPlayerID straight
        // away.
        Intent intent = getIntent();

        mTargetMeteorID = intent.getStringExtra("meteor_id");
        mPlayerID = intent.getStringExtra("player_id");
        mVesselLocation = intent.getStringExtra("vessel_location");
        mMeteorX = intent.getIntExtra("meteor_x", 0);
        mMeteorY = intent.getIntExtra("meteor_y", 0);
        mVesselId = intent.getStringExtra("vessel_id");
        mMeteorClass = intent.getStringExtra("meteor_class");

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both action buttons start hidden each time the screen becomes visible. The meteor read
        // started by setScreen then reveals the one that fits once the record arrives.
        findViewById(R.id.mine_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.mineButtonTextView).setVisibility(View.INVISIBLE);
        findViewById(R.id.move_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.moveButtonTextView).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setScreen runs on every resume. Coming back to this screen therefore reads the meteor,
        // vessel and player again and applies the turn accrual again.
        checkVersion();
        setScreen();
        checkTutorials();
    }

    /**
     * Reads the meteoroid once and fills in the type, size, hardness and icon. If the record no
     * longer exists nothing is filled in, and the loading image and both hidden buttons stay as
     * they are.
     */
    private void setScreenForMeteoroids() {

        meteoroidsRef.child(mTargetMeteorID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    mMeteoroid = snapshot.getValue(Meteoroid.class);
                    // For plain meteoroids the record key itself is compared with the vessel's
                    // location string, which clickMoveButton builds in the same x_y form. A match
                    // means the vessel is on the meteoroid's position, so mining is offered;
                    // otherwise moving is.
                    if (mTargetMeteorID.equals(mVesselLocation)) {
                        findViewById(R.id.mine_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.mineButtonTextView).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.move_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.moveButtonTextView).setVisibility(View.VISIBLE);
                    }

                    mTextViewTargetMeteor.setText(mMeteoroid.typeString() + " meteoroid");
                    mTextViewMeteorSize.setText("Size: " + mMeteoroid.getSize());
                    mTextViewMeteorHardness.setText("Hardness: " + mMeteoroid.getHardness());

                    mMeteorIcon.setVisibility(View.VISIBLE);
                    // setMeteorImage hides the icon again for any type number outside 1 to 5.
                    setMeteorImage(mMeteoroid.getTypeNum());

                    // Hiding the loading image here is what lets mineMeteoroid accept a tap.
                    // Before this point its busy check returns early.
                    mLoading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Works like setScreenForMeteoroids, but a mega keeps its position in its own xy field, and
     * that field, not its key, is compared with the vessel location.
     */
    private void setScreenForMegas() {

        megaMeteorsRef.child(mTargetMeteorID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    mMegaMeteor = snapshot.getValue(MegaMeteor.class);
                    if (mMegaMeteor.getXy().equals(mVesselLocation)) {
                        findViewById(R.id.mine_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.mineButtonTextView).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.move_button).setVisibility(View.VISIBLE);
                        findViewById(R.id.moveButtonTextView).setVisibility(View.VISIBLE);
                    }

                    mTextViewTargetMeteor.setText(mMegaMeteor.getType() + " meteor");
                    mTextViewMeteorSize.setText("Size: " + mMegaMeteor.getSize());
                    mTextViewMeteorHardness.setText("Hardness: " + mMegaMeteor.getHardness());

                    mMeteorIcon.setVisibility(View.VISIBLE);
                    setMeteorImage(mMegaMeteor.getTypeNum());

                    mLoading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void setScreen() {

        // Shown at once and hidden only by the meteor read. Until then it also blocks mining
        // attempts.
        mLoading.setVisibility(View.VISIBLE);

        mNow = nowInTurns();
        mTextViewX.setText("" + mMeteorX);
        mTextViewY.setText("" + mMeteorY);

        // Exactly one meteor read starts, chosen by class. The vessel and player reads below run
        // alongside it, and their callbacks may arrive in any order.
        if (mMeteorClass.equals("meteoroid")) {
            setScreenForMeteoroids();
        } else if (mMeteorClass.equals("mega")) {
            setScreenForMegas();
        }

        // Stamps the vessel's last check time with mNow and writes the whole record back. It then
        // fills the vessel name, energy, mining cost, laser strength and recovery rate labels.
        vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                mVessel = snapshot.getValue(Vessel.class);
                mVessel.setLastTimeCheck(mNow);
                mCurrentVessel.setText(mVessel.getName()
                        + "\nEnergy: " + mVessel.getEnergy());
                vesselRef.child(mVessel.getID()).setValue(mVessel);
                // MEC is the energy charged per attempt, as checked and deducted in mineMeteoroid.
                // The turn cost is the fixed constant.
                mTextViewMine.setText("mine:\n" + mVessel.getMEC() + " energy\n" + MINING_TURNS_COST + " turns");
                mTvLaserStrength.setText("laser strength: " + mVessel.getMLS());
                mTvOreRecoveryRate.setText("ore recovery rate: " + mVessel.getORR());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Credits the player with the turns earned since the last check, then moves the check time
        // to mNow and saves. Without the reset, the next resume would credit the same interval
        // again. For example, a last check of 100 and mNow of 130 pass 30 to updateTurns.
        playerRef.child(mPlayerID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);
                mPlayer.updateTurns(mNow - mPlayer.getLastTimeCheck());
                mPlayer.setLastTimeCheck(mNow);
                playerRef.child(mPlayerID).setValue(mPlayer);
                mTextViewTurns.setText("Turns: " + mPlayer.getTurns());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Maps type numbers 1 to 5 to their meteor drawables. Any other number, including 0, hides the
     * icon instead of showing a default image.
     */
    public void setMeteorImage(int meteorTypeNum) {
        if (meteorTypeNum == 1) {
            mMeteorIcon.setImageResource(R.drawable.rionmeteor);
        } else if (meteorTypeNum == 2) {
            mMeteorIcon.setImageResource(R.drawable.ezmermeteor);
        } else if (meteorTypeNum == 3) {
            mMeteorIcon.setImageResource(R.drawable.auriummeteor);
        } else if (meteorTypeNum == 4) {
            mMeteorIcon.setImageResource(R.drawable.oreniummeteor);
        } else if (meteorTypeNum == 5) {
            mMeteorIcon.setImageResource(R.drawable.zorbitemeteor);
        } else {
            mMeteorIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Plays the sound first. Whether an attempt actually starts is decided inside mineMeteoroid.
     */
    public void clickMineButton(View view) {
        playConfirmSelect();
        mineMeteoroid();
    }

    /**
     * Moves the vessel onto the meteor's coordinates in one step and charges turns and energy. It
     * is refused while the vessel is orbiting anything.
     */
    public void clickMoveButton(View view) {
        playMoveSelect();
        if (mVessel.getOrbiting() != null) {
            ssToast("vessel is orbiting");
            return;
        }

        mLoading.setVisibility(View.VISIBLE);

        // The turn cost grows with hull size and falls with thrust, using integer division. For
        // example, SIZ 5 and THR 4 give 75 / 4 = 18 turns. The energy cost is the vessel's TEC as
        // it stands.
        turnsCostMovement = mVessel.getSIZ() * 15 / mVessel.getTHR();
        energyCostMovement = mVessel.getTEC();

        // Each check lets the player spend down to exactly zero. A shortfall returns before
        // anything changes and hides the loading image again.
        if (mPlayer.getTurns() - turnsCostMovement < 0) {
            notice("Not enough turns");
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        if (mVessel.getEnergy() - energyCostMovement < 0) {
            notice("Not enough energy");
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        // Position, turns and energy change only after both checks pass, so a refused move leaves
        // the local objects as they were.
        mVessel.setX(mMeteorX);
        mVessel.setY(mMeteorY);
        mPlayer.updateTurns(-turnsCostMovement);
        mVessel.updateEnergy(-energyCostMovement);

        ssToast(mVessel.getName() + " moved to meteoroid");
        mTextViewX.setText("" + mVessel.getX());
        mTextViewY.setText("" + mVessel.getY());
        mTextViewTurns.setText("Turns: " + mPlayer.getTurns());
        mCurrentVessel.setText(mVessel.getName()
                + "\nEnergy: " + mVessel.getEnergy());
        // The vessel and player are written back as whole records, and updateCargoLocation is then
        // called with the moved vessel.
        vesselRef.child(mVessel.getID()).setValue(mVessel);
        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
        updateCargoLocation(mVessel);
        // Rebuilt in the x_y form that the setScreen reads compare against, so the next setScreen
        // offers the mine button.
        mVesselLocation = mVessel.getX() + "_" + mVessel.getY();
        // Only the move controls are hidden here. The mine button stays hidden until setScreen
        // runs again.
        findViewById(R.id.move_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.moveButtonTextView).setVisibility(View.INVISIBLE);
    }

    /**
     * Starts one mining attempt: it checks the busy flag and the costs, charges them, then hands
     * off to the reader for the current meteor class.
     */
    public void mineMeteoroid() {

        // A visible loading image works as a busy flag. A tap while the first load or an earlier
        // attempt is still running is ignored. It is hidden again by setMiningButton or by an
        // early refusal below.
        if (mLoading.getVisibility() == View.VISIBLE) return;
        mLoading.setVisibility(View.VISIBLE);

        // Turns must be at least the cost, so exactly 15 is enough. Energy must likewise be at
        // least the vessel's MEC.
        if (mPlayer.getTurns() < MINING_TURNS_COST) {
            notice("not enough turns");
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        if (mVessel.getEnergy() < mVessel.getMEC()) {
            notice("not enough energy");
            mLoading.setVisibility(View.INVISIBLE);
            return;
        }

        // The mine controls stay hidden until setMiningButton, so the same attempt cannot be
        // started twice from the UI.
        findViewById(R.id.mine_button).setVisibility(View.INVISIBLE);
        findViewById(R.id.mineButtonTextView).setVisibility(View.INVISIBLE);

        // Costs are charged and saved before the meteor is read again, so they stay spent even if
        // that read finds the meteor gone.
        mPlayer.updateTurns(-MINING_TURNS_COST);
        mVessel.updateEnergy(-mVessel.getMEC());
        mTextViewTurns.setText("Turns: " + mPlayer.getTurns());
        playerRef.child(mPlayerID).setValue(mPlayer);
        vesselRef.child(mVesselId).setValue(mVessel);
        mCurrentVessel.setText(mVessel.getName()
                + "\nEnergy: " + mVessel.getEnergy());

        if (mMeteorClass.equals("meteoroid")) {
            mineNormalMeteoroid();
        } else if (mMeteorClass.equals("mega")) {
            mineMega();
        }
    }

    /**
     * Reads the mega fresh instead of reusing mMegaMeteor, so the size and hardness used reflect
     * any changes made since the screen loaded.
     */
    private void mineMega() {

        megaMeteorsRef.child(mTargetMeteorID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // If the mega has vanished, the mine controls come back and the player is sent to
                // NavScreen without any ore arithmetic.
                if (!snapshot.exists()) {
                    ssToast("Meteoroid is gone");
                    setMiningButton();
                    openScreen(new Intent(MiningScreen.this, NavScreen.class), true);
                    return;
                }
                mMegaMeteor = snapshot.getValue(MegaMeteor.class);

                // Freed ore is laser strength minus hardness plus the value rnd(0, 3) returns. It
                // is floored at 0 and capped at the meteor's size. For example, MLS 10, hardness 4
                // and a roll of 2 give 8, and with size 20 the result stays 8.
                int oreReleased = mVessel.getMLS() - mMegaMeteor.getHardness(); //calculate ores released
                int oreRetained = oreReleased + rnd(0, 3); //calculate ores retained

                if (oreRetained < 0) {
                    oreRetained = 0;
                }

                if (oreRetained > mMegaMeteor.getSize()) {
                    oreRetained = mMegaMeteor.getSize();
                }

                int oreRemoved = oreRetained;

                // When more ore is freed than the recovery rate, the vessel keeps ORR ore. The
                // meteor loses ORR plus any excess beyond ORR + MPR. Continuing the example with
                // ORR 5 and MPR 1: splash back is 8 - 5 - 1 = 2, so 7 leave the meteor, 5 are
                // kept, and the other 1 stays counted in its size.
                if(oreRetained > mVessel.getORR()) {

                    oreRemoved = mVessel.getORR();

                    int oreSplashBack = oreRetained - mVessel.getORR() - mVessel.getMPR();

                    if (oreSplashBack < 0) {
                        oreSplashBack = 0;
                    }

                    oreRemoved += oreSplashBack;

                    oreRetained = mVessel.getORR();
                }

                // Free cargo space caps what is kept but not what is removed, so ore that doesn't
                // fit still leaves the meteor. For example, CAP 50 with 47 used leaves 3, so 5
                // kept becomes 3 while 7 are still removed. A negative free space counts as 0.
                if (oreRetained > mVessel.getCAP() - mVessel.getCargoAmount()) {

                    int remainingSpace = mVessel.getCAP() - mVessel.getCargoAmount();

                    if (remainingSpace < 0) {
                        remainingSpace = 0;
                    }

                    oreRetained = remainingSpace;

                    notice("cargo hold is full");
                }

                // The size drops by the removed amount, never by the kept amount. In the example,
                // 20 becomes 13.
                mMegaMeteor.setSize(mMegaMeteor.getSize() - oreRemoved);

                ssToast(oreRemoved + " ore removed, " + oreRetained+" ore retained");

                // Kept ore goes through addCargo, whose callback restores the mine controls. When
                // nothing is kept, they are restored here instead.
                if(oreRetained > 0) {
                    addCargo(oreRetained, oreRemoved);
                } else {
                    setMiningButton();
                }

                // A mega with size left is saved and its label updated. At zero or below it is
                // deleted, a fresh mega is stored, and the screen closes.
                if(mMegaMeteor.getSize() > 0) {
                    mTextViewMeteorSize.setText("Size: " + mMegaMeteor.getSize());
                    megaMeteorsRef.child(mMegaMeteor.getID()).setValue(mMegaMeteor);
                } else {
                    megaMeteorsRef.child(mMegaMeteor.getID()).removeValue();
                    ssToast("Meteoroid is gone");

                    // The field still holds the depleted mega. The new one gets a fresh push key.
                    String megaMeteorID = megaMeteorsRef.push().getKey();
                    // The pushed key is passed to createNewMegaMeteor and also used as the child
                    // path the new record is written under.
                    MegaMeteor newMegaMeteor = new MegaMeteor();
                    newMegaMeteor.createNewMegaMeteor(megaMeteorID);
                    megaMeteorsRef.child(megaMeteorID).setValue(newMegaMeteor);

                    // Starts NavScreen with a fade and finishes this screen, since its meteor no
                    // longer exists.
                    Intent intent = new Intent(MiningScreen.this, NavScreen.class);
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeCustomAnimation(MiningScreen.this, android.R.anim.fade_in, android.R.anim.fade_out);
                    startActivity(intent, options.toBundle());
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Applies the same ore arithmetic as mineMega to a plain meteoroid read fresh from its record
     * under mTargetMeteorID.
     */
    private void mineNormalMeteoroid() {

        meteoroidsRef.child(mTargetMeteorID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    mMeteoroid = snapshot.getValue(Meteoroid.class);

                    // Example: MLS 6, hardness 5 and a roll of 0 free 1 ore. With ORR 3 and enough
                    // cargo space, 1 is kept and the meteoroid's size drops by 1.
                    int oreReleased = mVessel.getMLS() - mMeteoroid.getHardness(); //calculate ores released
                    int oreRetained = oreReleased + rnd(0, 3); //calculate ores retained

                    if (oreRetained < 0) {
                        oreRetained = 0;
                    }

                    if (oreRetained > mMeteoroid.getSize()) {
                        oreRetained = mMeteoroid.getSize();
                    }

                    int oreRemoved = oreRetained;

                    if(oreRetained > mVessel.getORR()) {

                        oreRemoved = mVessel.getORR();

                        int oreSplashBack = oreRetained - mVessel.getORR() - mVessel.getMPR();

                        if (oreSplashBack < 0) {
                            oreSplashBack = 0;
                        }

                        oreRemoved += oreSplashBack;

                        oreRetained = mVessel.getORR();
                    }

                    if (oreRetained > mVessel.getCAP() - mVessel.getCargoAmount()) {

                        int remainingSpace = mVessel.getCAP() - mVessel.getCargoAmount();

                        if (remainingSpace < 0) {
                            remainingSpace = 0;
                        }

                        oreRetained = remainingSpace;

                        notice("cargo hold is full");
                    }

                    mMeteoroid.setSize(mMeteoroid.getSize() - oreRemoved);

                    ssToast(oreRemoved + " ore removed, " + oreRetained+" ore retained");

                    if(oreRetained > 0) {
                        addCargo(oreRetained, oreRemoved);
                    } else {
                        setMiningButton();
                    }

                    // Unlike the mega path, this writes back under mTargetMeteorID rather than an
                    // ID read from the record.
                    if(mMeteoroid.getSize() > 0) {
                        mTextViewMeteorSize.setText("Size: " + mMeteoroid.getSize());
                        meteoroidsRef.child(mTargetMeteorID).setValue(mMeteoroid);
                    } else {
                        // A used-up meteoroid is only deleted. No replacement is created here,
                        // unlike a mega.
                        meteoroidsRef.child(mTargetMeteorID).removeValue();
                        ssToast("Meteoroid is gone");

                        Intent intent = new Intent(MiningScreen.this, NavScreen.class);
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeCustomAnimation(MiningScreen.this, android.R.anim.fade_in, android.R.anim.fade_out);
                        startActivity(intent, options.toBundle());
                        finish();
                    }
                } else {
                    // The meteoroid was already gone when read, so the mine controls are restored
                    // before the player is sent to NavScreen. The turns and energy already charged
                    // stay spent.
                    ssToast("Meteoroid is gone");
                    Intent intent = new Intent(MiningScreen.this, NavScreen.class);
                    setMiningButton();
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeCustomAnimation(MiningScreen.this, android.R.anim.fade_in, android.R.anim.fade_out);
                    startActivity(intent, options.toBundle());
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Shows the mine controls and hides the loading image. This re-arms the busy check in
     * mineMeteoroid and is the normal end of every attempt that stays on this screen.
     */
    public void setMiningButton() {

        findViewById(R.id.mine_button).setVisibility(View.VISIBLE);
        findViewById(R.id.mineButtonTextView).setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes kept ore to the writer for the current meteor class. An unknown class stores nothing,
     * and the mine controls stay hidden.
     */
    private void addCargo(int oreRetained, int oreRemoved) {
        if (mMeteorClass.equals("meteoroid")) {
            addCargoFromMeteoroid(oreRetained, oreRemoved);
        } else if (mMeteorClass.equals("mega")) {
            addCargoFromMega(oreRetained, oreRemoved);
        }
    }

    /**
     * Adds kept ore to the vessel's cargo records, found by a query on the vesselId child, then
     * logs the attempt. Both the kept and removed counts appear in the log text.
     */
    public void addCargoFromMeteoroid(int oreRetained, int oreRemoved) {

        // Reset before each query, so the result of an earlier call cannot stop a new stack from
        // being created.
        mFlag = true;

        cargoRef.orderByChild("vesselId").equalTo(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Every stack of this vessel with the same type number gets the full kept amount.
                // The vessel's cargo amount grows by that stack's per-unit size times the amount.
                // For example, a size 1 stack of 10 plus 3 becomes 13, and the cargo amount rises
                // by 3.
                for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                    Cargo cargo = childSnapshot.getValue(Cargo.class);
                    if (cargo.getTypeNum() == mMeteoroid.getTypeNum()) {
                        cargo.setQuantity(cargo.getQuantity() + oreRetained);
                        mVessel.setCargoAmount(mVessel.getCargoAmount() + cargo.getSize() * oreRetained);
                        vesselRef.child(mVessel.getID()).setValue(mVessel);
                        cargoRef.child(cargo.getId()).setValue(cargo);
                        mFlag = false;
                    }
                }
                // With no matching stack, a new Cargo record is created under a push key. It
                // records the owner, the vessel, the ore type text and number, and the vessel's
                // position, and takes ORE_SIZE as its unit size.
                if (mFlag) {
                    mCargoId = cargoRef.push().getKey();
                    Cargo cargo = new Cargo();
                    cargo.setId(mCargoId);
                    cargo.setOwnerId(mPlayerID);
                    cargo.setType(mMeteoroid.typeString() + " ore");
                    cargo.setOwnerName(mPlayer.getName());
                    cargo.setVesselType("vessel");
                    cargo.setVesselId(mVesselId);
                    cargo.setVesselName(mVessel.getName());
                    cargo.setTypeNum(mMeteoroid.getTypeNum());
                    cargo.setQuantity(oreRetained);
                    cargo.setSize(ORE_SIZE);
                    cargo.setXY(mVessel.getXY());
                    // The combined index is the vessel key, an underscore, and the type text such
                    // as the type name followed by " ore".
                    cargo.setIndex_VesselId_Type(mVesselId + "_" + cargo.getType());
                    cargoRef.child(cargo.getId()).setValue(cargo);
                    mVessel.setCargoAmount(mVessel.getCargoAmount() + ORE_SIZE * oreRetained);
                    vesselRef.child(mVessel.getID()).setValue(mVessel);
                }
                // The log entry stores the hardness, ore type, position, and the kept versus
                // removed counts. It is timed with a fresh nowInTurns reading, not mNow.
                mGameLogMessage = "mined hardness " + mMeteoroid.getHardness() + " " + mCargo.getTypeString(mMeteoroid.getTypeNum()) + " at " + mMeteorX + ", " + mMeteorY + "\n retained " + oreRetained + " ore out of " + oreRemoved + " removed";
                String key = gameLogsRef.push().getKey();
                mGameLog = new GameLog(key, mPlayer.getPlayerId(), "mining", mGameLogMessage, nowInTurns());
                gameLogsRef.child(key).setValue(mGameLog);
                // Called last, so the mine controls return only after the cargo, vessel and log
                // writes have been issued.
                setMiningButton();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Works like addCargoFromMeteoroid, but takes the ore type number and text from the mega. Its
     * log text marks the entry as a mega.
     */
    public void addCargoFromMega(int oreRetained, int oreRemoved) {

        mFlag = true;

        cargoRef.orderByChild("vesselId").equalTo(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                    Cargo cargo = childSnapshot.getValue(Cargo.class);
                    if (cargo.getTypeNum() == mMegaMeteor.getTypeNum()) {
                        cargo.setQuantity(cargo.getQuantity() + oreRetained);
                        mVessel.setCargoAmount(mVessel.getCargoAmount() + cargo.getSize() * oreRetained);
                        vesselRef.child(mVessel.getID()).setValue(mVessel);
                        cargoRef.child(cargo.getId()).setValue(cargo);
                        mFlag = false;
                        Log.d("FLAG_STATUS", mFlag + "");
                    }
                }
                if (mFlag) {
                    mCargoId = cargoRef.push().getKey();
                    Cargo cargo = new Cargo();
                    cargo.setId(mCargoId);
                    cargo.setOwnerId(mPlayerID);
                    cargo.setType(mMegaMeteor.getType() + " ore");
                    cargo.setOwnerName(mPlayer.getName());
                    cargo.setVesselType("vessel");
                    cargo.setVesselId(mVesselId);
                    cargo.setVesselName(mVessel.getName());
                    cargo.setTypeNum(mMegaMeteor.getTypeNum());
                    cargo.setQuantity(oreRetained);
                    cargo.setSize(ORE_SIZE);
                    cargo.setXY(mVessel.getXY());
                    cargo.setIndex_VesselId_Type(mVesselId + "_" + cargo.getType());
                    cargoRef.child(cargo.getId()).setValue(cargo);
                    mVessel.setCargoAmount(mVessel.getCargoAmount() + ORE_SIZE * oreRetained);
                    vesselRef.child(mVessel.getID()).setValue(mVessel);
                    Log.d("FLAG_STATUS", mFlag + "");
                }

                mGameLogMessage = "mined hardness " + mMegaMeteor.getHardness() + " " + mCargo.getTypeString(mMegaMeteor.getTypeNum()) + " mega at " + mMeteorX + ", " + mMeteorY + "\n retained " + oreRetained + " ore out of " + oreRemoved;
                String key = gameLogsRef.push().getKey();
                mGameLog = new GameLog(key, mPlayer.getPlayerId(), "mining", mGameLogMessage, nowInTurns());
                gameLogsRef.child(key).setValue(mGameLog);
                setMiningButton();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void clickHelpButton(View view) {
        // Only opens the reset dialog. The tutorial replays only after the confirm handler runs.
        playMenuSelect();
        findViewById(R.id.rl_tut_reset).setVisibility(View.VISIBLE);
    }

    @Override
    public void setTutorialInDatabase() {
        // Marks the Mining tutorial as seen under the player's id, after the base class's own
        // handling, so checkTutorials will not play it on later visits.
        super.setTutorialInDatabase();
        tutorialsRef.child(mPlayer.getPlayerId()).child("Mining").setValue(true);
    }

    public void clickButtonTutResetCancel(View view) {
        playCancelSelect();
        // GONE, unlike INVISIBLE, also frees the dialog's layout space.
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
    }

    public void clickButtonTutResetConfirm(View view) {
        playConfirmSelect();
        findViewById(R.id.rl_tut_reset).setVisibility(View.GONE);
        // Replays the whole tutorial on request, whether or not it has been seen.
        setTutorials();
    }

    /**
     * Rebuilds the tutorial queue from scratch and shows it. Clearing first keeps a replay from
     * being added behind an earlier run. The 19 cards play in the order they are added.
     */
    private void setTutorials() {

        mTutStack.clear();

        // Three panel and text pairs. Each card names the panel and text view it uses and, from
        // card 7 on, a view of this layout as its second argument.
        RelativeLayout rlCenter = findViewById(R.id.rl_center_tutorial);
        RelativeLayout rlBot = findViewById(R.id.rl_bottom_tutorial);
        RelativeLayout rlTop = findViewById(R.id.rl_top_tutorial);
        TextView tvTextCenter = findViewById(R.id.tv_tut_text_center);
        TextView tvTextBot = findViewById(R.id.tv_tut_text_bottom);
        TextView tvTextTop = findViewById(R.id.tv_tut_text_top);

        //tut 0
        Tutorial tut = new Tutorial(rlCenter, null, tvTextCenter, "The Mining Screen is the means by which you will interact with meteoroids. There are 5 types of meteoroids in the game, each of which is the source of 1 type of ore.");
        addTut(tut);

        //tut 1
        tut = new Tutorial(rlCenter, null, tvTextCenter, "The 5 meteoroid types are:\n\n-Rion (blue)\n-Ezmer (red)\n-Aurium (yellow)\n-Orenium (orange)\n-Zorbite (green)\n\nBy mining meteoroids you can extract ores of the same name.");
        addTut(tut);

        //tut 2
        tut = new Tutorial(rlCenter, null, tvTextCenter, "Rion (blue) is the most common meteoroid and ore type in the game. Rion meteoroids are especially soft and easy to mine, but are generally pretty small.");
        addTut(tut);

        //tut 3
        tut = new Tutorial(rlCenter, null, tvTextCenter, "Ezmer (red), aurium (yellow), and orenium (orange) are less common than rion meteoroids and are usually larger and somewhat harder, making them more difficult to mine.");
        addTut(tut);

        //tut 4
        tut = new Tutorial(rlCenter, null, tvTextCenter, "Zorbite (green) is the rarest ore type in the game. Zorbite meteoroids are generally pretty small, similar in size to rions, but they are extremely hard and not something that players will usually succeed at mining without upgrading their mining lasers.");
        addTut(tut);

        //tut 5
        tut = new Tutorial(rlCenter, null, tvTextCenter, "Occasionally you may find an extremely rare object called a \"mega\" meteoroid. They can be hundreds or thousands of times larger than their regular counterparts.");
        addTut(tut);

        //tut 6
        tut = new Tutorial(rlCenter, null, tvTextCenter, "And now for the Mining Screen.");
        addTut(tut);

        //tut 7
        tut = new Tutorial(rlBot, findViewById(R.id.tut_meteor_name), tvTextBot, "At the top of the screen you will find the type of meteoroid you are inspecting.");
        // Cards 7 to 9 use the bottom panel and cards 10 to 13 the top panel. The last two go back
        // to the centre panel with a view given.
        addTut(tut);

        //tut 8
        tut = new Tutorial(rlBot, findViewById(R.id.tut_meteor_size), tvTextBot, "Below the type is the size of the meteoroid. As you mine it, a meteoroid will decrease in size. When its size reaches 0, the meteor will be gone.");
        addTut(tut);

        //tut 9
        tut = new Tutorial(rlBot, findViewById(R.id.tut_meteor_hardness), tvTextBot, "The hardness of the meteoroid determines how difficult it will be to mine, the higher values being more difficult.");
        addTut(tut);

        //tut 10
        tut = new Tutorial(rlTop, findViewById(R.id.tut_laser_strength), tvTextTop, "The laser strength of your current vessel will determine the likelihood of successfully mining a meteoroid. Stronger lasers can break off more of the meteoroid at once.");
        addTut(tut);

        //tut 11
        tut = new Tutorial(rlTop, findViewById(R.id.tut_ore_recovery_rate), tvTextTop, "Ore Recovery Rate determines how much of the broken off meteoroid your vessel can capture in one go. If this value low, many of your ores may be lost into space!");
        addTut(tut);

        //tut 12
        tut = new Tutorial(rlTop, findViewById(R.id.tut_move_button), tvTextTop, "If you are not on the same hex as the meteoroid, a \"move\" button will appear. Tapping it will cause your vessel to move to the meteoroid's hex as it would on the Nav Screen.");
        addTut(tut);

        //tut 13
        tut = new Tutorial(rlTop, findViewById(R.id.tut_mine_button), tvTextTop, "If you are on the same hex as the meteoroid, a \"mine\" button will appear. Tapping it will cause your vessel to attempt to mine the meteoroid.");
        addTut(tut);

        //tut 14
        tut = new Tutorial(rlCenter, null, tvTextCenter, "When your vessel attempts to mine, it fires its mining laser at the meteoroid. Generally the amount of ore you can blast off the meteoroid in 1 attempt is about equal to your laser strength minus its hardness\n(there is some randomization as well).\n\nThe meteoroid is reduced in size by this number. You cannot blast off less than 0 ores.");
        addTut(tut);

        //tut 15
        tut = new Tutorial(rlCenter, null, tvTextCenter, "Next, your vessel's tractor beam will capture as much of the freed ore as it can, and will store it in your vessel's cargo hold. The most it can capture is equal to the Ore Recovery Rate.\n\nYou cannot recover more ore than was freed or more than the amount of cargo space on your vessel.");
        addTut(tut);

        //tut 16
        tut = new Tutorial(rlCenter, null, tvTextCenter, "All this happens automatically after you tap \"mine\". If the size of the meteoroid is reduced to 0, the meteoroid will disappear and you will be sent back to the Nav Screen.");
        addTut(tut);

        //tut 17
        tut = new Tutorial(rlCenter, findViewById(R.id.tut_nav), tvTextCenter, "Tapping the Nav button will bring you back to the Nav Screen.");
        addTut(tut);

        //tut 18
        tut = new Tutorial(rlCenter, findViewById(R.id.tut_help), tvTextCenter, "Tapping the help button will allow you to replay this tutorial.");
        addTut(tut);

        //display the queued tutorials
        displayTuts();
    }

    private void checkTutorials() {

        // Plays the tutorial automatically only when no Mining entry exists for this user. Any
        // stored value, even false, counts as seen. This runs on every resume, alongside
        // setScreen.
        tutorialsRef.child(mUserId).child("Mining").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    setTutorials();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
