/*
 * Android screen where the signed-in player turns ore carried by one vessel into refined metal at
 * a base, at five ore per metal unit. Each resume loads the base, its stats, the player, the
 * vessel and the player's ore cargo on that vessel from Firebase with single-value reads. Tapping
 * an ore row opens the quantity panel with a default amount and the cost terms. Confirming checks
 * the amount and computes turns and credits, then chains reads and writes: take the ore, charge
 * the player, add metal to a matching or new cargo record, log it and pay any base-owner fee. The
 * asynchronous callbacks share state through fields, so confirming relies on the earlier loads
 * having finished.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Collections;

public class RefineryScreen extends SSActivity {

    /**
     * Holds this activity so the listener callback in setRefineryScreen can pass it to the
     * adapter, since this inside an anonymous listener means the listener.
     */
    public RefineryScreen refineryListView = null;
    /**
     * Rows behind the list adapter, cleared and rebuilt on every setRefineryScreen call, so a tap
     * position indexes the most recent load.
     */
    public ArrayList<ListModel> refineryListViewArr = new ArrayList<ListModel>();

    public String mVesselId;
    public String mVesselName;
    public String mBaseId;
    public String mBaseName;
    public String mUserId;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    public String mMode;
    public String mMetalType;
    /**
     * Starts as the ore amount typed on confirm and is later divided by 5 in the callbacks, so
     * after that point it counts metal units instead.
     */
    public int mQty;
    public int mRefiningCreditsCost;
    public int mRefiningTurnsCost;
    /**
     * Surcharge computed in clickConfirmButton for a base the player does not own, read later by
     * checkForFees to credit the base owner.
     */
    private int mFee;
    /**
     * Reset to false on each confirm and set true when an existing metal stack absorbs the output;
     * while false, a new metal cargo record is created.
     */
    public boolean mFlag;

    public ListModel mTempValues;

    public RelativeLayout mLayoutMain;
    public RelativeLayout mLayoutEnterQuantity;

    public TextView mRefineryName;
    public TextView mRefineryMode;
    public TextView mRefineryItem;
    public EditText mRefineryItemQuantity;

    public Vessel mVessel;
    public Base mBase;
    public Player mPlayer;
    public Cargo mCargo;
    public BaseStats mBaseStats;

    public GameLog mGameLog;
    public String mGameLogMessage;

    SSListAdapter refineryAdapter;
    ListView refineryList;

    public ImageView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refinery_screen);

        mLoadingIcon = findViewById(R.id.iv_loading);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Requires a signed-in user; this uid filters the ore list by owner, keys the player reads
        // and tags the game logs.
        mUserId = mFirebaseUser.getUid();

        refineryListView = this;

        Intent intent = getIntent();
        mVesselId = intent.getStringExtra("vesselId");
        mVesselName = intent.getStringExtra("vesselName");
        mBaseId = intent.getStringExtra("baseId");
        mBaseName = intent.getStringExtra("baseName");

        // The same view as mLoadingIcon above; onItemClick checks this field and
        // clickConfirmButton checks mLoadingIcon, so both see the same visibility.
        mLoading = findViewById(R.id.iv_loading);

        mLayoutMain = findViewById(R.id.rl_refinery_main);
        mLayoutEnterQuantity = findViewById(R.id.rl_enter_quantity);

        mRefineryName = findViewById(R.id.tv_refinery_name);
        mRefineryMode = findViewById(R.id.tv_refinery_mode);
        mRefineryItem = findViewById(R.id.tv_refinery_item);
        mRefineryItemQuantity = findViewById(R.id.et_refinery_item_quantity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume refetches base, stats, player, vessel and ore, so coming back to this
        // screen shows the stored values rather than earlier copies.
        checkVersion();
        getBaseInfo();
        setRefineryScreen();
    }

    public void getBaseInfo() {
        setLoading(UP);
        Log.d("baseId: ", mBaseId);

        // The stats read starts only after the base arrives, so mBase is filled by the time the
        // stats callback runs.
        basesRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mBase = dataSnapshot.getValue(Base.class);

                baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mBaseStats = dataSnapshot.getValue(BaseStats.class);
                        setLoading(DOWN);

                        // A base with no stored stats gets the values from setAdminBaseStats, so
                        // mBaseStats is non-null when onItemClick and the cost math read it.
                        if(mBaseStats == null) {
                            mBaseStats = new BaseStats();
                            mBaseStats = mBaseStats.setAdminBaseStats();
                        }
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

    public void setRefineryScreen() {
        setLoading(UP);
        // Clears the mode and returns to the main panel, so a reload after confirm or cancel
        // always leaves the quantity panel.
        mMode = null;
        selectLayout(mLayoutMain);
        mRefineryName.setText(mBaseName);
        mRefineryMode.setText("");

        // Player and vessel load in a nested chain while the ore query below runs in parallel, so
        // either chain may finish first.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);

                vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mVessel = dataSnapshot.getValue(Vessel.class);

                        setLoading(DOWN);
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

        setLoading(UP);

        // Cleared before the query so repeated loads do not duplicate rows.
        refineryListViewArr.clear();

        // Matches cargo by vessel only, then keeps records whose owner is this player and that
        // report isOre, so other players' cargo and refined metal on the same vessel are left out.
        cargoRef.orderByChild("vesselId").equalTo(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Cargo cargoCheck = snapshot.getValue(Cargo.class);

                    if(cargoCheck.getOwnerId().equals(mUserId)) {
                        if (cargoCheck.isOre()) {

                            final ListModel cargoListModel = new ListModel();

                            cargoListModel.setIcon1(getImageName(cargoCheck.getTypeNum()));
                            cargoListModel.setCargo(cargoCheck);
                            cargoListModel.setLine1(cargoCheck.getQuantity() + " " + cargoCheck.getType());
                            cargoListModel.setStringA(cargoCheck.getType());

                            refineryListViewArr.add(cargoListModel);
                        }
                    }
                }

                // Sorting after all rows are added keeps the list grouped by ore type whatever
                // order the query returned.
                Collections.sort(refineryListViewArr, ListModel.sortCargoByType);

                Resources res = getResources();
                refineryList = findViewById(R.id.lv_refinery_list);
                // A fresh adapter is built on each load over the rebuilt list; the screen name
                // string goes to the adapter along with the rows.
                refineryAdapter = new SSListAdapter( refineryListView, refineryListViewArr, res, "RefineryScreen" );
                refineryList.setAdapter(refineryAdapter);
                setLoading(DOWN);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    @Override
    public void onItemClick(int position) {

        // Ignores taps while a load is showing, so mBaseStats and the row data are in place before
        // they are read below.
        if(mLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        playListItemSelect();

        mTempValues = ( refineryListViewArr.get( position ) );

        mCargo = mTempValues.getCargo();

        // Rounds the held ore down to a multiple of 5 to suggest a whole batch; 23 ore gives 23 -
        // (23 % 5) = 20.
        int defaultQty = (mCargo.getQuantity() - (mCargo.getQuantity() % 5));

        mRefineryItemQuantity.setText("" + defaultQty);

        // Type numbers 1 to 5 pick the metal name; any other number leaves mMetalType as it was
        // from an earlier selection.
        if(mCargo.getTypeNum() == 1) {
            mMetalType = "rion block";
        }
        if(mCargo.getTypeNum() == 2) {
            mMetalType = "ezmer powder";
        }
        if(mCargo.getTypeNum() == 3) {
            mMetalType = "aurium rod";
        }
        if(mCargo.getTypeNum() == 4) {
            mMetalType = "orenium plate";
        }
        if(mCargo.getTypeNum() == 5) {
            mMetalType = "zorbite crystal";
        }

        selectLayout(mLayoutEnterQuantity);

        // Cost text is built from the held quantity plus the base's RSU and REF stats, the same
        // two values the confirm step uses for credits.
        String cargoFees = mCargo.getQuantity() + " " + mCargo.getType() + "\n(5 " + mCargo.getType() + " = 1 " + mMetalType
                + "\ncost: " + mBaseStats.getRSU() + "c + 1/" + mBaseStats.getREF() + "c per " + mMetalType + " refined";
        mRefineryItem.setText(cargoFees);
    }

    public void clickConfirmButton(View view) {

        if(mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        playConfirmSelect();
        mFlag = false;

        // Empty input shows a notice and stops before parsing.
        if(mRefineryItemQuantity.getText().toString().equals("")) {
            notice("enter quantity");
            return;
        } else {
            mQty = Integer.parseInt(mRefineryItemQuantity.getText().toString());

            // A negative entry becomes 0, which the batch check further down turns into a silent
            // return.
            if(mQty < 0) {
                mQty = 0;
            }
            // Too large an entry is lowered to the held amount and shown, and the user must press
            // confirm again; the lowered value may still not be a multiple of 5.
            if(mQty > mCargo.getQuantity()) {
                mQty = mCargo.getQuantity();
                mRefineryItemQuantity.setText("" + mQty);
                return;
            }
            // An amount that is not a whole number of batches is rounded down and shown, and needs
            // another press; 23 becomes 20.
            if((mQty % 5) != 0) {
                mQty = mQty - (mQty % 5);
                mRefineryItemQuantity.setText("" + mQty);
                return;
            }

            // Turns are one per full OPT-sized chunk of ore plus RSU; with 20 ore, OPT 8 and RSU 2
            // this is 20/8 + 2 = 4.
            mRefiningTurnsCost = (mQty / mBaseStats.getOPT()) + mBaseStats.getRSU();
            if((mQty / 5) > 0) {
                // Credits are metal units divided by REF plus RSU; with 20 ore, REF 3 and RSU 2
                // this is (4/3) + 2 = 3. Zero metal units end the confirm here with no message.
                mRefiningCreditsCost = ((mQty / 5) / mBaseStats.getREF()) + mBaseStats.getRSU();
            } else {
                return;
            }

            // A part-filled OPT chunk adds one to both costs; 20 % 8 = 4, so the example becomes 5
            // turns and 4 credits.
            if(mQty % mBaseStats.getOPT() > 0) {
                mRefiningTurnsCost++;
                mRefiningCreditsCost++;
            }

            // Refining at another player's base adds 3 percent of the credit cost, rounded down
            // but never below 1; 4 credits gives 12/100 = 0, raised to 1, so 5 in all, while 250
            // credits gives a fee of 7.
            if(!mBase.getOwnerId().equals(mPlayer.getPlayerId())) {
                mFee = mRefiningCreditsCost * 3;
                mFee = mFee / 100;

                if(mFee < 1) {
                    mFee = 1;
                }

                mRefiningCreditsCost += mFee;

                ssDebug("fee: " + mFee);
            }

            // Both limits are checked against the player loaded in setRefineryScreen, before any
            // write.
            if(mRefiningTurnsCost > mPlayer.getTurns()) {
                notice("that costs " + mRefiningTurnsCost + " turns");
                return;
            }

            if(mRefiningCreditsCost > mPlayer.getCredits()) {
                notice("that costs " + mRefiningCreditsCost + " credits");
                return;
            }

            setLoading(UP);

            // Rereads the ore record so the removal is based on its stored quantity rather than
            // the copy held in the list row.
            cargoRef.child(mCargo.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.exists()) {

                        mCargo = dataSnapshot.getValue(Cargo.class);

                        // Stops if the stored stack is now smaller than the requested amount;
                        // nothing has been written at this point.
                        if(mCargo.getQuantity() - mQty < 0) {
                            notice("not enough ores");
                            setLoading(DOWN);
                            return;
                        }
                        // A stack left with ore is shrunk in place; one that would reach exactly
                        // zero is deleted instead.
                        if(mCargo.getQuantity() - mQty > 0) {
                            mCargo.setQuantity(mCargo.getQuantity() - mQty);
                            cargoRef.child(mCargo.getId()).setValue(mCargo);
                        } else {
                            cargoRef.child(mCargo.getId()).removeValue();
                        }

                        // Frees vessel capacity of record size times ore taken, on the vessel copy
                        // loaded in setRefineryScreen.
                        mVessel.setCargoAmount(mVessel.getCargoAmount() - (mCargo.getSize() * mQty));
                        vesselRef.child(mVessel.getID()).setValue(mVessel);
                    } else {
                        notice("not enough ores");
                        setLoading(DOWN);
                        return;
                    }

                    // charged once the ore is taken, on the player as stored now
                    playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            mPlayer = dataSnapshot.getValue(Player.class);
                            // Turns and credits come off the freshly read player, using the costs
                            // worked out before the ore was taken.
                            mPlayer.updateTurns(-(mRefiningTurnsCost));
                            mPlayer.setCredits(mPlayer.getCredits() - mRefiningCreditsCost);

                            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // Recomputes the metal name from the reread ore record, with the same 1 to 5
                    // mapping used in onItemClick.
                    if(mCargo.getTypeNum() == 1) {
                        mMetalType = "rion block";
                    }
                    if(mCargo.getTypeNum() == 2) {
                        mMetalType = "ezmer powder";
                    }
                    if(mCargo.getTypeNum() == 3) {
                        mMetalType = "aurium rod";
                    }
                    if(mCargo.getTypeNum() == 4) {
                        mMetalType = "orenium plate";
                    }
                    if(mCargo.getTypeNum() == 5) {
                        mMetalType = "zorbite crystal";
                    }

                    // From here mQty counts metal units: 20 ore becomes 4.
                    mQty = mQty / 5;

                    // Finds this vessel's metal stack through a combined key of vessel id,
                    // underscore and metal name.
                    cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_" + mMetalType).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Each record that matches gets the new units added, adds their
                            // capacity to the vessel, writes a log, pays any fee and sets mFlag.
                            for(DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                final Cargo cargoCheck = snapshot.getValue(Cargo.class);
                                cargoCheck.setQuantity(cargoCheck.getQuantity() + mQty);
                                cargoRef.child(cargoCheck.getId()).setValue(cargoCheck);

                                mVessel.setCargoAmount(mVessel.getCargoAmount() + (cargoCheck.getSize() * mQty));
                                vesselRef.child(mVessel.getID()).setValue(mVessel);

                                mGameLogMessage = "refined " + mQty + " " + cargoCheck.getType() + " at " + mBaseName;
                                String gamelogId = gameLogsRef.push().getKey();
                                mGameLog = new GameLog(gamelogId, mUserId, "refinery",
                                        mGameLogMessage, nowInTurns());
                                gameLogsRef.child(gamelogId).setValue(mGameLog);

                                ssToast("received " + mQty + " " + mMetalType + "\n"
                                        + mRefiningTurnsCost + " turns, " + mRefiningCreditsCost + "c spent");

                                checkForFees();
                                // After this, mCargo is the metal record, so later readers such as
                                // checkForFees name the metal type.
                                mCargo = cargoCheck;
                                mFlag = true;
                            }
                            // No stack matched, so a new one is created for this player and
                            // vessel.
                            if(!mFlag) {
                                String addId = cargoRef.push().getKey();
                                Cargo cargoAdd = new Cargo();
                                cargoAdd.setId(addId);
                                cargoAdd.setOwnerId(mPlayer.getPlayerId());
                                cargoAdd.setOwnerName(mPlayer.getName());
                                cargoAdd.setVesselType("vessel");
                                cargoAdd.setVesselName(mVesselName);
                                cargoAdd.setType(mMetalType);
                                // Refined type numbers are the ore number plus 100; ore 3 gives
                                // 103.
                                cargoAdd.setTypeNum(mCargo.getTypeNum() + 100);
                                cargoAdd.setSize(1);
                                cargoAdd.setQuantity(mQty);
                                cargoAdd.setXY(mVessel.getXY());
                                cargoAdd.setVesselId(mVesselId);
                                cargoRef.child(addId).setValue(cargoAdd);

                                mVessel.setCargoAmount(mVessel.getCargoAmount() + (cargoAdd.getSize() * mQty));
                                vesselRef.child(mVessel.getID()).setValue(mVessel);

                                // Here mCargo is still the ore record, so this log entry and the
                                // fee entry written by checkForFees name the ore type.
                                mGameLogMessage = "refined " + mQty + " " + mCargo.getType() + " at " + mBaseName;
                                String gamelogId = gameLogsRef.push().getKey();
                                mGameLog = new GameLog(gamelogId, mUserId, "refinery",
                                        mGameLogMessage, nowInTurns());
                                gameLogsRef.child(gamelogId).setValue(mGameLog);

                                checkForFees();

                                ssToast("received " + mQty + " " + mMetalType + "\n"
                                        + mRefiningTurnsCost + " turns, " + mRefiningCreditsCost + "c spent");
                            }

                            // Clears the input and reloads, which returns to the main panel and
                            // rebuilds the ore list with the reduced stack.
                            mRefineryItemQuantity.setText("");
                            setLoading(DOWN);
                            setRefineryScreen();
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
    }

    private void checkForFees() {
        // Uses the same owner test as the surcharge in clickConfirmButton, so mFee is only paid
        // out when it was charged.
        if(!mBase.getOwnerId().equals(mPlayer.getPlayerId())) {
            playerRef.child(mBase.getOwnerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Credits the owner's freshly read record; if the owner has no player record,
                    // no credit and no log are written.
                    if(dataSnapshot.exists()) {
                        Player basePlayer = dataSnapshot.getValue(Player.class);
                        basePlayer.setCredits(basePlayer.getCredits() + mFee);
                        playerRef.child(basePlayer.getPlayerId()).setValue(basePlayer);

                        String gamelogId = gameLogsRef.push().getKey();
                        mGameLogMessage = mPlayer.getName() + " refined " + mCargo.getType()
                                + " at " + mBaseName + ". you earned " + mFee + " credits";
                        // The entry is logged under the base owner's id, so it appears in the
                        // owner's log rather than the refining player's.
                        mGameLog = new GameLog(gamelogId, basePlayer.getPlayerId(), "refinery",
                                mGameLogMessage, nowInTurns());
                        gameLogsRef.child(gamelogId).setValue(mGameLog);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    public void clickCancelButton(View view) {
        playCancelSelect();
        // Drops the typed amount, and the reload returns to the main panel with data fetched
        // again.
        mRefineryItemQuantity.setText("");
        setRefineryScreen();
    }

    @Override
    public void selectLayout(RelativeLayout chosenLayout){
        mLayoutMain.setVisibility(View.INVISIBLE);
        mLayoutEnterQuantity.setVisibility(View.INVISIBLE);
        chosenLayout.setVisibility(View.VISIBLE);
    }

}
