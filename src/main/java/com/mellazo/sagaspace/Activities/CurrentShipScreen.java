/*
 * Shows the signed-in player's current vessel in four panels (stats, parts list, part detail,
 * rename), with only one visible at a time through selectLayout. onResume calls setStatsTab, which
 * reads the player record, then the vessel named by the player's current ship, then that vessel's
 * fuel cargo, fills the views and writes player and vessel back. The parts, energy, rename and
 * repair actions all read the shared mVessel, so they rely on a stats load having finished first,
 * and repair relies on onItemClick having set mPart. Most click handlers treat a visible mLoading
 * spinner as a busy flag and do nothing while it shows.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class CurrentShipScreen extends SSActivity
{
    /**
     * The four panels that selectLayout switches between.
     */
    public RelativeLayout mStatsLayout;
    public RelativeLayout mPartsLayout;
    public RelativeLayout mRenameLayout;
    public RelativeLayout mPartInfoLayout;
    /**
     * UID of the signed-in user, used as the key of the player record in setStatsTab.
     */
    private String mUserId;

    private FirebaseUser mFirebaseUser;
    private FirebaseAuth mFirebaseAuth;

    public EditText mNewVesselName;
    public ImageView mLoading;
    public ImageView mIvPartImage;

    public TextView mTextViewX;
    public TextView mTextViewY;
    public TextView mTextViewTurns;
    public TextView mCurrentVessel;
    public TextView mTvCargo;
    public TextView mShipName;
    /**
     * Stat value views, filled in setStatsTab in this order: SIZ, MLS, ORR, MPR, MEC, IEC, FEC,
     * THR, CAP, SCR, SCS, SEC, LEC, CPT, MXC, TEC, ACC, WEC, DAM, HEE, HTE.
     */
    public TextView mStat1;
    public TextView mStat2;
    public TextView mStat3;
    public TextView mStat4;
    public TextView mStat5;
    public TextView mStat6;
    public TextView mStat7;
    public TextView mStat8;
    public TextView mStat9;
    public TextView mStat10;
    public TextView mStat11;
    public TextView mStat12;
    public TextView mStat13;
    public TextView mStat14;
    public TextView mStat15;
    public TextView mStat16;
    public TextView mStat17;
    public TextView mStat18;
    public TextView mStat19;
    public TextView mStat20;
    public TextView mStat21;
    public TextView mTvPartInfo;
    public TextView mFuel;

    /**
     * Built again on every pass of the parts loop in setPartsTab.
     */
    SSListAdapter adapter;

    /**
     * Loaded in setStatsTab and written back there and in clickAddEnergyButton.
     */
    public Player mPlayer;
    /**
     * Taken from the player's current ship; it is the vessel key read in setStatsTab and is passed
     * to the build screen.
     */
    public String mShipId;

    /**
     * The parts row picked last in onItemClick.
     */
    public ListModel mTempValues;
    ListView partsList;

    /**
     * Shared by the async callbacks. mCargo is overwritten by the fuel lookup, the repair kit
     * lookup and the rename loop, so clickRepairConfirmButton spends whichever cargo was stored
     * last.
     */
    public Vessel mVessel;
    public Part mPart;
    public Cargo mCargo;

    // list rows for the vessel's parts
    public ArrayList<ListModel> PartsListViewArr = new ArrayList<>();

    /**
     * Replaced in onCreate, so this starting value is never what onBackPressed sees.
     */
    public String mBackTo = "NavScreen";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_ship_screen);

        // Initialize Firebase Authentication
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // A signed-in user must exist here, because its UID keys every player read and write on
        // this screen.
        mUserId = mFirebaseUser.getUid();


        mBackTo = getIntent().getStringExtra("backTo");
        // With no "backTo" extra, the back button leads to MenuScreen.
        if (mBackTo == null) mBackTo = "MenuScreen";

        mStatsLayout = findViewById(R.id.rl_stats);
        mPartsLayout = findViewById(R.id.rl_parts);
        mRenameLayout = findViewById(R.id.rl_rename_vessel);
        mPartInfoLayout = findViewById(R.id.rl_part_info);

        mNewVesselName = findViewById(R.id.et_new_vessel_name);
        mLoading = findViewById(R.id.iv_loading);
        mIvPartImage = findViewById(R.id.iv_part_image);

        mTextViewX = findViewById(R.id.textViewX);
        mTextViewY = findViewById(R.id.textViewY);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mCurrentVessel = findViewById(R.id.textViewCurrentShip);
        mTvCargo = findViewById(R.id.cargoTextView);
        mShipName = findViewById(R.id.shipNameTextView);
        mStat1 = findViewById(R.id.tv_stat1_value);
        mStat2 = findViewById(R.id.tv_stat2_value);
        mStat3 = findViewById(R.id.tv_stat3_value);
        mStat4 = findViewById(R.id.tv_stat4_value);
        mStat5 = findViewById(R.id.tv_stat5_value);
        mStat6 = findViewById(R.id.tv_stat6_value);
        mStat7 = findViewById(R.id.tv_stat7_value);
        mStat8 = findViewById(R.id.tv_stat8_value);
        mStat9 = findViewById(R.id.tv_stat9_value);
        mStat10 = findViewById(R.id.tv_stat10_value);
        mStat11 = findViewById(R.id.tv_stat11_value);
        mStat12 = findViewById(R.id.tv_stat12_value);
        mStat13 = findViewById(R.id.tv_stat13_value);
        mStat14 = findViewById(R.id.tv_stat14_value);
        mStat15 = findViewById(R.id.tv_stat15_value);
        mStat16 = findViewById(R.id.tv_stat16_value);
        mStat17 = findViewById(R.id.tv_stat17_value);
        mStat18 = findViewById(R.id.tv_stat18_value);
        mStat19 = findViewById(R.id.tv_stat19_value);
        mStat20 = findViewById(R.id.tv_stat20_value);
        mStat21 = findViewById(R.id.tv_stat21_value);

        mTvPartInfo = findViewById(R.id.tv_part_info);

        mFuel = findViewById(R.id.tv_fuel);

        // Runs only after every view field above is bound.
        loadPlayerAndVesselData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // setStatsTab runs on each resume, so coming back to this screen reloads player and vessel
        // from the database.
        checkVersion();
        setStatsTab();
    }


    /**
     * Chains three single reads (player, then vessel, then fuel cargo), each started inside the
     * callback of the one before. The spinner stays up until the vessel callback finishes.
     */
    public void setStatsTab()
    {
        // show loading spinner
        mLoading.setVisibility(View.VISIBLE);

        selectLayout(mStatsLayout);

        // get player
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                // assign player
                mPlayer = snapshot.getValue(Player.class);
                // The player's current ship id is the key for the vessel read below.
                mShipId = mPlayer.getCurrentShip();

                // figure out next turn time
                mPlayer.updateTurnsAndBoost(mTimeOffset);

                // get vessel data
                vesselRef.child(mShipId).addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot vesselSnapshot)
                    {
                        // assign vessel
                        mVessel = vesselSnapshot.getValue(Vessel.class);

                        // Sets the cargo amount to zero and starts an async recount, which later
                        // writes the vessel and the cargo label on its own.
                        updateVesselCargoAmount();

                        // accumulate passive energy
                        if (mPlayer.getStatus().equals("veteran"))
                            mVessel.updateIdleEnergy(nowInTurns());

                        mShipName.setText(mVessel.getName());
                        // Concatenating with "" makes a String, so setText does not take the int
                        // as a resource id.
                        mTextViewX.setText(""+mVessel.getX());
                        mTextViewY.setText(""+mVessel.getY());
                        // The header shows the vessel name and its energy after any idle energy
                        // gain above.
                        mCurrentVessel.setText(mVessel.getName() + "\nEnergy: " + mVessel.getEnergy());
                        mStat1.setText(""+mVessel.getSIZ());
                        mStat2.setText(""+mVessel.getMLS());
                        mStat3.setText(""+mVessel.getORR());
                        mStat4.setText(""+mVessel.getMPR());
                        mStat5.setText(""+mVessel.getMEC());
                        mStat6.setText(""+mVessel.getIEC());
                        mStat7.setText(""+mVessel.getFEC());
                        mStat8.setText(""+mVessel.getTHR());
                        mStat9.setText(""+mVessel.getCAP());
                        mStat10.setText(""+mVessel.getSCR());
                        mStat11.setText(""+mVessel.getSCS());
                        mStat12.setText(""+mVessel.getSEC());
                        mStat13.setText(""+mVessel.getLEC());
                        mStat14.setText(""+mVessel.getCPT());
                        mStat15.setText(""+mVessel.getMXC());
                        mStat16.setText(""+mVessel.getTEC());
                        mStat17.setText(""+mVessel.getACC());
                        mStat18.setText(""+mVessel.getWEC());
                        mStat19.setText(""+mVessel.getDAM());
                        mStat20.setText(""+mVessel.getHEE());
                        mStat21.setText(""+mVessel.getHTE());
                        mTextViewTurns.setText("Turns: "+mPlayer.getTurns());

                        // Fuel is found through a composite index value of vessel id plus "_fuel";
                        // for a vessel "v7" the query matches "v7_fuel", and limitToFirst(1)
                        // returns at most one record.
                        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVessel.getID() + "_fuel").limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot)
                            {
                                if (!snapshot.exists())
                                {
                                    // No fuel record for this vessel is shown as zero fuel.
                                    mFuel.setText("(0 fuel)");
                                }
                                else
                                {
                                    for (DataSnapshot postSnapshot : snapshot.getChildren())
                                    {
                                        mCargo = postSnapshot.getValue(Cargo.class);

                                        // At most one child can arrive, so the label shows that
                                        // record's quantity.
                                        mFuel.setText("(" + mCargo.getQuantity() + " fuel)");
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error)
                            {

                            }
                        });

                        // hide loading spinner
                        mLoading.setVisibility(View.INVISIBLE);

                        // write to database
                        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                        // Saves the turn and boost changes from updateTurnsAndBoost and any idle
                        // energy gain back to their records.
                        vesselRef.child(mVessel.getID()).setValue(mVessel);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error)
                    {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
    }

    /**
     * Reads the parts of mVessel, so a stats load must have set mVessel first. The row list is
     * cleared first so repeated loads do not pile up rows.
     */
    public void setPartsTab()
    {
        selectLayout(mPartsLayout);
        mLoading.setVisibility(View.VISIBLE);

        PartsListViewArr.clear();

        // Parts arrive ordered by partId, and the rows keep that order.
        partsListRef.child(mVessel.getID()).orderByChild("partId").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                for (DataSnapshot postSnapshot : snapshot.getChildren())
                {
                    //get part data
                    mPart = postSnapshot.getValue(Part.class);

                    ListModel model = new ListModel();
                    model.setIcon1(getImageName(mPart.getPartName()));
                    // Any damage above zero adds a warning icon to the row.
                    if(mPart.getDamage() > 0) model.setIcon2("warning");
                    model.setLine4(mPart.getPartName());
                    // Integrity is the undamaged share of SIZ in whole percent, using integer
                    // division. For example, SIZ 40 with damage 10 gives 30*100/40 = 75, and SIZ 3
                    // with damage 1 gives 200/3 = 66.
                    int integrity = (mPart.getSIZ()-mPart.getDamage())*100/mPart.getSIZ();
                    model.setLine5("integrity: "+integrity+"%");
                    model.setId(mPart.getPartId());
                    model.setStringA(mPart.getPartName());
                    // The Part is kept on the row so onItemClick can get it back without another
                    // read.
                    model.setPart(mPart);

                    PartsListViewArr.add( model );

                    // setup adapter
                    Resources res = getResources();
                    // Each pass sets an adapter over all rows added so far, so after the last part
                    // the list shows every row.
                    partsList = findViewById( R.id.lv_parts );  // List defined in XML

                    // Setting the adapter to the listView
                    adapter = new SSListAdapter( mListOwner, PartsListViewArr, res, "CurrentVesselScreen" );
                    partsList.setAdapter( adapter );
                }

                // Hidden after all children are processed, including when the vessel has no parts.
                mLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        Intent intent;

        // Only "NavScreen" and "VesselsScreen" are matched; any other value goes to MenuScreen.
        if (mBackTo.equals("NavScreen")) intent = new Intent(this, NavScreen.class);
        else if (mBackTo.equals("VesselsScreen")) intent = new Intent(this, VesselsScreen.class);
        else  intent = new Intent(this, MenuScreen.class);

        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        // Finishing keeps this screen off the back stack after it is left.
        finish();
    }

    public void clickBtnStats(View view)
    {
        playMenuSelect();

        // The select sound plays even when the click is ignored because a load is running.
        if (mLoading.getVisibility() == View.VISIBLE) return;

        setStatsTab();
    }

    public void clickBtnParts(View view)
    {
        playMenuSelect();

        if (mLoading.getVisibility() == View.VISIBLE) return;

        setPartsTab();
    }

    public void clickBuildButton(View view)
    {
        playMenuSelect();

        if (mLoading.getVisibility() == View.VISIBLE) return;

        Intent intent = new Intent(this, BuildVesselScreen.class);
        // mShipId comes from the last stats load.
        intent.putExtra("shipId", mShipId);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    @Override
    public void onItemClick(int position)
    {
        if (mLoading.getVisibility() == View.VISIBLE) return;

        playListItemSelect();

        // The position indexes PartsListViewArr, which is the same list the adapter shows, so the
        // row matches the part.
        mTempValues = PartsListViewArr.get(position);
        mPart = mTempValues.getPart();

        // Looks up the drawable by the part's image name at runtime; getIdentifier returns 0 when
        // no drawable has that name.
        int imageResource = getResources().getIdentifier(getImageName(mPart.getPartName()), "drawable", "com.mellazo.sagaspace");
        mIvPartImage.setImageResource(imageResource);

        displayPartStats();
    }

    /**
     * Lists SIZ for every part, then only the stats that are not zero, then the same integrity
     * percent used in the parts list.
     */
    public void displayPartStats()
    {
        selectLayout(mPartInfoLayout);

        int integrity = (mPart.getSIZ()-mPart.getDamage())*100/mPart.getSIZ();
        String text = mPart.getPartName()+"\n\n"+mPart.getType()+"\n\nSIZ "+mPart.getSIZ()+"\n";
        if (mPart.getACC()!=0) text += "ACC "+mPart.getACC()+"\n";
        if (mPart.getMLS()!=0) text += "MLS "+mPart.getMLS()+"\n";
        if (mPart.getMPR()!=0) text += "MPR "+mPart.getMPR()+"\n";
        if (mPart.getORR()!=0) text += "ORR "+mPart.getORR()+"\n";
        if (mPart.getDAM()!=0) text += "DAM "+mPart.getDAM()+"\n";
        if (mPart.getMEC()!=0) text += "MEC "+mPart.getMEC()+"\n";
        if (mPart.getIEC()!=0) text += "IEC "+mPart.getIEC()+"\n";
        if (mPart.getFEC()!=0) text += "FEC "+mPart.getFEC()+"\n";
        if (mPart.getTHR()!=0) text += "THR "+mPart.getTHR()+"\n";
        if (mPart.getCAP()!=0) text += "CAP "+mPart.getCAP()+"\n";
        if (mPart.getSCR()!=0) text += "SCR "+mPart.getSCR()+"\n";
        if (mPart.getSCS()!=0) text += "SCS "+mPart.getSCS()+"\n";
        if (mPart.getSEC()!=0) text += "SEC "+mPart.getSEC()+"\n";
        if (mPart.getLEC()!=0) text += "LEC "+mPart.getLEC()+"\n";
        if (mPart.getCPT()!=0) text += "CPT "+mPart.getCPT()+"\n";
        if (mPart.getMXC()!=0) text += "MXC "+mPart.getMXC()+"\n";
        if (mPart.getTEC()!=0) text += "TEC "+mPart.getTEC()+"\n";
        if (mPart.getWEC()!=0) text += "WEC "+mPart.getWEC()+"\n";
        text += "\nintegrity: "+integrity+"%";
        mTvPartInfo.setText(text);
    }

    public void clickAddEnergyButton(View view)
    {
        // The busy check comes before the sound here, so a click during loading is silent.
        if (mLoading.getVisibility() == View.VISIBLE) return;

        playConfirmSelect();

        mLoading.setVisibility(View.VISIBLE);

        // Reads the vessel again, so the energy math uses the stored values rather than the ones
        // on screen.
        vesselRef.child(mVessel.getID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                mVessel = snapshot.getValue(Vessel.class);

                cargoRef.orderByChild("index_VesselId_Type").equalTo(mVessel.getID() + "_fuel").limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // With no fuel record, nothing changes and the spinner is cleared before
                        // returning.
                        if (!snapshot.exists()) {
                            notice("you have no fuel");
                            mLoading.setVisibility(View.INVISIBLE);
                            return;
                        }

                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                            mCargo = postSnapshot.getValue(Cargo.class);

                            // One fuel unit adds FEC*100 energy, capped at MXC*1000. With MXC 5
                            // and FEC 3: 4500 goes to 4800, 4900 goes to 5200 and is capped at
                            // 5000, and at 5000 the energy stays the same.
                            int energy = mVessel.getEnergy()+(mVessel.getFEC() * 100);

                            if (energy > (mVessel.getMXC()*1000)) energy = (mVessel.getMXC()*1000);

                            // The fuel quantity drops only when energy actually changed, so a full
                            // vessel keeps its fuel.
                            if (energy != mVessel.getEnergy())
                            {
                                mCargo.setQuantity(mCargo.getQuantity()-1);
                            }

                            // The toast shows the real gain after the cap, for example 100 in the
                            // 4900 case.
                            ssToast("added "+(energy-mVessel.getEnergy())+" energy");

                            mVessel.setEnergy(energy);
                            mVessel.setCargoAmount(mVessel.getCargoAmount()-1);

                            // A quantity at or below zero deletes the cargo record instead of
                            // storing an empty one.
                            if (mCargo.getQuantity() <= 0) cargoRef.child(mCargo.getId()).removeValue();
                            else cargoRef.child(mCargo.getId()).setValue(mCargo);

                            vesselRef.child(mVessel.getID()).setValue(mVessel);
                            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

                            // Reloads the stats panel so it shows the new energy and fuel.
                            setStatsTab();
                        }

                        mLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void clickVesselNameChangeConfirmButton(View view)
    {
        if (mLoading.getVisibility() == View.VISIBLE) return;

        playConfirmSelect();

        // The input is read and cleared before checking it, so a rejected name is cleared as well.
        String newName = mNewVesselName.getText().toString();

        mNewVesselName.setText("");

        // Names shorter than 3 characters are rejected before any database read.
        if (newName.length() < 3)
        {
            notice("enter at least 3 characters in vessel's name");
            return;
        }

        // Any vessel that already has exactly this name blocks the rename, including this vessel
        // when the name is unchanged.
        vesselRef.orderByChild("name").equalTo(newName).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    notice("\"" + newName + "\" is not available");
                    return;
                }

                mVessel.setName(newName);
                mShipName.setText(newName);
                // Only the name changes locally; the whole vessel object is written under its id.
                vesselRef.child(mVessel.getID()).setValue(mVessel);

                ssToast("vessel name changed to\n" + newName);

                selectLayout(mStatsLayout);

                // Each cargo record of this vessel holds a copy of the vessel name, so all of them
                // are rewritten with the new one.
                cargoRef.orderByChild("vesselId").equalTo(mVessel.getID()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            mCargo = postSnapshot.getValue(Cargo.class);
                            mCargo.setVesselName(newName);
                            cargoRef.child(mCargo.getId()).setValue(mCargo);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
    }

    /**
     * Clears the input and goes back to stats without touching the database.
     */
    public void clickVesselNameChangeCancelButton(View view)
    {
        if (mLoading.getVisibility() == View.VISIBLE) return;

        playCancelSelect();

        mNewVesselName.setText("");
        selectLayout(mStatsLayout);
    }

    public void clickRenameVesselButton(View view)
    {
        playMenuSelect();

        if (mLoading.getVisibility() == View.VISIBLE) return;

        selectLayout(mRenameLayout);
    }

    /**
     * Hides all four panels and then shows the given one. The rename panel also hides the messages
     * and parts labels, and every other panel shows them.
     */
    @Override
    public void selectLayout(RelativeLayout layout)
    {
        mStatsLayout.setVisibility(View.INVISIBLE);
        mPartsLayout.setVisibility(View.INVISIBLE);
        mRenameLayout.setVisibility(View.INVISIBLE);
        mPartInfoLayout.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);

        if (layout == mRenameLayout)
        {
            findViewById(R.id.tv_messages).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_parts).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.tv_messages).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_parts).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes used cargo space as the sum of size times quantity over this vessel's cargo
     * records. For example, 3 items of size 2 plus 1 item of size 5 gives 11.
     */
    public void updateVesselCargoAmount()
    {
        // Starting from zero means a vessel with no cargo records ends with an amount of 0.
        mVessel.setCargoAmount(0);

        cargoRef.orderByChild("vesselId").equalTo(mVessel.getID()).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                for (DataSnapshot postSnapshot : snapshot.getChildren())
                {
                    Cargo cargo = postSnapshot.getValue(Cargo.class);

                    int volume = cargo.getSize()*cargo.getQuantity();

                    mVessel.setCargoAmount(mVessel.getCargoAmount()+volume);
                }

                // The recount is saved on the vessel record once all records are summed.
                vesselRef.child(mVessel.getID()).setValue(mVessel);

                // Shows used space against CAP, for example "cargo: 11/20".
                mTvCargo.setText("cargo: "+mVessel.getCargoAmount()+"/"+mVessel.getCAP());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        });
    }

    /**
     * Uses the mPart picked in onItemClick and looks for this vessel's cargo record indexed as
     * vessel id plus "_RK-1", returning at most one.
     */
    public void clickRepairButton(View view)
    {
        playMenuSelect();

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVessel.getID() + "_RK-1").limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot postSnapshot : snapshot.getChildren())
                {
                    // The repair button is swapped for the confirmation panel only when a kit
                    // record exists.
                    findViewById(R.id.rl_repair).setVisibility(View.INVISIBLE);
                    findViewById(R.id.rl_repair_confirmation).setVisibility(View.VISIBLE);

                    // The kit is kept in mCargo so clickRepairConfirmButton can spend it.
                    mCargo = postSnapshot.getValue(Cargo.class);

                    int integrity = (mPart.getSIZ()-mPart.getDamage())*100/mPart.getSIZ();
                    String text = mPart.getPartName()+"\n\nintegrity: "+integrity+"%\n\n"+mCargo.getQuantity()+" "+mCargo.getType()+" available\n\nrepair this part?";
                    mTvPartInfo.setText(text);
                }

                // With no kit record, only a notice appears and the panels stay as they were.
                if (!snapshot.exists()) notice("no repair kits on board " + mVessel.getName());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void clickRepairConfirmButton(View view)
    {
        playConfirmSelect();

        // Brings back the repair button whether or not the repair goes ahead.
        findViewById(R.id.rl_repair_confirmation).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_repair).setVisibility(View.VISIBLE);

        // An undamaged part needs no repair, so no kit is spent on it.
        if (mPart.getDamage() <= 0)
        {
            notice(mPart.getPartName()+" is not damaged");
            return;
        }

        // One kit removes up to 10 damage and never goes below zero: damage 14 becomes 4, and 6
        // becomes 0.
        int damage = mPart.getDamage() - 10;
        if (damage < 0) damage = 0;
        mPart.setDamage(damage);

        partsListRef.child(mVessel.getID()).child(mPart.getPartId()).setValue(mPart);
        ssToast(mPart.getPartName()+" repaired");

        // Spends one kit from the cargo stored by clickRepairButton. At zero the record is deleted
        // instead of saved.
        mCargo.setQuantity(mCargo.getQuantity()-1);

        if (mCargo.getQuantity() <= 0) cargoRef.child(mCargo.getId()).removeValue();
        else cargoRef.child(mCargo.getId()).setValue(mCargo);

        // Reloads the parts list so the row shows the new integrity and warning state.
        setPartsTab();
    }

    public void clickRepairPartCancelButton(View view)
    {
        // Puts the repair panels back as they were and reloads the parts list, spending nothing.
        findViewById(R.id.rl_repair_confirmation).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_repair).setVisibility(View.VISIBLE);

        setPartsTab();
    }
}
