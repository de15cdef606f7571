/*
 * Lets the player browse the cargo they own, then dump it or move it to another vessel in the same
 * hex, saving the results to the Firebase Realtime Database. onResume rebuilds the sort spinner,
 * and its selection reloads the owned-cargo list; clicking a cargo row opens a detail view, and
 * from there dump or transfer lead to a quantity entry screen. mMode, mCurrentList and the button
 * labels tell the shared confirm and cancel handlers which step the user is on. The chosen cargo
 * (mCargo), the source vessel (mVessel) and the player (mPlayer) are set in earlier steps and must
 * be present before dumpCargo or transferCargo runs. Both write player, vessel, cargo and game-log
 * records and then call onResume to reset the screen.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.Collections;

public class CargoScreen extends SSActivity {

    /**
     * The sort constants equal the spinner positions that select them, so position 2 maps to
     * SORT_BY_QUANTITY_ASC.
     */
    private static final int SORT_BY_TYPE = 0;
    private static final int SORT_BY_VESSEL = 1;
    private static final int SORT_BY_QUANTITY_ASC = 2;
    private static final int SORT_BY_QUANTITY_DEC = 3;
    /**
     * LIST, DUMP and TRANSFER are the values of mMode, which clickBtnConfirm checks first to route
     * the confirm press.
     */
    private static final String LIST = "list";
    private static final String DUMP = "dump";
    /**
     * CARGO_LIST and VESSELS_LIST tell onItemClick whether the shown rows hold Cargo or Vessel
     * objects.
     */
    private static final String CARGO_LIST = "cargo";
    private static final String VESSELS_LIST = "vessels";
    private static final String TRANSFER = "transfer";

    /**
     * One turn per unit dumped; set in dumpCargo just before it is checked against the player's
     * turns.
     */
    public int mTurnsCost = 0;
    /**
     * Energy taken from the carrying vessel by a dump; stays 0 for cargo whose vessel type is not
     * "vessel".
     */
    public int mDumpEnergyCost = 0;
    /**
     * The destination picked from the same-hex vessel list; transferCargo checks its capacity and
     * adds cargo to it.
     */
    Vessel mTransferVessel;
    private String mMode;
    public boolean mFlag;
    /**
     * Turns charged for a transfer, computed before the player record is fetched and checked
     * inside that callback.
     */
    public int mLoadingTurnsCost;
    /**
     * Set by setCargoScreen and clickButtonTransfer, so it always names the list currently shown.
     */
    public String mCurrentList;

    @Override
    protected void onResume() {
        // Runs after every dump or transfer as well, so it is the single reset point that reloads
        // data and rebuilds the spinner.
        super.onResume();
        mTvScreenTitle.setText("CARGO");
        loadPlayerAndVesselData();
        setSpinner();
    }

    /**
     * Each call makes a new adapter and listener, and the listener is where the cargo list gets
     * reloaded.
     */
    public void setSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.cargo_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 3 leaves mCurrentLayout unchanged, and the list is still
                // reloaded with the previous sort.
                if (position == 0) {
                    mCurrentLayout = SORT_BY_TYPE;
                } else if (position == 1) {
                    mCurrentLayout = SORT_BY_VESSEL;
                } else if (position == 2) {
                    mCurrentLayout = SORT_BY_QUANTITY_ASC;
                } else if (position == 3) {
                    mCurrentLayout = SORT_BY_QUANTITY_DEC;
                }
                setCargoScreen();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

        /**
         * Resets the screen to plain browsing: mode LIST, an empty quantity field and
         * confirm/cancel labels, then loads only the cargo whose ownerId matches the current user.
         */
        public void setCargoScreen(){
            mCurrentList = CARGO_LIST;
            mMode = LIST;
            mEtQuantity.setText("");
            selectLayout(mListLayout);
            mTvLeft.setText("confirm");
            mTvRight.setText("cancel");
            setLoading(UP);
            mTvListText.setText("owned cargo");
            // Cleared before the query so rows from an earlier list or sort do not mix with the
            // new results.
            mListViewValuesArr.clear();
            cargoRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    for (DataSnapshot cargoSnapshot : snapshot.getChildren()) {
                        Cargo cargo = cargoSnapshot.getValue(Cargo.class);
                        final ListModel item = new ListModel();
                        item.setIcon1(getImageName(cargo.getTypeNum()));
                        item.setLine1(cargo.getQuantity() + " " + cargo.getType());
                        item.setLine2(cargo.getVesselName());
                        item.setCargo(cargo);
                        item.setStringA(cargo.getType());
                        item.setStringB(cargo.getVesselName());
                        // Inserting at index 0 reverses the query order, but the sort below then
                        // fixes the final order for all four spinner choices.
                        mListViewValuesArr.add(0, item);
                    }
                    if (mCurrentLayout == SORT_BY_TYPE) {
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByType);
                    } else if (mCurrentLayout == SORT_BY_VESSEL)  {
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByVessel);
                    } else if (mCurrentLayout == SORT_BY_QUANTITY_ASC) {
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByQuantityAsc);
                    } else if (mCurrentLayout == SORT_BY_QUANTITY_DEC) {
                        Collections.sort(mListViewValuesArr, ListModel.sortCargoByQuantityDec);
                    }
                    Resources res = getResources();
                    // A new adapter is built over the refilled list instead of notifying the old
                    // one.
                    mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                    mList.setAdapter(mAdapter);
                    setLoading(DOWN);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }

    @Override
    public void onItemClick(int position) {
        // Clicks are ignored while a load is shown, so rows cannot be read from a list that is
        // still being refilled.
        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        playListItemSelect();
        setLoading(UP);
        if (mCurrentList.equals(CARGO_LIST)) {
            selectLayout(mTextLayout);
            // mCargo stays set after this step; the vessel-list branch below and the dump and
            // transfer paths all read it.
            mCargo = mListViewValuesArr.get(position).getCargo();
            mTvTextMessage.setText(mCargo.getQuantity() + " " + mCargo.getType() + "\non " + mCargo.getVesselName());
            // Cargo held in a warehouse ("WH") gets no dump or transfer buttons, so only
            // vessel-held cargo can go further from here.
            if (mCargo.getVesselType().equals("WH")) {
                hideTextLayoutButtons();
            } else {
                showTextLayoutButtons();
                mTvLeft.setText("dump");
                mTvRight.setText("transfer");
            }
            Resources res = getResources();
            // The drawable is looked up by the name from getImageName; if no drawable of that name
            // exists, getIdentifier returns 0.
            mIvTextImage.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + getImageName(mCargo.getTypeNum()), null, null));
        } else if (mCurrentList.equals(VESSELS_LIST)) {
            // This branch is reached only after a cargo row was clicked and transfer chosen, so
            // mCargo is the cargo being moved.
            mTransferVessel = mListViewValuesArr.get(position).getVessel();
            selectLayout(mQuantityLayout);
            ssDebug(mTransferVessel.getName() + "\ncurrent: " + mTransferVessel.getCargoAmount() + "\n CAP: " + mTransferVessel.getCAP());
            Resources res = getResources();
            mQuantityImage.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + getImageName(mCargo.getTypeNum()), null, null));
            mTvQuantity.setText(mCargo.getQuantity() + " " + mCargo.getType() + "\non " + mCargo.getVesselName());
            mEtQuantity.setHint("enter transfer quantity");
            // The final text names the destination vessel and replaces the text set two lines
            // above.
            mTvQuantity.setText(mCargo.getQuantity() + " " + mCargo.getType() + "\nto " + mTransferVessel.getName());
        }
        setLoading(DOWN);
    }

    /**
     * Opens the quantity screen for a dump and fetches the carrying vessel and the player, which
     * dumpCargo needs later. The caller sets mMode to DUMP.
     */
    public void clickButtonDump(View v) {
        playMenuSelect();
        selectLayout(mQuantityLayout);
        mTvQuantity.setText(mCargo.getQuantity() + " " + mCargo.getType() + "\non " + mCargo.getVesselName());
        mEtQuantity.setHint("enter dump quantity");

        Resources res = getResources();
        mQuantityImage.setImageResource(res.getIdentifier("com.mellazo.sagaspace:drawable/" + getImageName(mCargo.getTypeNum()), null, null));
        mTvTextMessage.setText(mCargo.getQuantity() + " " + mCargo.getType() + "\non " + mCargo.getVesselName());
        setLoading(UP);
        // Both fetches are asynchronous and run in parallel, each raising the loading state and
        // lowering it in its callback; mVessel and mPlayer are filled only when the replies
        // arrive.
        vesselRef.child(mCargo.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(@NonNull DataSnapshot snapshot) {
               mVessel = snapshot.getValue(Vessel.class);
               setLoading(DOWN);
           }
           @Override
           public void onCancelled(@NonNull DatabaseError error) {
           }
       });
        setLoading(UP);
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void clickBtnConfirm(View v) {
        playConfirmSelect();
        if (mMode.equals(DUMP)) {
            dumpCargo();
        } else if (mMode.equals(TRANSFER)) {
            transferCargo();
        } else if (mTvLeft.getText().equals("dump")) {
            clickButtonDump(null);
            // Set after clickButtonDump so that the next confirm on the quantity screen runs
            // dumpCargo.
            mMode = DUMP;
        } else {
            // An empty field is refused here, so the fallback paths below never parse an empty
            // string.
            if (mEtQuantity.getText().toString().equals("")) {
                notice("enter quantity");
                return;
            }
            if (mCurrentList.equals(CARGO_LIST)) {
                dumpCargo();
            } else if (mCurrentList.equals(VESSELS_LIST)){
                transferCargo();
            }
        }
    }

    /**
     * Moves mQty units of mCargo from mVessel to mTransferVessel. It charges the player
     * mVessel.getLEC() plus mQty / mVessel.getCPT() turns, for example LEC 2, CPT 10 and 25 units
     * give 2 + 2 = 4 turns.
     */
    public void transferCargo() {
        if (mEtQuantity.getText().toString().equals("")) {
            notice("enter a transfer amount");
            return;
        }
        // Integer.parseInt throws on text that is not a whole number.
        mQty = Integer.parseInt(mEtQuantity.getText().toString());
        // Negative input becomes 0, and a zero transfer still passes the checks below and costs
        // LEC turns.
        if (mQty < 0) {
            mQty = 0;
        }
        // Too large an amount is lowered to the full stack and written back to the field, and the
        // method returns so the user must confirm again.
        if (mQty > mCargo.getQuantity()) {
            mQty = mCargo.getQuantity();
            mEtQuantity.setText(mQty + "");
            return;
        }
        // A CPT of zero or less is refused here, which also keeps the division below from dividing
        // by zero.
        if (mVessel.getCPT() <= 0) {
            notice(mVessel.getName() + " has no cargo hold");
            return;
        }
        mLoadingTurnsCost = mVessel.getLEC() + (mQty / mVessel.getCPT());
        // The player is fetched again here so the turn check uses the stored turn count.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);
                if (mLoadingTurnsCost > mPlayer.getTurns()) {
                    notice("not enough turns");
                    return;
                }
                // Space is size times units, for example 40 used, size 3 and 5 units give 55,
                // which is refused if CAP is 50.
                int cargoAfterTransfer = mTransferVessel.getCargoAmount() + (mCargo.getSize() * mQty);
                if (cargoAfterTransfer > mTransferVessel.getCAP()) {
                    notice("not enough space on " + mTransferVessel.getName());
                    return;
                }
                // A non-stackable cargo record moves as a whole under its own id, and mQty only
                // affects the cost and the space check.
                if (!mCargo.isStackable()) {
                    mCargo.transferToVessel(mTransferVessel);
                    cargoRef.child(mCargo.getId()).setValue(mCargo);
                    mTransferVessel.setCargoAmount(mTransferVessel.getCargoAmount() + mCargo.getTotalSpace());
                    vesselRef.child(mTransferVessel.getID()).setValue(mTransferVessel);
                    // This change to the source vessel is saved by the vesselRef write after
                    // setLastTimeCheck below.
                    mVessel.setCargoAmount(mVessel.getCargoAmount() - mCargo.getTotalSpace());
                    mEtQuantity.setText("");
                    ssToast(mCargo.getType() + " transferred to " + mTransferVessel.getName() + "\n" + mLoadingTurnsCost + " turns spent");
                    mPlayer.updateTurns(-mLoadingTurnsCost);
                    playerRef.child(mUserId).setValue(mPlayer);
                    mVessel.setLastTimeCheck(nowInTurns());
                    vesselRef.child(mVessel.getID()).setValue(mVessel);
                    // Two log entries are written: one under the sender's id and one under the
                    // receiving vessel's owner id.
                    mGameLogMessage = "transferred " + mCargo.getType() + " to " + mTransferVessel.getOwnerName() + "'s " + mTransferVessel.getName();
                    String logKey = gameLogsRef.push().getKey();
                    mGameLog = new GameLog(logKey, mUserId, "cargo", mGameLogMessage, nowInTurns());
                    gameLogsRef.child(logKey).setValue(mGameLog);
                    mGameLogMessage =  mTransferVessel.getName() + " received " + mCargo.getType() + " from " + mPlayer.getName();
                    logKey = gameLogsRef.push().getKey();
                    mGameLog = new GameLog(logKey, mTransferVessel.getOwnerId(), "cargo", mGameLogMessage, nowInTurns());
                    gameLogsRef.child(logKey).setValue(mGameLog);
                    onResume();
                } else {
                    // Stackable cargo merges into the destination's existing stack of the same
                    // type, found by the index key "vesselId_type"; limitToFirst(1) returns at
                    // most one match.
                    cargoRef.orderByChild("index_VesselId_Type").equalTo(mTransferVessel.getID() + "_" + mCargo.getType()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (!snapshot.exists()) {
                                String key = "";
                                // This branch is reached only when isStackable() is true, so a new
                                // push key is used.
                                if (mCargo.isStackable()){
                                    key = cargoRef.push().getKey();
                                } else {
                                    key = mCargo.getId();
                                }
                                // When there is no stack yet, a new record is created that belongs
                                // to the destination vessel's owner, holds mQty units and has
                                // totalSpace set to quantity times size.
                                Cargo newCargo = new Cargo(key, mTransferVessel.getOwnerId(), mTransferVessel.getOwnerName(), "vessel", mTransferVessel.getID(), mTransferVessel.getName(), mCargo.getType(), mCargo.getTypeNum(), mQty, mCargo.getSize());
                                newCargo.setXY(mTransferVessel.getX() + "_" + mTransferVessel.getY());
                                newCargo.setIndex_VesselId_Type(mTransferVessel.getID() + "_" + mCargo.getType());
                                newCargo.setTypeNum(mCargo.getTypeNum());
                                newCargo.setTotalSpace(newCargo.getQuantity() * newCargo.getSize());
                                newCargo.setTypeNum(mCargo.getTypeNum());
                                cargoRef.child(key).setValue(newCargo);
                                mTransferVessel.setCargoAmount(mTransferVessel.getCargoAmount() + newCargo.getTotalSpace());
                                mEtQuantity.setText("");
                            } else {
                                Cargo cargo = new Cargo();
                                for (DataSnapshot cargoSnapshot : snapshot.getChildren()) {
                                    cargo = cargoSnapshot.getValue(Cargo.class);
                                }
                                // The matched stack gets the moved units added, and the
                                // destination's used space grows by size times mQty.
                                cargo.setQuantity(cargo.getQuantity() + mQty);
                                cargoRef.child(cargo.getId()).setValue(cargo);
                                mTransferVessel.setCargoAmount(mTransferVessel.getCargoAmount() + (cargo.getSize() * mQty));
                            }
                            vesselRef.child(mTransferVessel.getID()).setValue(mTransferVessel);
                            mGameLogMessage = "transferred " + mQty + " " + mCargo.getType() + " to " + mTransferVessel.getOwnerName() + "'s " + mTransferVessel.getName();
                            String logKey = gameLogsRef.push().getKey();
                            mGameLog = new GameLog(logKey, mUserId, "cargo", mGameLogMessage, nowInTurns());
                            gameLogsRef.child(logKey).setValue(mGameLog);
                            mGameLogMessage =  mTransferVessel.getName() + " received " + mQty + " " + mCargo.getType() + " from " + mPlayer.getName();
                            logKey = gameLogsRef.push().getKey();
                            mGameLog = new GameLog(logKey, mTransferVessel.getOwnerId(), "cargo", mGameLogMessage, nowInTurns());
                            gameLogsRef.child(logKey).setValue(mGameLog);
                            // The source stack is reduced only after the destination writes; when
                            // units remain, its totalSpace is recomputed from the new quantity.
                            mCargo.setQuantity(mCargo.getQuantity() - mQty);
                            mVessel.setCargoAmount(mVessel.getCargoAmount() - (mCargo.getSize() * mQty));
                            vesselRef.child(mVessel.getID()).setValue(mVessel);
                            if (mCargo.getQuantity() > 0) {
                                mCargo.setTotalSpace(mCargo.getQuantity() * mCargo.getSize());
                                cargoRef.child(mCargo.getId()).setValue(mCargo);
                            } else if (!(mCargo.isPart() || mCargo.isModule())) {
                                cargoRef.child(mCargo.getId()).removeValue();
                            }
                            mEtQuantity.setText("");
                            ssToast(mQty + " " + mCargo.getType() + " transferred, " + mLoadingTurnsCost + " turns spent");
                            mPlayer.updateTurns(-mLoadingTurnsCost);
                            playerRef.child(mUserId).setValue(mPlayer);
                            // The source vessel is saved again so its new last-check time is
                            // stored along with the reduced cargo amount.
                            mVessel.setLastTimeCheck(nowInTurns());
                            vesselRef.child(mVessel.getID()).setValue(mVessel);
                            onResume();
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Removes mQty units of mCargo. It costs one turn per unit and, for cargo on a vessel, energy
     * of mQty / CPT + LEC, for example 10 units with CPT 4 and LEC 1 cost 10 turns and 3 energy.
     * It relies on mVessel and mPlayer loaded by clickButtonDump.
     */
    public void dumpCargo() {
        if (mEtQuantity.getText().toString().equals("")) {
            notice("enter quantity");
            return;
        }
        mQty = Integer.parseInt(mEtQuantity.getText().toString());
        if (mQty < 0) {                                                                         //just zero out negative values
            mQty = 0;
        }
        if (mQty > mCargo.getQuantity()) {                                                      //handles typing too many
            mQty = mCargo.getQuantity();
            mEtQuantity.setText(mQty + "");
            return;
        }
        mTurnsCost = mQty;
        // Only cargo whose vessel type is "vessel" pays energy and frees hold space; other holders
        // skip both.
        if (mCargo.getVesselType().equals("vessel")) {
            if (mVessel.getCPT() <= 0) {
                notice(mVessel.getName() + " has no cargo hold");
                return;
            }
            mDumpEnergyCost = (mQty / mVessel.getCPT()) + mVessel.getLEC();
            if (mDumpEnergyCost > mVessel.getEnergy()) {
                notice("that costs " + mDumpEnergyCost + " energy");
                return;
            }
        } else {
            mDumpEnergyCost = 0;
        }
        // All checks finish before any write, so a refused dump changes nothing.
        if (mTurnsCost > mPlayer.getTurns()) {
            notice("that costs " + mTurnsCost + " turns");
            return;
        }
        mPlayer.updateTurns(-mTurnsCost);
        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
        if (mCargo.getVesselType().equals("vessel")) {
            mVessel.setEnergy(mVessel.getEnergy() - mDumpEnergyCost);
            mVessel.setCargoAmount(mVessel.getCargoAmount() - (mCargo.getSize() * mQty));
            vesselRef.child(mVessel.getID()).setValue(mVessel);
        }
        // mQty was capped at the stack size above, so this branch is hit only when the whole stack
        // is dumped, and then the record is deleted.
        if (mQty >= mCargo.getQuantity()) {
            cargoRef.child(mCargo.getId()).removeValue();
        } else {
            mCargo.setQuantity(mCargo.getQuantity() - mQty);
            cargoRef.child(mCargo.getId()).setValue(mCargo);
        }
        // For a part, the partsRef entry with the same id as the cargo record is deleted as well.
        if (mCargo.isPart()) {
            partsRef.child(mCargo.getId()).removeValue();
        }
        ssToast("cargo dumped");
        mGameLogMessage = mVessel.getName() + " dumped " + mQty + " " + mCargo.getType();
        String key = gameLogsRef.push().getKey();
        mGameLog = new GameLog(key, mUserId, "cargo", mGameLogMessage, nowInTurns());
        gameLogsRef.child(key).setValue(mGameLog);
        onResume();
    }

    @Override
    public void clickBtnCancel(View v) {
        playCancelSelect();
        // On the detail view the right button reads "transfer" and the quantity screen is hidden,
        // so cancel there starts a transfer; anywhere else cancel resets the screen through
        // onResume.
        if (mTvRight.getText().equals("transfer") && mQuantityLayout.getVisibility() == View.INVISIBLE) {
            clickButtonTransfer(null);
        } else {
            onResume();
        }
    }

    /**
     * Lists the other vessels whose xy matches the cargo's hex and, in parallel, loads the source
     * vessel into mVessel, which transferCargo later needs.
     */
    public void clickButtonTransfer(View v) {
        playMenuSelect();
        mMode = TRANSFER;
        setLoading(UP);
        selectLayout(mListLayout);
        mListViewValuesArr.clear();
        mTvListText.setText("vessels in same hex");
        mCurrentList = VESSELS_LIST;
        vesselRef.child(mCargo.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(@NonNull DataSnapshot snapshot) {
           // This callback does not change the loading state; only the vessel-list query below
           // lowers it.
           mVessel = snapshot.getValue(Vessel.class);
           }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        vesselRef.orderByChild("xy").equalTo(mCargo.getXY()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot locationVesselsSnapshot : snapshot.getChildren()) {
                    Vessel vessel = locationVesselsSnapshot.getValue(Vessel.class);
                    // The vessel already carrying the cargo is left out, so it cannot be chosen as
                    // its own destination.
                    if (!vessel.getID().equals(mCargo.getVesselId())) {
                        final ListModel item = new ListModel();
                        item.setVessel(vessel);
                        item.setLine1(vessel.getName());
                        item.setLine2("owned by " + vessel.getOwnerName());
                        mListViewValuesArr.add(0, item);
                    }
                }
                Resources res = getResources();
                mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                mList.setAdapter(mAdapter);
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MenuScreen with a fade and finishes this activity instead of
        // popping the back stack.
        Intent intent = new Intent(this, MenuScreen.class);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this,
                android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }
}
