/*
 * Shows one cosmic body to the player's vessel, lists the bases located on it, and lets the player
 * plot a course there, enter or leave orbit for a turn cost, open a base's services, or found a
 * new base from a control-room module carried aboard. Loading runs through nested Firebase
 * single-value reads: the body by id, then the vessel (which decides which buttons and list show),
 * then the bases whose location id matches the body. One ListView is reused for three lists, and
 * mCurrentList ("bases", "control rooms" or "services") tells onItemClick and onBackPressed which
 * one is showing. The loading icon's visibility doubles as a busy flag: most confirm handlers
 * return early while it shows.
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
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class CosmicBodyInfoScreen extends SSActivity {

    /**
     * Used only in onCreate, to get the signed-in user whose uid becomes mUserId.
     */
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    ListView mList;
    SSListAdapter adapter;
    /**
     * Backing rows for the shared ListView; its contents switch between base rows, control-room
     * rows and service rows, and buildNewBase replaces the list object itself.
     */
    public ArrayList<ListModel> CBListViewValuesArr = new ArrayList<ListModel>();
    /**
     * The row last tapped; the control-rooms branch reads its cargo, the bases branch its base,
     * the services branch its StringA code.
     */
    public ListModel mTempValues = null;
    public String mPlayerId;
    /**
     * Compared with a base's faction id when that base is faction-only.
     */
    public String mPlayerFactionId;
    public String mCosmicBodyId;
    /**
     * The vessel's location from the intent; the orbit button shows only when it equals the body's
     * location.
     */
    public String mShipLocation;
    public String mVesselId;
    public String mVesselName;
    public TextView mTextViewScreenTitle;
    public ImageView mImageViewCosmicBody;
    public ImageView mLoading;
    /**
     * Filled by the body read in setCosmicBodyScreen and read later by course plotting and base
     * creation.
     */
    public CosmicBody mCosmicBody;
    /**
     * Set true once buildNewBase finds at least one control-room cargo on this vessel.
     */
    public boolean mCRExists;
    /**
     * Which list the ListView holds: "bases", CONTROL_ROOMS_LIST or "services".
     */
    public String mCurrentList;
    RelativeLayout mRlCosmicBody;
    RelativeLayout mRlConfirmEnterOrbit;
    RelativeLayout mRlConfirmLeaveOrbit;
    RelativeLayout mRlNewBaseName;

    /**
     * Label of the trailing row in the bases list; onItemClick matches a row's line1 against it to
     * start base building.
     */
    private static final String BUILD_NEW_BASE = "BUILD NEW BASE";
    private static final String CONTROL_ROOMS_LIST = "control rooms";
    EditText mEtNewBaseName;

    /**
     * Turns charged for entering orbit and, separately, for leaving it; a player needs at least
     * this many.
     */
    private static final int ORBIT_COST = 100;

    /**
     * Binds views and reads the user id and intent extras only; the list itself loads in onResume,
     * so it is rebuilt each time the screen comes back to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cosmic_body_info_screen);

        mTextViewScreenTitle = findViewById(R.id.tv_screen_title);
        mImageViewCosmicBody = findViewById(R.id.iv_cosmic_body);
        mLoading = findViewById(R.id.iv_loading);
        mRlCosmicBody = findViewById(R.id.rl_cosmic_body);
        mRlConfirmEnterOrbit = findViewById(R.id.rl_confirm_enter_orbit);
        mRlConfirmLeaveOrbit = findViewById(R.id.rl_confirm_leave_orbit);
        mRlNewBaseName = findViewById(R.id.rl_name_base);
        mEtNewBaseName = findViewById(R.id.et_new_base_name);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        mUserId = mFirebaseUser.getUid();

        // Extras use the keys the launching screen sent; a missing key gives null for that field.
        Intent intent = getIntent();
        mPlayerId = intent.getStringExtra("playerId");
        mVesselId = intent.getStringExtra("vesselId");
        mVesselName = intent.getStringExtra("vesselName");
        mCosmicBodyId = intent.getStringExtra("cb_id");
        mShipLocation = intent.getStringExtra("vessel_location");
        mPlayerFactionId = intent.getStringExtra("playerFactionId");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkVersion();
        setCosmicBodyScreen();
    }

    /**
     * Resets to the bases view: finds the body by id, sets its title and image, decides the orbit
     * buttons from the vessel record, then lists the bases on the body plus a closing build row.
     */
    public void setCosmicBodyScreen() {

        mCurrentList = "bases";
        selectLayout(mRlCosmicBody);
        mLoading.setVisibility(View.VISIBLE);

        // Clears stale rows before the reads refill the list; the adapter is rebuilt later rather
        // than notified here.
        CBListViewValuesArr.clear();

        cosmicBodiesRef.orderByChild("id").equalTo(mCosmicBodyId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot item_snapshot:dataSnapshot.getChildren()) {
                    mCosmicBody = item_snapshot.getValue(CosmicBody.class);
                    mTextViewScreenTitle.setText(mCosmicBody.getName());
                    // Finds a drawable whose resource name equals the body id; getIdentifier
                    // returns 0 when there is none.
                    int id = getResources().getIdentifier(mCosmicBodyId, "drawable", "com.mellazo.sagaspace");
                    mImageViewCosmicBody.setImageResource(id);

                    // All orbit buttons are hidden first so the vessel read below shows at most
                    // one pair.
                    findViewById(R.id.iv_btn_leave_orbit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_btn_leave_orbit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.iv_btn_orbit).setVisibility(View.INVISIBLE);
                    findViewById(R.id.tv_btn_orbit).setVisibility(View.INVISIBLE);

                    vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener(){
                        @Override
                        public void onDataChange(@NonNull DataSnapshot item_snapshot) {
                            mVessel = item_snapshot.getValue(Vessel.class);
                            // Orbiting this body offers leave orbit; otherwise a body of type
                            // other than 0 at the vessel's location offers entering orbit and
                            // shows the list. In the last case the list and its frame are not made
                            // visible here.
                            if (mVessel.getOrbiting() != null && mVessel.getOrbiting().equals(mCosmicBodyId)) {
                                findViewById(R.id.iv_btn_leave_orbit).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_btn_leave_orbit).setVisibility(View.VISIBLE);
                                // While orbiting, a body of type 2 keeps its list hidden.
                                if (mCosmicBody.getType() != 2) {
                                    findViewById(R.id.iv_cosmic_body_list_frame).setVisibility(View.VISIBLE);
                                    findViewById(R.id.cb_list).setVisibility(View.VISIBLE);
                                }
                            } else if (mCosmicBody.getType() != 0 && mShipLocation.equals(mCosmicBody.getLocation())){
                                findViewById(R.id.iv_cosmic_body_list_frame).setVisibility(View.VISIBLE);
                                findViewById(R.id.cb_list).setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_btn_orbit).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_btn_orbit).setVisibility(View.VISIBLE);
                            } else {
                                mLoading.setVisibility(View.INVISIBLE);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {}
                    });
                }

                // Runs after the loop using the body found there; this read and the vessel read
                // above are independent, so their callbacks can finish in either order.
                basesRef.orderByChild("locationId").equalTo(mCosmicBody.getID()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot item_snapshot:dataSnapshot.getChildren()) {

                            Base item = item_snapshot.getValue(Base.class);
                            item.defineServices();
                            ListModel newItem = new ListModel();
                            newItem.setBase(item);
                            newItem.setIcon1("base");
                            newItem.setLine1(item.getName());
                            newItem.setLine2("owned by " + item.getOwnerName());
                            newItem.setId(item.getId());
                            // Access codes map to icons: 0 private, 2 faction only, 1 public;
                            // onItemClick checks the same codes. Any other value sets no second
                            // icon.
                            if (item.getAccess() == 0) {
                                newItem.setIcon2("private_access");
                            } else if (item.getAccess() == 2) {
                                newItem.setIcon2("faction_only");
                            } else if (item.getAccess() == 1) {
                                newItem.setIcon2("public_access");
                            }
                            // Inserting at index 0 reverses the query order, so bases read as A,
                            // B, C are listed C, B, A.
                            CBListViewValuesArr.add(0, newItem);
                        }

                        // Added after the loop, so the build row is always last; with no bases on
                        // the body it is the only row.
                        ListModel createBase = new ListModel();
                        createBase.setLine1(BUILD_NEW_BASE);
                        CBListViewValuesArr.add(createBase);

                        /* Updates listview */
                        Resources res = getResources();
                        mList = findViewById( R.id.cb_list );
                        adapter = new SSListAdapter(mListOwner, CBListViewValuesArr, res, "CosmicBodyInfoScreen");
                        mList.setAdapter(adapter);

                        mLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Sets the vessel's destination to the body's coordinates, marks a course as plotted toward
     * this body id, and writes the whole vessel object back; the busy check keeps this from
     * running while the reads are loading.
     */
    public void clickBtnPlotCourse(View v) {
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();

        mVessel.setDestX(mCosmicBody.getX());
        mVessel.setDestY(mCosmicBody.getY());
        mVessel.setCoursePlot(true);
        mVessel.setCoursePlotDest(mCosmicBodyId);
        vesselRef.child(mVessel.getID()).setValue(mVessel);
        ssToast("course plotted");
    }

    /**
     * Only shows the confirmation panel; turns are charged in the confirm handler.
     */
    public void clickBtnEnterOrbit(View v) {
        playConfirmSelect();
        selectLayout(mRlConfirmEnterOrbit);
    }

    /**
     * Reads the vessel owner's player record and, with enough turns, charges ORBIT_COST, saves the
     * player and sets the vessel's orbiting child to this body. For example 250 turns become 150;
     * 99 turns only give a notice and nothing is written.
     */
    public void clickBtnEnterOrbitConfirm(View v) {
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();

        playerRef.child(mVessel.getOwnerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Player player = dataSnapshot.getValue(Player.class);
                if (player.getTurns() < ORBIT_COST) {
                    notice("not enough turns");
                } else {
                    player.updateTurns(-ORBIT_COST);
                    playerRef.child(player.getPlayerId()).setValue(player);
                    ssToast(ORBIT_COST + " turns spent");
                    vesselRef.child(mVesselId).child("orbiting").setValue(mCosmicBodyId);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        // Returns to the bases view straight away; this reload is requested without waiting for
        // the player read above.
        setCosmicBodyScreen();
    }

    public void clickBtnEnterOrbitCancel(View v) {
        playCancelSelect();
        setCosmicBodyScreen();
    }

    /**
     * Only shows the leave confirmation panel; turns are charged in the confirm handler.
     */
    public void clickBtnLeaveOrbit(View v) {
        playConfirmSelect();
        selectLayout(mRlConfirmLeaveOrbit);
    }

    /**
     * Same turn check as entering orbit, e.g. 100 turns leave 0; on success the orbiting child is
     * set to null, which deletes it in the Realtime Database.
     */
    public void clickBtnLeaveOrbitConfirm(View v) {
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();

        playerRef.child(mVessel.getOwnerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Player player = dataSnapshot.getValue(Player.class);
                if (player.getTurns() < ORBIT_COST) {
                    notice("not enough turns");
                } else {
                    player.updateTurns(-ORBIT_COST);
                    playerRef.child(player.getPlayerId()).setValue(player);
                    ssToast(ORBIT_COST + " turns spent");
                    vesselRef.child(mVesselId).child("orbiting").setValue(null);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        setCosmicBodyScreen();
    }

    /**
     * Dispatches on mCurrentList: a control-room row loads its module and asks for a base name, a
     * base row either starts base building or opens the base's services after an access check, and
     * a service row opens that service's screen.
     */
    @Override
    public void onItemClick(int position)
    {
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playListItemSelect();
        mTempValues = CBListViewValuesArr.get(position);
        Intent intent = null;

        if (mCurrentList.equals(CONTROL_ROOMS_LIST)) {

            // The module arrives asynchronously into mModule. clickBaseNameConfirmButton reads it,
            // so it ignores the name while the loading icon shows this read.
            getCRPartInfo(mTempValues.getCargo().getId());
            selectLayout(mRlNewBaseName);
        } else if (mCurrentList.equals("bases")) {

            if (mTempValues.getLine1().equals(BUILD_NEW_BASE)) {
                buildNewBase();
            } else {

                mBase = mTempValues.getBase();

                // The owner or anyone at a public base (1) gets services; a private base (0)
                // admits only its owner; a faction-only base (2) needs a matching faction id. For
                // example access 2 with base faction X and player faction Y gives the notice and
                // returns.
                if (mBase.getOwnerId().equals(mUserId) || mBase.getAccess() == 1) {
                    setListForServices();
                } else if (mBase.getAccess() == 0) {
                    notice(mBase.getName() + " is private access only");
                } else if (mBase.getAccess() == 2) {
                    if (!mBase.getFactionId().equals(mPlayerFactionId)) {
                        notice(mBase.getName() + " is faction access only");
                        return;
                    }
                    setListForServices();
                }
            }
        } else {

            // Service codes are the StringA values set in setListForServices; each maps to one
            // screen.
            if (mTempValues.getStringA().equals("BI")) {
                intent = new Intent(CosmicBodyInfoScreen.this, BaseInfoScreen.class);
            } else if (mTempValues.getStringA().equals("WH")) {
                intent = new Intent(CosmicBodyInfoScreen.this, WarehouseScreen.class);
            } else if (mTempValues.getStringA().equals("PS")) {
                intent = new Intent(CosmicBodyInfoScreen.this, PartsShopScreen.class);
            } else if (mTempValues.getStringA().equals("RF")) {
                intent = new Intent(CosmicBodyInfoScreen.this, RefineryScreen.class);
            } else if (mTempValues.getStringA().equals("MF")) {
                intent = new Intent(CosmicBodyInfoScreen.this, ManufactoryScreen.class);
            } else if (mTempValues.getStringA().equals("RS")) {
                intent = new Intent(CosmicBodyInfoScreen.this, RefuelingStationScreen.class);
            } else if (mTempValues.getStringA().equals("ADD")) {
                intent = new Intent(CosmicBodyInfoScreen.this, BuildBaseScreen.class);
            }

            // Each service screen gets the vessel, base and body ids, the base owner and the
            // vessel's XY.
            intent.putExtra("vesselId", mVesselId);
            intent.putExtra("vesselName", mVesselName);
            intent.putExtra("baseId", mBase.getId());
            intent.putExtra("baseName", mBase.getName());
            intent.putExtra("baseOwnerId", mBase.getOwnerId());
            intent.putExtra("xy", mVessel.getXY());
            intent.putExtra("cosmicBodyId", mCosmicBodyId);

            // Starts the service screen with a fade and finishes this one, so it leaves the back
            // stack.
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }
    }

    /**
     * Loads the module record stored under the same key as the cargo; base creation later removes
     * both records by the module id.
     */
    public void getCRPartInfo(String crCargoId) {

        mLoading.setVisibility(View.VISIBLE);
        modulesRef.child(crCargoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mModule = dataSnapshot.getValue(com.mellazo.sagaspace.Classes.Module.class);
                mLoading.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        });
    }

    /**
     * Swaps the list for control-room cargo that the user owns and that is loaded on this vessel;
     * with none found it shows a notice and returns to the bases view.
     */
    public void buildNewBase() {

        mLoading.setVisibility(View.VISIBLE);
        CBListViewValuesArr.clear();
        // Notifying shows the emptied list at once while the cargo read runs.
        adapter.notifyDataSetChanged();
        mCRExists = false;

        cargoRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                mLoading.setVisibility(View.INVISIBLE);

                ArrayList<ListModel> tempList = new ArrayList<>();

                for (DataSnapshot item_snapshot:dataSnapshot.getChildren()) {

                    Cargo cargo = item_snapshot.getValue(Cargo.class);

                    // A type starting with "CR" marks control-room cargo; substring(0,2) requires
                    // every cargo type to have at least two characters.
                    if (cargo.getType().substring(0,2).equals("CR") && cargo.getVesselId().equals(mVesselId)) {

                        ListModel module = new ListModel();
                        module.setCargo(cargo);
                        module.setLine1(cargo.getType());
                        module.setLine2(cargo.getVesselName());
                        // Index 0 again lists matches in reverse query order.
                        tempList.add(0, module);
                        mCRExists = true;
                    }
                }

                if (mCRExists) {
                    CBListViewValuesArr.clear();
                    // A new list object is assigned here, so a new adapter is built below to show
                    // it.
                    CBListViewValuesArr = tempList;

                    Resources res = getResources();
                    mList = findViewById( R.id.cb_list );
                    adapter = new SSListAdapter(mListOwner, CBListViewValuesArr, res, "CosmicBodyInfoScreen");
                    mList.setAdapter(adapter);

                    // Switching mCurrentList makes the next row tap take the control-room branch
                    // in onItemClick.
                    mCurrentList = CONTROL_ROOMS_LIST;
                } else {
                    notice("no control rooms available");
                    setCosmicBodyScreen();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Validates the name, checks it is unused, then reads the player and creates the base, its
     * stats and its module entry, removes the module from the vessel's cargo, and reloads the
     * bases view.
     */
    public void clickBaseNameConfirmButton(View v) {
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();
        String newName = mEtNewBaseName.getText().toString();

        // Names under three characters are rejected: "Ab" fails, "Abc" passes.
        if (newName.length() < 3) {
            notice("enter at least 3 characters in vessel's name");
            return;
        }

        /* Show loading icon */
        mLoading.setVisibility(View.VISIBLE);

        /* Check Db for base name already existing */
        basesRef.orderByChild("name").equalTo(newName).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any child means the exact name is taken; returning exits onDataChange, so
                // nothing is written. The equalTo match is exact, so names differing only in case
                // pass.
                for (DataSnapshot item_snapshot:dataSnapshot.getChildren()) {
                    notice("\"" + newName + "\" is not available");
                    mLoading.setVisibility(View.INVISIBLE);
                    return;
                }

                playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener(){
                    @Override
                    public void onDataChange(@NonNull DataSnapshot item_snapshot) {
                        Player player = item_snapshot.getValue(Player.class);
                        // push().getKey() generates a new unique key without writing anything; it
                        // serves as both the base id and the stats id.
                        String baseId = basesRef.push().getKey();
                        mBase = new Base();
                        mBase.setBaseServices(0);
                        mBase.setId(baseId);
                        mBase.setLastTimeCheck(nowInTurns());
                        mBase.setName(newName);
                        mBase.setOwnerId(mUserId);
                        mBase.setOwnerName(player.getName());
                        mBase.setLocationId(mCosmicBodyId);
                        mBase.setLocationName(mCosmicBody.getName());

                        BaseStats baseStats = new BaseStats();
                        baseStats.setId(baseId);
                        // The new base's size comes from the module's SIZ.
                        baseStats.setSIZ(mModule.getSIZ());

                        baseStatsRef.child(baseId).setValue(baseStats);

                        basesRef.child(mBase.getId()).setValue(mBase);
                        // The module is stored under the new base id and then deleted from the
                        // modules and cargo nodes, moving it from the vessel to the base.
                        modulesListRef.child(mBase.getId()).child(mModule.getModuleId()).setValue(mModule);

                        modulesRef.child(mModule.getModuleId()).removeValue();
                        cargoRef.child(mModule.getModuleId()).removeValue();

                        // The module leaves the hold, so the cargo amount drops by its size; for
                        // example, 78 and SIZ 5 give 73.
                        mVessel.setCargoAmount(mVessel.getCargoAmount() - mModule.getSIZ());
                        vesselRef.child(mVessel.getID()).setValue(mVessel);

                        ssToast("Base \"" + newName + "\" created");
                        mLoading.setVisibility(View.INVISIBLE);
                        // Reloads the bases view so the new base appears.
                        setCosmicBodyScreen();
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {}
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Drops the name entry and returns to the bases view.
     */
    public void clickBaseNameCancelButton(View v) {
        playCancelSelect();
        setCosmicBodyScreen();
    }

    /**
     * Builds service rows from the base's flags. Base Info shows only to the owner of a non-admin
     * base; Warehouse, Refinery and Manufacturing show when their flag is set or the base is an
     * admin base; Refueling Station and Parts Shop only at admin bases; the module row only when
     * the owner equals mPlayerId. For example an admin base owned by someone else lists Warehouse,
     * Refinery, Manufacturing, Refueling Station and Parts Shop.
     */
    public void setListForServices() {
        mLoading.setVisibility(View.VISIBLE);

        CBListViewValuesArr.clear();

        ListModel baseInfo = new ListModel();
        if (!mBase.mAdminBase && mBase.getOwnerId().equals(mUserId)){
            baseInfo.setLine1("Base Info");
            baseInfo.setStringA("BI");
            baseInfo.setStringB(mBase.getName());
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.mWarehouseExists || mBase.mAdminBase){
            baseInfo = new ListModel();
            baseInfo.setLine1("Warehouse");
            baseInfo.setStringA("WH");
            baseInfo.setStringB(mBase.getName());
            baseInfo.setIcon1("warehouse");
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.mRefineryExists || mBase.mAdminBase){
            baseInfo = new ListModel();
            baseInfo.setLine1("Refinery");
            baseInfo.setStringA("RF");
            baseInfo.setIcon1("refinery");
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.mManufacturingExists || mBase.mAdminBase){
            baseInfo = new ListModel();
            baseInfo.setLine1("Manufacturing");
            baseInfo.setStringA("MF");
            baseInfo.setIcon1("manufactory");
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.mAdminBase) {
            baseInfo = new ListModel();
            baseInfo.setLine1("Refueling Station");
            baseInfo.setStringA("RS");
            baseInfo.setIcon1("fuel");
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.mAdminBase) {
            baseInfo = new ListModel();
            baseInfo.setLine1("Parts Shop");
            baseInfo.setStringA("PS");
            baseInfo.setIcon1("part");
            CBListViewValuesArr.add(baseInfo);
        }

        if (mBase.getOwnerId().equals(mPlayerId)) {
            baseInfo = new ListModel();
            baseInfo.setLine1("-- ADD/REMOVE MODULE --");
            baseInfo.setStringA("ADD");
            CBListViewValuesArr.add(baseInfo);
        }

        /* Updates listview */
        Resources res = getResources();
        mList = findViewById( R.id.cb_list );
        adapter = new SSListAdapter(mListOwner, CBListViewValuesArr, res, "CosmicBodyInfoScreen");
        mList.setAdapter(adapter);

        mLoading.setVisibility(View.INVISIBLE);

        // Set last so the next tap routes to the service branch of onItemClick.
        mCurrentList = "services";
    }

    /**
     * Hides all four panels and then shows the requested one, so exactly one panel is visible at a
     * time.
     */
    @Override
    public void selectLayout(RelativeLayout layout) {
        mRlConfirmEnterOrbit.setVisibility(View.INVISIBLE);
        mRlCosmicBody.setVisibility(View.INVISIBLE);
        mRlConfirmLeaveOrbit.setVisibility(View.INVISIBLE);
        mRlNewBaseName.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * From the bases list, back opens the navigation screen and finishes this one; from any other
     * list or panel it returns to the bases view. The superclass back handling is not called.
     */
    @Override
    public void onBackPressed() {

        Intent intent = null;

        if (mCurrentList.equals("bases")) {
            intent = new Intent(CosmicBodyInfoScreen.this, NavScreen.class);
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }else {
            setCosmicBodyScreen();
        }
    }
}
