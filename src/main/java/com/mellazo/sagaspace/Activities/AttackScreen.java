/*
 * Runs the attack screen, where the player's vessel fires on another vessel stored in Firebase
 * Realtime Database. onResume reads both vessel IDs from the launching intent, and setAttackScreen
 * loads both vessels to work out and show a hit chance. clickFireButton re-reads the target, the
 * player and the attacking vessel through nested single-value reads. It then deducts turns and
 * energy, rolls to hit and writes combat logs. On a hit, determineDamage loads the target's parts,
 * spreads damage across them and removes destroyed parts; if any part is removed, it rebuilds the
 * target's stats through recalculateTargetVesselStats and addPartStats. Each callback runs later
 * than the call that registered it, so the fields mVessel, mTargetVessel, mPlayer and mParts carry
 * state from one step to the next.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.SSFunctions;
import com.mellazo.sagaspace.Classes.Vessel;

import java.util.ArrayList;

public class AttackScreen extends SSActivity {

    /**
     * Percent chance to hit, set in setAttackScreen from the two vessel sizes and the attacker's
     * accuracy, and compared against the roll in clickFireButton.
     */
    public int mHitChance;
    public Vessel mTargetVessel;
    /**
     * Remaining location roll: it starts as a number drawn against the target's size and shrinks
     * by each part size skipped in determineDamage.
     */
    public int mRoll;
    public String mTargetVesselID;
    /**
     * Parts of the target vessel, refilled on each damage pass; recalculateTargetVesselStats
     * rebuilds the vessel's stats from whatever is left in it.
     */
    public ArrayList<Part> mParts = new ArrayList<>();
    /**
     * Set true once any part takes more than zero damage in the current pass; only then are parts
     * checked for destruction and saved.
     */
    boolean mGotDamaged;

    // 50 turns to fire
    private static final int ATTACK_TURNS_COST = 50;

    /**
     * The mMin fields hold the largest value of one stat found on any single part, and act as a
     * floor after stats are averaged.
     */
    int mMinDAM;
    int mMinACC;
    int mMinMXC;
    int mMinSCS;
    int mMinSCR;
    int mMinCAP;
    int mMinTHR;
    int mMinFEC;
    int mMinMPR;
    int mMinORR;
    int mMinMLS;
    /**
     * Counts of parts by type string, used as n in the (n+1)/(2n) scaling of the summed stats.
     */
    int mWeapons;
    int mReactors;
    int mPowerCells;
    int mTractorBeams;
    int mMiningLasers;
    int mCargoHolds;
    int mThrusters;
    String mGameLogMessage;
    GameLog mGameLog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTvScreenTitle.setText("ATTACK");

        checkVersion();

        // retrieve passed vessel IDs from previous screen
        Intent intent = getIntent();
        // Both IDs are read again on every resume, so the screen always follows the intent that
        // started it.
        mTargetVesselID = intent.getStringExtra("target_vessel_id");
        mVesselId = intent.getStringExtra("vessel_id");

        setAttackScreen();

    }

    public void setAttackScreen(){
        // Loads the target first, then the attacker inside the target's callback, because the hit
        // chance needs both vessels at once.
        selectLayout(mAttackLayout);

                        // load target vessel
                        vesselRef.child(mTargetVesselID)
                                .addListenerForSingleValueEvent( new ValueEventListener() {

                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Stored before the nested read so the inner callback can
                                        // use it.
                                        mTargetVessel = dataSnapshot.getValue(Vessel.class);

                                // load current (attacking) vessel
                                vesselRef.child(mVesselId)
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                mVessel = dataSnapshot.getValue(Vessel.class);

                                                // Compares the attacker's size with the target's
                                                // size plus the attacker's accuracy, using integer
                                                // math. Example: attacker 10, target 6, ACC 2 gives
                                                // siz2 8, so 50*8/10 = 40. Attacker 4 against siz2 8
                                                // gives 100 - 50*4/8 = 75. Equal sizes give exactly
                                                // 50.
                                                int siz1 = mVessel.getSIZ();
                                                int siz2 = mTargetVessel.getSIZ() + mVessel.getACC();
                                                if (siz1 > siz2){
                                                    mHitChance = 50 * siz2 / siz1;
                                                } else if (siz1 < siz2){
                                                    mHitChance = 100 - (50 * siz1 / siz2);
                                                } else {
                                                    mHitChance = 50;
                                                }

                                                // write details onto the attack screen
                                                String targetInfo = mTargetVessel.getName() + "\n(size " +
                                                        mTargetVessel.getSIZ() + ")\n\nowned by\n\n"+
                                                        mTargetVessel.getOwnerName() + "\n\nhit chance = "+
                                                        mHitChance + "%";

                                                mTvTargetVessel.setText(targetInfo);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }

                                        });
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

    }

//  pay turns and energy to fire
    public void clickFireButton(View v) {
        playMenuSelect();

        // The target is fetched again instead of reusing the copy loaded for display, so an attack
        // on a vessel removed since then is caught.
        vesselRef.child(mTargetVesselID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // make sure the target vessel still exists
                if (!dataSnapshot.exists()){
                    notice("target vessel no longer exists");
                    // Leaves the screen through the navigation handler, passing no view.
                    clickNavButton(null);
                    return;
                }
                mTargetVessel = dataSnapshot.getValue(Vessel.class);

                // get player
                playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // check player turns
                        mPlayer = dataSnapshot.getValue(Player.class);

                        // At least 50 turns are needed; the check runs before any vessel is
                        // loaded, so a player short on turns costs no further reads.
                        if (ATTACK_TURNS_COST > (mPlayer.getTurns())) {
                            notice("not enough turns");
                            return;
                        }

                        // load current (attacking) vessel
                        vesselRef.child(mVesselId)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        mVessel = dataSnapshot.getValue(Vessel.class);

                                        // make sure player has enough energy
                                        if (mVessel.getWEC() > mVessel.getEnergy()) {
                                            notice("not enough energy");
                                            return;
                                        }

                                        // deduct turns and energy
                                        mPlayer.updateTurns(-ATTACK_TURNS_COST);
                                        // Turns and energy are written before the hit roll, so a
                                        // miss costs as much as a hit. Whole objects are saved
                                        // back with setValue.
                                        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                                        mVessel.setEnergy(mVessel.getEnergy() - mVessel.getWEC());
                                        vesselRef.child(mVesselId).setValue(mVessel);

                                        // update vessel and player screens
                                        mTvTurns.setText("Turns: " + mPlayer.getTurns());
                                        mTvCurrentVessel.setText(mVessel.getName() + "\nEnergy: " + mVessel.getEnergy()
                                        );

                                        // roll to hit
                                        if (randomNumber(100) <= mHitChance) {
                                            ssToast("attacked " + mTargetVessel.getName() + " and HIT!");

                                            // determine damage
                                            determineDamage();
                                        } else {
                                            ssToast("attacked " + mTargetVessel.getName() + " and MISSED!");
                                        }

                                        // game logs
                                        mGameLogMessage = mVessel.getName() + " attacked " + mTargetVessel.getOwnerName() +
                                                "'s vessel " + mTargetVessel.getName();
                                        // push().getKey() creates a unique child key, and the log
                                        // is then saved under that key.
                                        String id = gameLogsRef.push().getKey();
                                        mGameLog = new GameLog(id, mPlayer.getPlayerId(), "combat", mGameLogMessage, nowInTurns());
                                        gameLogsRef.child(id).setValue(mGameLog);

                                        // A second entry goes to the target's owner with the type
                                        // "new_combat", so each attack leaves one log for each
                                        // side.
                                        mGameLogMessage = mTargetVessel.getName() + " was attacked by " +
                                                mVessel.getOwnerName() + "'s vessel " + mVessel.getName();
                                        id = gameLogsRef.push().getKey();
                                        mGameLog = new GameLog(id, mTargetVessel.getOwnerId(), "new_combat", mGameLogMessage, nowInTurns());
                                        gameLogsRef.child(id).setValue(mGameLog);

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    public void determineDamage() {

        // The list is a field that is reused across attacks, so it is emptied before the parts are
        // loaded again.
        mParts.clear();

        // orderByKey keeps the parts in key order, so the location walk below always covers the
        // parts in the same sequence.
        partsListRef.child(mTargetVesselID).orderByKey().addListenerForSingleValueEvent( new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // populate the parts list
                    mParts.add(snapshot.getValue(Part.class));
                }

                    mGotDamaged = false;

                    // One location and damage roll per point of the attacker's DAM stat.
                    for (int j=0; j<mVessel.getDAM(); j++) {
                        // roll for location
                        mRoll = randomNumber(mTargetVessel.getSIZ());
                        Part partHit = mParts.get(0);
                        int partIndex = 0;

                        // determine location
                        while (mRoll - partHit.getSIZ() > 0) {
                            mRoll = mRoll - partHit.getSIZ();
                            partIndex += 1;
                            partHit = mParts.get(partIndex);
                        }

                        // roll for damage
                        int damage = randomizer(mVessel.getDAM() - j, 3) - partHit.getDUR();

                        if (damage < 0) {
                            damage = 0;
                        }

                        // all parts EXCEPT command module
                        if (!partHit.getType().equals("command module") && damage > 0) {

                            // apply damage to part
                            partHit.setDamage(partHit.getDamage() + damage);
                            ssToast(partHit.getType() + " takes " + damage + " points damage!");

                            // mGameLogMessage
                            mGameLogMessage = mTargetVessel.getName() + " " + partHit.getType() + " took " +
                                    damage + " points damage";
                            String id = gameLogsRef.push().getKey();
                            mGameLog = new GameLog(id, mTargetVessel.getOwnerId(), "combat", mGameLogMessage, nowInTurns());
                            gameLogsRef.child(id).setValue(mGameLog);

                            mGotDamaged = true;
                        }
                    }

                    // recalculate list of parts
                    if (!mGotDamaged) {
                        ssToast("no damage...");
                    } else {
                        // recalculate part stats
                        boolean recalculate = false;
                        // Every part is checked here, including parts damaged in earlier attacks
                        // but not hit now. A part is destroyed once its damage reaches its size.
                        for (int h=0; h<mParts.size(); h++) {

                            Part tempPart = mParts.get(h);

                            // check if part destroyed
                            if (tempPart.getDamage() >= tempPart.getSIZ()) {
                                mParts.remove(h);
                                partsListRef.child(mTargetVesselID).child(tempPart.getPartId()).removeValue();
                                // Removing an item shifts the later ones down, so h steps back so
                                // the part that moved into slot h is not skipped.
                                h = h - 1;
                                recalculate = true;
                                ssToast(tempPart.getType() + " DESTROYED!");

                                // mGameLogMessage
                                mGameLogMessage = mTargetVessel.getName() + " " + tempPart.getType() +
                                        " was destroyed";
                                String id = gameLogsRef.push().getKey();
                                mGameLog = new GameLog(id, mTargetVessel.getOwnerId(), "combat", mGameLogMessage, nowInTurns());
                                gameLogsRef.child(id).setValue(mGameLog);

                            // otherwise update damage level in database
                            } else {
                                // A surviving part is written back with its new damage level, even
                                // if it was not hit this time.
                                partsListRef.child(mTargetVesselID).child(tempPart.getPartId()).setValue(tempPart);
                            }
                        }

                        // recalculate parts
                        if (recalculate) {
                            recalculateTargetVesselStats();
                            vesselRef.child(mTargetVessel.getID()).setValue(mTargetVessel);
                        }

                    }

                // Reloads both vessels so the hit chance shown matches the target's new size.
                setAttackScreen();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }

    /**
     * Rebuilds the target's stats from the parts left in mParts. It first sums every part through
     * addPartStats, then scales multi-part stats by (n+1)/(2n) for n parts of that type, and
     * finally raises each result to the best single-part value.
     */
    public void recalculateTargetVesselStats() {

        mMinDAM = 0;
        mMinACC = 0;
        mMinMXC = 0;
        mMinSCS = 0;
        mMinSCR = 0;
        mMinCAP = 0;
        mMinTHR = 0;
        mMinFEC = 0;
        mMinMPR = 0;
        mMinORR = 0;
        mMinMLS = 0;

        mWeapons = 0;
        mReactors = 0;
        mPowerCells = 0;
        mTractorBeams = 0;
        mMiningLasers = 0;
        mCargoHolds = 0;
        mThrusters = 0;

        // The stats are cleared so that addPartStats adds to a fresh total instead of the old one.
        mTargetVessel.clearStats();

        // recalculate stats for current parts
        for (int k=0; k<mParts.size(); k++) {
            addPartStats(mParts.get(k));
        }

        // average stats for thrusters
        if (mThrusters <= 0) {
            mTargetVessel.setTHR(0);
        } else {
            // The THR sum covers all parts, but n counts only thrusters. Example: two thrusters
            // with THR 4 and 6 sum to 10, and 10*3/4 = 7 in integer math. With one thruster the
            // sum is kept as it is.
            mTargetVessel.setTHR((mTargetVessel.getTHR() * (mThrusters + 1)) / (mThrusters * 2));
        }

        // minimum thrusters
        if (mTargetVessel.getTHR() < mMinTHR) {
            // Raises the result to the strongest single part's value; in the example above 7
            // already exceeds 6, so it stays.
            mTargetVessel.setTHR(mMinTHR);
        }

        // average stats for cargo holds
        if (mCargoHolds <= 0) {
            mTargetVessel.setCPT(0);
        } else {
            // Cargo capacity is a plain average over cargo holds rather than the (n+1)/(2n)
            // scaling.
            mTargetVessel.setCPT(mTargetVessel.getCPT() / mCargoHolds);
        }

        // average stats for mining lasers
        if (mMiningLasers <= 0) {
            mTargetVessel.setMLS(0);
            mTargetVessel.setMPR(0);
        } else {
            mTargetVessel.setMLS((mTargetVessel.getMLS() * (mMiningLasers + 1)) / (mMiningLasers * 2));
            mTargetVessel.setMPR((mTargetVessel.getMPR() * (mMiningLasers + 1)) / (mMiningLasers * 2));
        }

        // minimum mining lasers
        if (mTargetVessel.getMLS() < mMinMLS) {
            mTargetVessel.setMLS(mMinMLS);
        }
        if (mTargetVessel.getMPR() < mMinMPR) {
            mTargetVessel.setMPR(mMinMPR);
        }

        // average stats for tractor beams
        if (mTractorBeams <= 0) {
            mTargetVessel.setORR(0);
        } else {
            mTargetVessel.setORR((mTargetVessel.getORR() * (mTractorBeams + 1)) / (mTractorBeams * 2));
        }

        // minimum tractor beams
        if (mTargetVessel.getORR() < mMinORR) {
            mTargetVessel.setORR(mMinORR);
        }

        // average stats for power cells
        if (mPowerCells <= 0) {
            mTargetVessel.setMXC(0);
        } else {
            mTargetVessel.setMXC((mTargetVessel.getMXC() * (mPowerCells + 1)) / (mPowerCells * 2));
        }

        // minimum power cells
        if (mTargetVessel.getMXC() < mMinMXC) {
            mTargetVessel.setMXC(mMinMXC);
        }

        // average stats for reactors
        if (mReactors <= 0) {
            mTargetVessel.setFEC(0);
        } else {
            mTargetVessel.setFEC((mTargetVessel.getFEC() * (mReactors + 1)) / (mReactors * 2));
        }

        // minimum reactors
        if (mTargetVessel.getFEC() < mMinFEC) {
            mTargetVessel.setFEC(mMinFEC);
        }

        // average stats for weapons
        if (mWeapons <= 0) {
            mTargetVessel.setACC(0);
            mTargetVessel.setDAM(0);
            // With no weapons, WEC is zeroed too. With weapons, WEC keeps its full sum because it
            // is not scaled.
            mTargetVessel.setWEC(0);
        } else {
            mTargetVessel.setACC((mTargetVessel.getACC() * (mWeapons + 1)) / (mWeapons * 2));
            mTargetVessel.setDAM((mTargetVessel.getDAM() * (mWeapons + 1)) / (mWeapons * 2));
        }

        // minimum weapons
        if (mTargetVessel.getACC() < mMinACC) {
            mTargetVessel.setACC(mMinACC);
        }
        if (mTargetVessel.getDAM() < mMinDAM) {
            mTargetVessel.setDAM(mMinDAM);
        }

        // idle energy use
        mTargetVessel.setIdleTimeCheck( nowInTurns() * mTargetVessel.getIEC() / SSFunctions.TURNS_PER_DAY );


    }

    /**
     * Adds one part's stats to the target and updates the shared counters and maxima. It must run
     * only after recalculateTargetVesselStats resets those fields, or parts from an earlier pass
     * would be counted again.
     */
    public void addPartStats(Part activePart) {
        // add stats
        mTargetVessel.setSIZ(mTargetVessel.getSIZ() + activePart.getSIZ());
        mTargetVessel.setMLS(mTargetVessel.getMLS() + activePart.getMLS());
        mTargetVessel.setORR(mTargetVessel.getORR() + activePart.getORR());
        mTargetVessel.setMPR(mTargetVessel.getMPR() + activePart.getMPR());
        mTargetVessel.setMEC(mTargetVessel.getMEC() + activePart.getMEC());
        mTargetVessel.setIEC(mTargetVessel.getIEC() + activePart.getIEC());
        mTargetVessel.setFEC(mTargetVessel.getFEC() + activePart.getFEC());
        mTargetVessel.setTHR(mTargetVessel.getTHR() + activePart.getTHR());
        mTargetVessel.setCAP(mTargetVessel.getCAP() + activePart.getCAP());
        mTargetVessel.setSCR(mTargetVessel.getSCR() + activePart.getSCR());
        mTargetVessel.setSCS(mTargetVessel.getSCS() + activePart.getSCS());
        mTargetVessel.setSEC(mTargetVessel.getSEC() + activePart.getSEC());
        mTargetVessel.setCPT(mTargetVessel.getCPT() + activePart.getCPT());
        mTargetVessel.setMXC(mTargetVessel.getMXC() + activePart.getMXC());
        mTargetVessel.setTEC(mTargetVessel.getTEC() + activePart.getTEC());
        mTargetVessel.setWEC(mTargetVessel.getWEC() + activePart.getWEC());
        mTargetVessel.setHEE(mTargetVessel.getHEE() + activePart.getHEE());
        mTargetVessel.setHTE(mTargetVessel.getHTE() + activePart.getHTE());

        // minimum stats
        if (activePart.getMLS() > mMinMLS) {
            mMinMLS = activePart.getMLS();
        }
        if (activePart.getORR() > mMinORR) {
            mMinORR = activePart.getORR();
        }
        if (activePart.getMPR() > mMinMPR) {
            mMinMPR = activePart.getMPR();
        }
        if (activePart.getFEC() > mMinFEC) {
            mMinFEC = activePart.getFEC();
        }
        if (activePart.getTHR() > mMinTHR) {
            mMinTHR = activePart.getTHR();
        }
        if (activePart.getCAP() > mMinCAP) {
            mMinCAP = activePart.getCAP();
        }
        if (activePart.getSCR() > mMinSCR) {
            mMinSCR = activePart.getSCR();
        }
        if (activePart.getSCS() > mMinSCS) {
            mMinSCS = activePart.getSCS();
        }
        if (activePart.getMXC() > mMinMXC) {
            mMinMXC = activePart.getMXC();
        }
        if (activePart.getACC() > mMinACC) {
            mMinACC = activePart.getACC();
        }
        if (activePart.getDAM() > mMinDAM) {
            mMinDAM = activePart.getDAM();
        }
        // LEC is not summed: the vessel takes the largest LEC of any part.
        if (activePart.getLEC() > mTargetVessel.getLEC()) {
            mTargetVessel.setLEC(activePart.getLEC());
        }

        // count multiple parts
        if (activePart.getType().equals("thruster")) {
            mThrusters += 1;
        } else if (activePart.getType().equals("cargo hold")) {
            mCargoHolds += 1;
        } else if (activePart.getType().equals("mining laser")) {
            mMiningLasers += 1;
        } else if (activePart.getType().equals("tractor beam")) {
            mTractorBeams += 1;
        } else if (activePart.getType().equals("power cell")) {
            mPowerCells += 1;
        } else if (activePart.getType().equals("reactor")) {
            mReactors += 1;
        } else if (activePart.getType().equals("weapon")) {
            mWeapons += 1;
        }

    }



    @Override
    public void clickHelpButton(View v){
        playMenuSelect();
        // Reads a URL string stored under AttackScreen in the help links node and opens it with an
        // ACTION_VIEW intent.
        helpLinksRef.child("AttackScreen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Uri uri = Uri.parse(dataSnapshot.getValue(String.class));
                Intent browser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browser);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

}
