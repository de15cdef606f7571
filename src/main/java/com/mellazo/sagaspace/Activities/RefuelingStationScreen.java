/*
 * Lets the player buy fuel at a refueling station for the vessel named in the launching intent.
 * Each resume reads the fuel price and then the vessel from the database, and keeps both in fields
 * that purchaseFuel relies on. The confirm button checks the typed quantity; purchaseFuel then
 * reads the player, checks credits, hold and turns, writes the debited player and vessel, and adds
 * the fuel to the vessel's existing fuel cargo record or to a new one. A counter-driven loading
 * indicator tracks pending reads, and confirm clicks are ignored while it shows.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

public class RefuelingStationScreen extends SSActivity {

    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    EditText mFuelQuantity;
    TextView mTvFuelCost;
    /**
     * Turns charged for the current purchase; it is also shown in the toast.
     */
    public int mLoadingEnergyCost;
    Player mPlayer;
    public String mUserId;
    /**
     * Price in credits per unit of fuel; it starts at 1 and is replaced once the price read
     * returns.
     */
    int mFuelCost = 1;

    public int mQty;
    /**
     * Count of pending operations: each setLoading(UP) is meant to be matched by one
     * setLoading(DOWN), and the indicator shows while the count is above zero.
     */
    int mLoadingStack;
    public String mVesselId;
    public String mVesselName;
    public String mFacilityId;
    public String mFacilityName;
    public Vessel mVessel;

    public Cargo mCargo;

    public ImageView mLoading;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_station_screen);

        mLoading = findViewById(R.id.iv_loading);
        mFuelQuantity= findViewById(R.id.et_fuel_quantity);
        mTvFuelCost = findViewById(R.id.tv_fuel_cost);

        Intent intent = getIntent();
        // The vessel id is later used both as a database key and as the prefix of the cargo index
        // value.
        mVesselId = intent.getStringExtra("vesselId");
        mVesselName = intent.getStringExtra("vesselName");
        mFacilityId = intent.getStringExtra("facilityId");
        mFacilityName = intent.getStringExtra("facilityName");

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // The screen requires a signed-in user, because getUid is called on the result of
        // getCurrentUser.
        mUserId = mFirebaseUser.getUid();

    }


    @Override
    protected void onResume() {
        super.onResume();

        checkVersion();
        // Reloads the price and the vessel on every resume, so values cached from an earlier visit
        // are refreshed.
        setRefuelingStationScreen();
    }


    public void setRefuelingStationScreen() {
        setLoading(UP);
        mFuelQuantity.setText("");
        variablesRef.child("fuel_cost").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        mFuelCost = dataSnapshot.getValue(Integer.class);
                        mTvFuelCost.setText("1 fuel = " + mFuelCost + "c");
                        // The vessel is read only after the price arrives, so the single UP above
                        // is balanced by the DOWN below once both values are in place.
                        vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                mVessel = dataSnapshot.getValue(Vessel.class);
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


    public void clickConfirmButton(View v) {
        playConfirmSelect();
        // While the indicator shows, the price or vessel may still be loading or a purchase may be
        // in progress, so purchaseFuel does not start then.
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        // Only empty input is caught here; text that is not a number is caught by the parse in
        // purchaseFuel.
        if ( mFuelQuantity.getText().toString().equals("") ) {
            notice("enter a value");
        } else {
            purchaseFuel();
        }
    }

    public void purchaseFuel() {
        // From here on, each early return lowers the loading count again, so the indicator does
        // not stay up.
        setLoading(UP);
        try {
            // For example "12" becomes 12; "abc", or a number beyond the int range, throws
            // NumberFormatException.
            mQty = Integer.parseInt(mFuelQuantity.getText().toString());
        } catch (NumberFormatException e) {
            notice("enter a value");
            setLoading(DOWN);
            return;
        }
        // Negative amounts are clamped, so "-5" buys nothing and costs no credits, though the
        // fixed LEC part of the turn cost still applies.
        if ( mQty < 0 ) {
            mQty = 0;
        }
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                // The total price is the unit price times the quantity, e.g. 3c × 12 = 36 credits.
                if ( mPlayer.getCredits() < mFuelCost * mQty ) {
                    notice("not enough credits");
                    setLoading(DOWN);
                } else {
                    // Returning here also keeps the division by getCPT below from ever dividing by
                    // zero.
                    if ( mVessel.getCPT() <= 0 ) {
                        notice(mVessel.getName() + " has no cargo hold");
                        setLoading(DOWN);
                        return;
                    }
                    // The hold check compares current cargo plus the quantity against CAP; for
                    // example, 90 + 12 against 100 is refused.
                    if ( mVessel.getCargoAmount() + mQty > mVessel.getCAP()) {
                        notice("not enough cargo space on " + mVessel.getName());
                        setLoading(DOWN);
                        return;
                    }

                    // This uses integer division; for example, LEC 2, quantity 12 and CPT 5 give 2
                    // + 12/5 = 4 turns.
                    mLoadingEnergyCost = mVessel.getLEC() + (mQty / mVessel.getCPT());
                    // The player's turns are first credited for the time since lastTimeCheck, so
                    // the comparison uses the current turn count.
                    mPlayer.updateTurns(nowInTurns() - mPlayer.getLastTimeCheck());
                    if (mLoadingEnergyCost > mPlayer.getTurns()) {
                        notice("that costs " + mLoadingEnergyCost + " turns");
                        setLoading(DOWN);
                        return;
                    }
                    // If the vessel's energy is below the cost, the charge drops to 0, so neither
                    // turns nor energy are deducted and the toast reports 0 turns.
                    if (mLoadingEnergyCost > mVessel.getEnergy()) {
                        mLoadingEnergyCost = 0;
                    }

                    mPlayer.setCredits(mPlayer.getCredits() - (mFuelCost * mQty));
                    mPlayer.updateTurns(-mLoadingEnergyCost);
                    // Setting lastTimeCheck to now keeps the elapsed turns credited above from
                    // being counted again at the next check.
                    mPlayer.setLastTimeCheck(nowInTurns());

                    mVessel.setEnergy(mVessel.getEnergy() - mLoadingEnergyCost);
                    mVessel.setLastTimeCheck(nowInTurns());
                    // This write saves the new energy; the cargo amount is written again in the
                    // cargo callback below.
                    vesselRef.child(mVessel.getID()).setValue(mVessel);
                    playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

                    ssToast("bought " + mQty + " fuel, spent " + mLoadingEnergyCost + " turns");

                    // The composite index value "<vesselId>_fuel" finds the vessel's fuel cargo
                    // record; at most one record is fetched.
                    cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_fuel")
                            .limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Only the first child is taken; an empty result leaves cargoPresent
                            // false, and a new record is then created.
                            Boolean cargoPresent = false;
                            for (DataSnapshot item : dataSnapshot.getChildren()) {
                                mCargo = item.getValue(Cargo.class);
                                cargoPresent = true;
                                break;
                            }
                            if ( cargoPresent == true ) {
                                mCargo.setQuantity(mCargo.getQuantity() + mQty);
                                cargoRef.child(mCargo.getId()).setValue(mCargo);
                                // The cargo amount grows by size times quantity; for example, size
                                // 1 and 12 units add 12.
                                mVessel.setCargoAmount(mVessel.getCargoAmount() + (mCargo.getSize() * mQty));
                                vesselRef.child(mVessel.getID()).setValue(mVessel);
                                setLoading(DOWN);
                            } else {
                                // push().getKey() creates a new unique child key before anything
                                // is written under it.
                                String newCargoId = cargoRef.push().getKey();
                                mCargo = new Cargo();
                                mCargo.setId(newCargoId);
                                mCargo.setQuantity(mQty);
                                mCargo.setType("fuel");
                                mCargo.setVesselType("vessel");
                                mCargo.setVesselId(mVesselId);
                                mCargo.setVesselName(mVesselName);
                                mCargo.setIndex_VesselId_Type(mVesselId + "_" + "fuel");
                                // Size 1 makes the added cargo amount equal the quantity, which
                                // matches the hold check above.
                                mCargo.setSize(1);
                                mCargo.setOwnerName(mPlayer.getName());
                                mCargo.setOwnerId(mPlayer.getPlayerId());
                                mCargo.setTotalSpace(mQty);
                                // type number for fuel cargo
                                mCargo.setTypeNum(106);
                                // The position is stored as "x_y", taken from the vessel's current
                                // coordinates.
                                mCargo.setXY(mVessel.getX() + "_" + mVessel.getY());
                                cargoRef.child(newCargoId).setValue(mCargo);
                                mVessel.setCargoAmount(mVessel.getCargoAmount() + (mCargo.getSize() * mQty));
                                vesselRef.child(mVessel.getID()).setValue(mVessel);
                                setLoading(DOWN);
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });

                    // The reload starts at once, without waiting for the cargo callback; its own
                    // UP keeps the count above zero until both the reload and the cargo write have
                    // lowered it.
                    setRefuelingStationScreen();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void clickCancelButton(View v) {
        playCancelSelect();
        // Cancel clears the input and reloads the price and vessel.
        setRefuelingStationScreen();
    }

    @Override
    public void selectLayout(RelativeLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoading(int change) {
        // Example: with two reads pending the count is 2; after one finishes it is 1 and the
        // indicator still shows; after both it is 0 and the indicator hides.
        mLoadingStack = mLoadingStack + change;
        if ( mLoadingStack > 0 ) {
            findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_loading).setVisibility(View.INVISIBLE);
        }
    }


}
