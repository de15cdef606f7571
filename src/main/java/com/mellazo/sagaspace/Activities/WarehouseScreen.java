/*
 * Runs a warehouse screen where the player moves cargo between a vessel and a base, with all
 * records kept in the Firebase database. onResume reads the vessel and base ids from the launching
 * intent, loads player and vessel data, fills the mode spinner and works out how much of the
 * warehouse cap the player already uses. The spinner picks store mode, which lists records on the
 * vessel, or load mode, which lists the player's records at the base. Tapping a row fetches that
 * record into mCargo and opens the quantity layout, and the confirm button then runs
 * storeCargoConfirm or loadCargoConfirm. Each confirm moves quantity between records, charges
 * turns, writes a game log entry and refreshes the counts and the list. mCurrentLayout, mCargo and
 * mQty carry state between these steps, so a row must be opened before a confirm can act.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.R;

import java.util.Collections;

/**
 * Fields such as cargoRef, basesRef, mPlayer, mVessel, mVesselId, mUserId and the list and
 * quantity views are not declared here and are inherited from SSActivity.
 */
public class WarehouseScreen extends SSActivity {

    /**
     * Storage cap, in cargo space units, for a base whose getBaseServices() is -1; it is also the
     * value of mWarehouseCargoCap until getCargoStoredAtBase replaces it.
     */
    private static final int PUBLIC_STATION_CAP = 500;
    /**
     * mGameLogMessage is rebuilt by each confirm before the log entry is written.
     */
    public String mVesselName, mGameLogMessage;
    /**
     * The list row last tapped in onItemClick, whose id is used to fetch the full record.
     */
    public ListModel mTempValues;
    public String mBaseId;
    public String mBaseName;
    /**
     * mQty is the quantity parsed and clamped by a confirm, and mLoadingEnergyCost is its turn
     * cost; both are reused later in the same confirm for writes, toasts and the turn deduction.
     */
    public int mLoadingEnergyCost, mQty;
    /**
     * Set true before a stack search and cleared when a matching stack absorbs the quantity; when
     * still true, a new cargo record is created.
     */
    public boolean mFlag;
    /**
     * Sums of totalSpace for records held at the base, the first over all owners and the second
     * over the player's records only; only the player's sum is shown and checked against the cap.
     */
    private int mAllCargoStored, mPlayerCargoStored;
    private int mWarehouseCargoCap = PUBLIC_STATION_CAP;

    /**
     * Screen modes kept in mCurrentLayout: the two list modes are set by setScreenForStoreCargo
     * and setScreenForLoadCargo, and the two quantity modes by storeCargo and loadCargo;
     * onItemClick and clickBtnConfirm branch on them.
     */
    private static final int STORE_CARGO = 0,
            LOAD_CARGO = 1,
            STORE_QUANTITY = 2,
            LOAD_QUANTITY = 3;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Everything below reruns on each resume, so returning to the screen reloads the intent
        // data, the list and the storage counts.
        super.onResume();

        mTvScreenTitle.setText("WAREHOUSE");

        Intent intent = getIntent();
        // getStringExtra yields null for a missing extra, and these ids feed every later query.
        mVesselId = intent.getStringExtra("vesselId");
        mVesselName = intent.getStringExtra("vesselName");
        mBaseId = intent.getStringExtra("baseId");
        mBaseName = intent.getStringExtra("baseName");

        loadPlayerAndVesselData();

        setSpinner();

        // Reads BaseStats for the base id before the storage counts are computed.
        getBaseStats(mBaseId);

        // Fills the header text asynchronously once the queries finish.
        getCargoStoredAtBase();

    } // end onResume

    /**
     * Counts cargo space held at the base, then fixes the warehouse cap and writes the header as
     * base name over "(player space/cap)". Records at the base carry the base id in their vesselId
     * field, as storeCargoConfirm writes them. The cap is PUBLIC_STATION_CAP when the base has
     * getBaseServices() of -1, otherwise the base's BaseStats getSTO(). Example: the player's
     * records there have totalSpace 120 and 80 and the base has no services, so the header reads
     * "(200/500)".
     */
    private void getCargoStoredAtBase() {

        // Reset before the query because the callback only adds to these totals; each confirm
        // calls this method again, and without the reset the totals would grow by the whole stock
        // each time.
        mPlayerCargoStored = 0;
        mAllCargoStored = 0;

        // Base and BaseStats are read inside this callback, so the header is written only after
        // the sums are complete.
        cargoRef.orderByChild("vesselId")
                .equalTo(mBaseId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot snap : dataSnapshot.getChildren()) {

                            Cargo cargo = snap.getValue(Cargo.class);

                            // if cargo is the player's, add to player cargo
                            if (cargo.getOwnerId().equals(mPlayer.getPlayerId())) {
                                // Ownership is matched on mPlayer.getPlayerId() here, while the
                                // load list matches on mUserId.
                                mPlayerCargoStored += cargo.getTotalSpace();
                            }
                            mAllCargoStored += cargo.getTotalSpace();
                        }

                        // get base
                        basesRef.child(mBaseId)
                                .addListenerForSingleValueEvent(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Keeps the base in mBase; its service value decides where
                                        // the cap comes from.
                                        mBase = dataSnapshot.getValue(Base.class);

                                        // if there are no services ordered
                                        if (mBase.getBaseServices() == -1) {
                                            // don't get BaseStats
                                            // set default warehouse cap

                                            mWarehouseCargoCap = PUBLIC_STATION_CAP;
                                            mTvListText.setText(mBaseName + "\n" +
                                                    "(" + mPlayerCargoStored + "/" + mWarehouseCargoCap + ")");

                                        } else {
                                            // if there is base stats, get them

                                            baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {

                                                    mBaseStats = dataSnapshot.getValue(BaseStats.class);
                                                    // The cap read at confirm time comes from this
                                                    // value, so storing is checked against the base's
                                                    // STO stat rather than the public default.
                                                    mWarehouseCargoCap = mBaseStats.getSTO();

                                                    mTvListText.setText(mBaseName + "\n" +
                                                            "(" + mPlayerCargoStored + "/" + mWarehouseCargoCap + ")");

                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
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

    /**
     * Fills the spinner from R.array.warehouse_spinner and switches the list mode when an entry is
     * chosen.
     */
    public void setSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.warehouse_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Position 0 selects store mode and position 1 load mode, following the order of
                // entries in R.array.warehouse_spinner; any other position is ignored.
                if (position == 0) {
                    setScreenForStoreCargo();
                } else if (position == 1) {
                    setScreenForLoadCargo();
                }

            } // end onItemSelected

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        }); // end setOnItemSelectedListener

    }

    /**
     * Lists every cargo record whose vesselId is the current vessel, with no owner filter, as
     * candidates to store. The loading state stays up until the callback fills the list, and
     * onItemClick ignores taps while mLoadingIcon is visible.
     */
    public void setScreenForStoreCargo() {
        setLoading(UP);
        mCurrentLayout = STORE_CARGO;
        selectLayout(mListLayout);
        // Cleared before the query so the list holds only this query's rows, and positions passed
        // to onItemClick match the new adapter.
        mListViewValuesArr.clear();

        cargoRef.orderByChild("vesselId")
                .equalTo(mVesselId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot snap : dataSnapshot.getChildren()) {

                            Cargo cargo = snap.getValue(Cargo.class);

                            ListModel item = new ListModel();
                            item.setIcon1(getImageName(cargo.getTypeNum()));
                            item.setId(cargo.getId());
                            item.setType("store");
                            item.setLine1(cargo.getQuantity() + " " + cargo.getType());
                            item.setLine2(cargo.getVesselName());
                            item.setStringA(cargo.getType());
                            mListViewValuesArr.add(item);

                        }

                        // Rows are sorted by ListModel.sortCargoByType before the adapter is
                        // built, so positions refer to the sorted order.
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByType);

                        Resources res = getResources();
                        // A new adapter is built on each refresh instead of updating the old one.
                        mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                        mList.setAdapter(mAdapter);

                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Lists the records held at the base that belong to mUserId, as candidates to load onto the
     * vessel; records of other owners at the same base are skipped.
     */
    public void setScreenForLoadCargo() {
        setLoading(UP);
        mCurrentLayout = LOAD_CARGO;
        selectLayout(mListLayout);
        mListViewValuesArr.clear();

        cargoRef.orderByChild("vesselId")
                .equalTo(mBaseId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        for (DataSnapshot snap : dataSnapshot.getChildren()) {

                            Cargo cargo = snap.getValue(Cargo.class);

                            if (cargo.getOwnerId().equals(mUserId)) {
                                ListModel item = new ListModel();
                                item.setIcon1(getImageName(cargo.getTypeNum()));
                                item.setId(cargo.getId());
                                item.setType("store");
                                item.setLine1(cargo.getQuantity() + " " + cargo.getType());
                                item.setLine2(cargo.getVesselName());
                                item.setStringA(cargo.getType());
                                mListViewValuesArr.add(item);
                            }
                        }

                        // Same sort as the store list, so both lists order rows by cargo type.
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByType);

                        Resources res = getResources();
                        mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                        mList.setAdapter(mAdapter);

                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Ignores taps while the loading icon shows, so a row cannot be opened before its list is
     * built. In every mode the tapped row's id is fetched; the list modes lead to the quantity
     * layout, and the quantity modes fetch the row at that position again.
     */
    @Override
    public void onItemClick(int position) {
        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        playListItemSelect();
        // Taken before the mode check, so every branch works on the tapped row.
        mTempValues = mListViewValuesArr.get(position);

        if (mCurrentLayout == STORE_CARGO) {
            storeCargo(mTempValues.getId());

        } else if (mCurrentLayout == LOAD_CARGO) {
            mTempValues = mListViewValuesArr.get(position);
            loadCargo(mTempValues.getId());

        } else if (mCurrentLayout == STORE_QUANTITY) {
            storeCargo(mTempValues.getId());

        } else if (mCurrentLayout == LOAD_QUANTITY) {
            loadCargo(mTempValues.getId());

        }
    }

    /**
     * Switches to STORE_QUANTITY before the fetch so a later confirm routes to storeCargoConfirm.
     * The header shows the counts as they stand now, and the fetched record is kept in mCargo for
     * the confirm.
     */
    public void storeCargo(String cargoId) {
        mCurrentLayout = STORE_QUANTITY;

        mTvQuantityHead.setText(mBaseName + "\n" +
                "(" + mPlayerCargoStored + "/" + mWarehouseCargoCap + ")");

        setLoading(UP);

        cargoRef.child(cargoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mCargo = dataSnapshot.getValue(Cargo.class);

                selectLayout(mQuantityLayout);

                mTvQuantity.setText(mCargo.getQuantity() + " " + mCargo.getType());

                mQuantityImage.setImageResource(R.drawable.hex2);

                // Pre-fills the whole quantity, so confirming without editing moves the full
                // record.
                mEtQuantity.setText("" + mCargo.getQuantity());

                // set Image
                Resources res = getResources();
                // Resolves the drawable by the name from getImageName; getIdentifier returns 0
                // when no drawable has that name.
                mQuantityImage.setImageResource(res.getIdentifier
                        ("com.mellazo.sagaspace:drawable/" +
                                getImageName(mCargo.getTypeNum()), null, null));

                setLoading(DOWN);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Loads part or all of the base record in mCargo onto the vessel. It checks the entered
     * quantity, the vessel hold and the player's turns, then starts the asynchronous stack search.
     * Without waiting for it, it updates the base record, the vessel and the player, then
     * refreshes the screen.
     */
    public void loadCargoConfirm() {

            if (mEtQuantity.getText().toString().equals("")) {
                notice("enter quantity");
                return;
            } else {
                mQty = Integer.parseInt(mEtQuantity.getText().toString());
            }
            // A negative entry becomes 0, which passes the later checks and moves nothing.
            if (mQty < 0) {
                mQty = 0;
            }
            // The entry is clamped and the method returns, so the player sees the maximum in the
            // field and must confirm again. Example: record of 40, entry 55, field shows 40 and
            // nothing moves.
            if (mQty > mCargo.getQuantity()) {
                mQty = mCargo.getQuantity();
                mEtQuantity.setText("" + mQty);
                return;
            }

            // getCPT() must be positive because it is the divisor in the turn cost below.
            if (mVessel.getCPT() <= 0) {
                notice(mVessel.getName() + " has no cargo hold");
                return;
            }

            // Needed space is size times quantity. Example: cargoAmount 60, size 2, quantity 25,
            // CAP 100 gives 60 + 50 = 110, which is over 100 and refused.
            if (mVessel.getCargoAmount() + (mCargo.getSize()*mQty) > mVessel.getCAP()) {
                notice("not enough cargo space on " + mVessel.getName());
                return;
            }

            // Integer division drops the remainder. Example: LEC 3, CPT 10, quantity 25 gives 3 +
            // 25 / 10 = 3 + 2 = 5 turns.
            mLoadingEnergyCost = mVessel.getLEC() + (mQty / mVessel.getCPT());

            if (mLoadingEnergyCost > mPlayer.getTurns()) {
                notice("not enough turns");
                return;
            } else {
                // The toast is shown before any write is made.
                ssToast("spent " + mLoadingEnergyCost + " turns");
            }

            mFlag = true;

            // Fetches all of the player's cargo and filters in the callback: a stack matches when
            // it has the same type, sits on this vessel and the cargo is ore, metal or fuel. A
            // match gets mQty added to quantity, and its totalSpace is recomputed from the new
            // quantity.
            cargoRef.orderByChild("ownerId")
                    .equalTo(mUserId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot snap : dataSnapshot.getChildren()) {

                                Cargo stack = snap.getValue(Cargo.class);

                                // if it is the same type of mCargo+qty on mVessel, add to existing
                                if (stack.getType().equals(mCargo.getType()) &&
                                        stack.getVesselId().equals(mVesselId) &&
                                        (mCargo.isOre() || mCargo.isMetal() || mCargo.getType().equals("fuel"))) {
                                    // Quantity and totalSpace are written as separate children, so
                                    // the rest of the stack record is left as stored.
                                    cargoRef.child(stack.getId()).child("quantity").
                                            setValue(stack.getQuantity() + mQty);

                                    cargoRef.child(stack.getId()).child("totalSpace")
                                            .setValue((stack.getQuantity() + mQty) * stack.getSize());
                                    mFlag = false;
                                }
                            }

                            if (mFlag) {
                                // create cargo record on vessel
                                String id;
                                // mCargo already holds the quantity left at the base here.
                                if (mCargo.isOre() || mCargo.isMetal() || mCargo.getType().equals("fuel") || mCargo.getQuantity() > 0) {
                                    // Stackable cargo, and any record that leaves a remainder at
                                    // the base, gets a fresh key because the base record keeps the
                                    // remainder under the old id. A whole non-stackable record
                                    // keeps its id, so the same record is rewritten with the vessel
                                    // as its location.
                                    id = cargoRef.push().getKey();
                                } else {
                                    id = mCargo.getId();
                                }

                                // The new record is located as "vessel" under mVesselId and
                                // mVesselName with quantity mQty, and it keeps the original owner,
                                // type and size.
                                Cargo cargo = new Cargo(id, mCargo.getOwnerId(),
                                        mCargo.getOwnerName(), "vessel", mVesselId,
                                        mVesselName, mCargo.getType(), mCargo.getTypeNum(),
                                        mQty,
                                        mCargo.getSize());

                                // Position comes from the vessel, and the index key joins vessel
                                // id and type, such as the vessel id followed by "_fuel".
                                cargo.setXY(mVessel.getX() + "_" + mVessel.getY());
                                cargo.setIndex_VesselId_Type(mVesselId + "_" + mCargo.getType());
                                cargo.setTypeNum(mCargo.getTypeNum());

                                cargoRef.child(id).setValue(cargo);
                            }

                            // log message
                            mGameLogMessage = "loaded " + mQty + " " + mCargo.getType()
                                    + " to " + mVesselName;
                            // Each load writes its own log entry under a pushed key, with the time
                            // from nowInTurns().
                            String id = gameLogsRef.push().getKey();
                            mGameLog = new GameLog(id, mUserId, "cargo",
                                    mGameLogMessage, nowInTurns());
                            gameLogsRef.child(id).setValue(mGameLog);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            // update base cargo record
            mCargo.setQuantity(mCargo.getQuantity() - mQty);
            // This runs right after the query is issued, before its callback, so the callback sees
            // the remainder. A remainder rewrites the base record with totalSpace of quantity
            // times size; zero removes it. A whole non-stackable record keeps its id in the
            // callback, so its later setValue writes it back at the vessel after this removal.
            if (mCargo.getQuantity() > 0) {
                mCargo.setTotalSpace(mCargo.getQuantity() * mCargo.getSize());
                cargoRef.child(mCargo.getId()).setValue(mCargo);
            } else {
                cargoRef.child(mCargo.getId()).removeValue();
            }

            // update vessel capacity
            mVessel.setCargoAmount(mVessel.getCargoAmount() + (mCargo.getSize()*mQty));
            // The vessel's cargoAmount grows by size times quantity, and the whole vessel object
            // is written back.
            vesselRef.child(mVessel.getID()).setValue(mVessel);

            mTvQuantity.setText("");
            ssToast(mQty + " " + mCargo.getType() + " loaded, " + mLoadingEnergyCost + " turns spent");

        // Turns are brought up to date with mTimeOffset before the cost is taken off, then the
        // whole player object is written.
        mPlayer.updateTurnsAndBoost(mTimeOffset);
        mPlayer.setTurns(mPlayer.getTurns() - mLoadingEnergyCost);
        playerRef.child(mUserId).setValue(mPlayer);

        // Recounts the stored cargo, reloads player and vessel data and rebuilds the load list, so
        // later confirms see fresh records.
        getCargoStoredAtBase();
        loadPlayerAndVesselData();

        setScreenForLoadCargo();
    }

    /**
     * Mirrors storeCargo for a base record; LOAD_QUANTITY routes the confirm to loadCargoConfirm,
     * and the fetched record in mCargo is the one loadCargoConfirm splits.
     */
    public void loadCargo(String cargoId) {
        mCurrentLayout = LOAD_QUANTITY;

        mTvQuantityHead.setText(mBaseName + "\n" +
                "(" + mPlayerCargoStored + "/" + mWarehouseCargoCap + ")");


        setLoading(UP);

        cargoRef.child(cargoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mCargo = dataSnapshot.getValue(Cargo.class);

                selectLayout(mQuantityLayout);

                mTvQuantity.setText(mCargo.getQuantity() + " " + mCargo.getType());

                mEtQuantity.setText("" + mCargo.getQuantity());

                // set Image
                Resources res = getResources();
                mQuantityImage.setImageResource(res.getIdentifier
                        ("com.mellazo.sagaspace:drawable/" +
                                getImageName(mCargo.getTypeNum()), null, null));

                setLoading(DOWN);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Stores part or all of the vessel record in mCargo at the base. It checks quantity, hold,
     * warehouse space and turns, then reads BaseStats. Inside that callback it starts the stack
     * search, updates the vessel record, vessel and player, and refreshes the screen.
     */
    public void storeCargoConfirm() {

            if (mEtQuantity.getText().toString().equals("")) {
                notice("enter quantity");
                return;
            } else {
                mQty = Integer.parseInt(mEtQuantity.getText().toString());
            }
            // Same clamping as loading: a negative entry becomes 0, and an entry above the
            // record's quantity is clamped and needs a second confirm.
            if (mQty < 0) {
                mQty = 0;
            }
            if (mQty > mCargo.getQuantity()) {
                mQty = mCargo.getQuantity();
                mEtQuantity.setText("" + mQty);
                return;
            }

            if (mVessel.getCPT() <= 0) {
                notice(mVessel.getName() + " has no cargo hold");
                return;
            }

            // The player's stored space plus size × quantity must fit the cap shown in the header.
            if (mPlayerCargoStored + (mCargo.getSize()*mQty) > mWarehouseCargoCap) {
                notice("not enough cargo space at " + mBaseName);
                return;
            }

            // Same cost formula as loading. CPT > 0 was checked above.
            mLoadingEnergyCost = mVessel.getLEC() + (mQty / mVessel.getCPT());

            // Unlike loading, no toast is shown on success here; the store toast below reports the
            // cost.
            if (mLoadingEnergyCost > mPlayer.getTurns()) {
                notice("that costs " + mLoadingEnergyCost + " turns");
                return;
            }

            // BaseStats is read first; getValue returns null when the base has no stats node,
            // which the null check below handles.
            baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Final so the nested stack-search callback can use it.
                    final BaseStats baseStats = dataSnapshot.getValue(BaseStats.class);

                    mFlag = true;

                    // update base cargo
                    cargoRef.orderByChild("ownerId")
                            .equalTo(mUserId)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    for (DataSnapshot snap : dataSnapshot.getChildren()) {

                                        Cargo stack = snap.getValue(Cargo.class);

                                        // if it is the same type, add to existing
                                        if (stack.getType().equals(mCargo.getType()) &&
                                                stack.getVesselId().equals(mBaseId) &&
                                                (mCargo.isOre() || mCargo.isMetal() || mCargo.getType().equals("fuel"))) {
                                            cargoRef.child(stack.getId()).child("quantity").
                                                    setValue(stack.getQuantity() + mQty);

                                            cargoRef.child(stack.getId()).child("totalSpace")
                                                    .setValue((stack.getQuantity() + mQty) * stack.getSize());
                                            mFlag = false;
                                        }
                                    }

                                    if (mFlag) {
                                        // create cargo record on base
                                        String id;
                                        // A remainder left on the vessel keeps the old id.
                                        if (mCargo.isOre() || mCargo.isMetal() || mCargo.getType().equals("fuel") || mCargo.getQuantity() > 0) {
                                            id = cargoRef.push().getKey();
                                        } else {
                                            id = mCargo.getId();
                                        }

                                        // The new record is located as "WH" with the base id and
                                        // name in its vessel fields, which is what
                                        // getCargoStoredAtBase and the load list query on.
                                        Cargo cargo = new Cargo(id, mCargo.getOwnerId(),
                                                mCargo.getOwnerName(), "WH", mBaseId,
                                                mBaseName, mCargo.getType(),
                                                mCargo.getTypeNum(), mQty,
                                                mCargo.getSize());
                                        // The index key uses the base id, giving the base id
                                        // followed by "_" and the type.
                                        cargo.setIndex_VesselId_Type(cargo.getVesselId() + "_" + cargo.getType());
                                        cargo.setTypeNum(mCargo.getTypeNum());
                                        cargoRef.child(id).setValue(cargo);
                                    }

                                    // update base capacity
                                    if (baseStats != null) {
                                        // Stored space grows by quantity times size. Example: 25
                                        // units of size 2 add 50 to getCargoStored().
                                        baseStats.setCargoStored(baseStats.getCargoStored() +
                                                (mQty * mCargo.getSize()));
                                        baseStatsRef.child(baseStats.getId()).setValue(baseStats);
                                    }

                                    // log message
                                    mGameLogMessage = "stored " + mQty + " " + mCargo.getType()
                                            + " at " + mBaseName;
                                    String id = gameLogsRef.push().getKey();
                                    mGameLog = new GameLog(id, mUserId, "cargo",
                                            mGameLogMessage, nowInTurns());
                                    gameLogsRef.child(id).setValue(mGameLog);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    // update vessel cargo record
                    mCargo.setQuantity(mCargo.getQuantity() - mQty);
                    // Runs inside the BaseStats callback but before the stack-search callback, so
                    // that search sees the remainder; zero remainder removes the vessel record.
                    if (mCargo.getQuantity() > 0) {
                        mCargo.setTotalSpace(mCargo.getQuantity() * mCargo.getSize());
                        cargoRef.child(mCargo.getId()).setValue(mCargo);
                    } else {
                        cargoRef.child(mCargo.getId()).removeValue();
                    }

                    // update vessel capacity
                    mVessel.setCargoAmount(mVessel.getCargoAmount() - (mCargo.getSize()*mQty));
                    // The vessel's cargoAmount drops by size times quantity, freeing hold space
                    // for later loads.
                    vesselRef.child(mVessel.getID()).setValue(mVessel);

                    mEtQuantity.setText("");
                    ssToast(mQty + " " + mCargo.getType() + " stored, " + mLoadingEnergyCost + " turns spent");

                    // Turns are charged only after BaseStats has been read, unlike loading, which
                    // charges at once.
                    mPlayer.updateTurnsAndBoost(mTimeOffset);
                    mPlayer.setTurns(mPlayer.getTurns() - mLoadingEnergyCost);
                    playerRef.child(mUserId).setValue(mPlayer);

                    // Refreshes counts, player and vessel data, then returns to the store list so
                    // later confirms use fresh records.
                    getCargoStoredAtBase();
                    loadPlayerAndVesselData();

                    setScreenForStoreCargo();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

    }

    /**
     * Returns to the list without changing mCurrentLayout; in a quantity mode, onItemClick then
     * opens rows the same way as the matching list mode.
     */
    @Override
    public void clickBtnCancel(View v) {
        playCancelSelect();
        selectLayout(mListLayout);
    }

    @Override
    public void clickBtnConfirm(View v) {
        if (mLoadingStack > 0) {
            return;
        }
        playConfirmSelect();

        if (mCurrentLayout == STORE_QUANTITY) {
            storeCargoConfirm();
        } else if (mCurrentLayout == LOAD_QUANTITY) {
            loadCargoConfirm();
        }
    }

}
