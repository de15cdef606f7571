/*
 * Shows a target vessel, whose id arrives as the "target_vessel_id" intent extra, with its name,
 * size, owner and faction beside the signed-in player's current vessel energy and turns. From
 * there the player can open the owner's profile or the attack screen. onStart loads the player,
 * then their current vessel, and alongside it the vessel's parts list to learn whether a weapon is
 * fitted. onResume loads the target vessel and then its owner. Every read is a single-value
 * Firebase read whose callback fills fields the click handlers use, and each read is bracketed by
 * setLoading so the handlers ignore taps while the loading icon shows.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

public class VesselViewScreen extends SSActivity {


    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

    public TextView mCurrentVessel;
    public ImageView mLoading;
    public Player mPlayer;
    public Vessel mVessel;
    public String mUserId;
    public TextView mTextViewTurns;
    public Vessel mTargetVessel;
    public TextView mTvTargetVessel;
    public Player mTargetPlayer;
    public String mTargetVesselID;
    public String mVesselId;
    public boolean mWeaponsPresent;
    long mNow;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vessel_view_screen);

        mLoading = findViewById(R.id.iv_loading);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mCurrentVessel = findViewById(R.id.textViewCurrentShip);
        mTvTargetVessel = findViewById(R.id.tv_target_vessel);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Requires a signed-in user; the uid keys the player record that setVesselView reads.
        mUserId = mFirebaseUser.getUid();

        // Read once here and reused by every setVesselViewScreen call and by the self-attack
        // check.
        mTargetVesselID = getIntent().getStringExtra("target_vessel_id");

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The player's own vessel loads on each start, and the target loads on each resume, so
        // returning to this screen refreshes both.
        setVesselView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        checkVersion();

        setVesselViewScreen();
    }

    // ********************************************************** Vessel View Screen **********************************************************
    public void setVesselViewScreen () {

        // Single-value read, so mTargetVessel stays null until this callback runs; the click
        // handlers return early while the loading icon shows.
        setLoading(UP);
        vesselRef.child(mTargetVesselID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot vessel) {
                mTargetVessel = vessel.getValue(Vessel.class);

                // Builds the multi-line caption; for example, name "Drifter", size 3 and owner
                // "pilot1" give "Drifter\n(size 3)\n\nowned by\n\npilot1\n".
                String vesselInfo = mTargetVessel.getName() + "\n(size " + mTargetVessel.getSIZ() +")\n\nowned by\n\n" + mTargetVessel.getOwnerName() + "\n";

                // The faction line, such as "Captain of Vanguard", is added only when the vessel
                // records a faction name.
                if (mTargetVessel.getOwnerFactionName() != null) {
                    vesselInfo += mTargetVessel.getOwnerFactionTitle() + " of " + mTargetVessel.getOwnerFactionName();
                }

                mTvTargetVessel.setText(vesselInfo);

                // Nested because the owner id is known only once the vessel has loaded;
                // mTargetPlayer is needed by the attack check's second rule.
                playerRef.child(mTargetVessel.getOwnerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot player) {
                        mTargetPlayer = player.getValue(Player.class);
                        // The single UP raised before the vessel read is lowered only here, after
                        // both reads, so the icon covers the whole chain.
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

    public void setVesselView () {

        setLoading(UP);
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot player) {
                mPlayer = player.getValue(Player.class);
                // The player's current ship id drives both the parts read and the vessel read
                // below.
                mVesselId = mPlayer.getCurrentShip();

                // Started only after mVesselId is known and runs alongside the vessel read, so
                // mWeaponsPresent stays false until the parts callback sees a weapon; an attack
                // tapped before then is ignored while the loading icon shows.
                checkForWeapons();

                vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot vessel) {
                        mVessel = vessel.getValue(Vessel.class);
                        mVessel.setLastTimeCheck(mNow);
                        // Shows the vessel name and energy on two lines, for example
                        // "Drifter\nEnergy: 50".
                        mCurrentVessel.setText(mVessel.getName() + "\nEnergy: " + mVessel.getEnergy());
                        mTextViewTurns.setText("Turns: " + mPlayer.getTurns());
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

    // ********************************************************** Click Methods **********************************************************
    public void clickViewPlayerButton(View view) {

        // Until the loading icon clears, mTargetVessel may still be null.
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playMenuSelect();

        Intent intent = new Intent(this, PlayerViewScreen.class);
        // The owner's id and name go to the player screen as the "id" and "player_name" extras;
        // finish drops this screen from the back stack.
        intent.putExtra("id", mTargetVessel.getOwnerId());
        intent.putExtra("player_name", mTargetVessel.getOwnerName());
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();

    }

    public void clickAttackButton(View view) {

        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();

        // The rules run in order and only the first one that fails shows its notice: the attacker
        // must be "veteran", then the target's owner, then the two vessels must differ, then a
        // weapon must be fitted.
        if (!mPlayer.getStatus().equals("veteran")) {
            notice("new players cannot attack");
        }
        else if (!mTargetPlayer.getStatus().equals("veteran")) {
            notice("new players cannot be attacked");
        }
        else if (mVesselId.equals(mTargetVesselID)) {
            notice("vessel cannot attack itself");
        }
        else if (!mWeaponsPresent) {
            notice(mVessel.getName() + " has no weapon");
        }
        else {
            Intent intent = new Intent(this, AttackScreen.class);
            // The attack screen receives both vessel ids; this screen finishes so back does not
            // return here.
            intent.putExtra("target_vessel_id", mTargetVessel.getID());
            intent.putExtra("vessel_id", mVessel.getID());
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }

    }

    /**
     * Sets mWeaponsPresent by scanning the parts stored under the current vessel id. The scan
     * stops at the first part whose type equals "weapon", and an empty parts list leaves the flag
     * false.
     */
    public void checkForWeapons() {

        // Reset before the read so a value from an earlier vessel cannot carry over.
        mWeaponsPresent = false;

        setLoading(UP);
        partsListRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot parts) {
                for (DataSnapshot part : parts.getChildren()) {
                    Part testPart = part.getValue(Part.class);
                    if (testPart.getType().equals("weapon")) {
                        mWeaponsPresent = true;
                        break;
                    }
                }
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }



}
