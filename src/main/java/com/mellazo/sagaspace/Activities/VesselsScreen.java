/*
 * Lists the signed-in player's vessels and lets the player turn a command-module cargo item into a
 * new named vessel. The ListView is backed by CustomListViewValuesArr, and mCurrentList records
 * whether the rows are vessels or command modules; onItemClick dispatches on that flag and on the
 * special create row. Choosing a vessel makes it the player's current ship and opens the
 * current-ship screen. Choosing a module loads its part record and shows the naming panel, whose
 * confirm button checks the name and writes the new vessel. setLoading counts pending reads and
 * shows the spinner while the count is positive, and item taps and the confirm button are ignored
 * while it shows.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

/**
 * Activity with a listview that shows the player's vessels by name and coordinates.
 * Creates new vessels (after naming them) from command module cargo items.
 */

public class VesselsScreen extends SSActivity {

    /**
     * Tags stored in mCurrentList to tell onItemClick what the current rows hold.
     */
    private static final String VESSELS_LIST = "vessels";
    private static final String CM_LIST = "CM";

    public ImageView mLoading;
    /**
     * Rows shown by the adapter and indexed by onItemClick positions; createNewVessel swaps in a
     * new list and a new adapter together so the two stay aligned.
     */
    public ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<>();
    SSListAdapter adapter;
    public ArrayList<String> PartIdArray = new ArrayList<>();
    public String mCurrentList;
    public String mUserId;
    /**
     * Set when at least one usable command module was found in the last cargo scan.
     */
    public boolean mCmExists;

    ListView list;
    RelativeLayout mVesselsList;
    EditText mVesselName;
    RelativeLayout mNewVesselName;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    // ********************************************************************** MAIN **********************************************************************
    /*
     * Boilerplate onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vessels_screen);

        mLoading = findViewById(R.id.iv_loading);
        mVesselsList = findViewById(R.id.rl_vessels_list);
        mNewVesselName = findViewById(R.id.rl_name_vessel);
        mVesselName = findViewById(R.id.et_new_vessel_name);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Requires a signed-in user; the uid selects the player record, owned vessels and owned
        // cargo.
        mUserId = mFirebaseUser.getUid();

    }

    @Override
    protected void onResume() {
        super.onResume();

        checkVersion();

        // The list is rebuilt on every resume, so the player record and vessels are reread each
        // time.
        setVesselScreen();
    }

    // ********************************************************************** VESSELS LIST **********************************************************************
    /*
     * Makes the list
     */
    public void setVesselScreen () {

        // Resets to vessel mode and the list panel, and clears any half-typed name from an earlier
        // naming attempt.
        mCurrentList = VESSELS_LIST;
        selectLayout(mVesselsList);

        mVesselName.setText("");

        // Two reads each raise the counter, so the spinner stays until both callbacks have lowered
        // it.
        setLoading(UP);

        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot players) {
                mPlayer = players.getValue(Player.class);
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Rows are always inserted at index 0, so the create row added first ends up last and
        // vessels appear in reverse snapshot order; vessels A then B give [B, A, CREATE].
        CustomListViewValuesArr.clear();

        ListModel createNewItem = new ListModel();
        createNewItem.setLine2("---CREATE NEW VESSEL---");
        CustomListViewValuesArr.add(0, createNewItem);

        setLoading(UP);
        // Selects only the vessels whose ownerId equals the signed-in uid.
        vesselRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot vessels) {
                for (DataSnapshot vesselSnapshot : vessels.getChildren()) {
                    Vessel vessel = vesselSnapshot.getValue(Vessel.class);
                        ListModel item = new ListModel();
                        item.setVessel(vessel);
                        item.setLine1(vessel.getName());
                        // Coordinates appear as "[x,y]", for example "[4,-2]".
                        String coords = "[" + vessel.getX() + "," + vessel.getY() + "]";
                        item.setLine2(coords);
                        CustomListViewValuesArr.add(0, item);
                }

                setLoading(DOWN);

                Resources res = getResources();
                list = findViewById(R.id.facilitiesList);  // List defined in XML

                /**************** Create Custom Adapter *********/
                adapter = new SSListAdapter(mListOwner, CustomListViewValuesArr, res, "VesselsScreen");
                // The adapter is attached only after the data arrives; until then the spinner
                // blocks item taps.
                list.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /*
     * What happens when a list item is selected
     */
    @Override
    public void onItemClick(int position) {

        // Ignores taps while the spinner shows, which covers the time before the vessel list
        // adapter is set and before the command module list replaces it.
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        playListItemSelect();

        ListModel tempValues = CustomListViewValuesArr.get(position);

        // The create row is recognised by its second-line text, because vessel rows carry
        // coordinates there.
        if (tempValues.getLine2().equals("---CREATE NEW VESSEL---")) {
            createNewVessel();
            // Set right away, before the cargo query returns; createNewVessel sets it back to
            // vessel mode if no module is found.
            mCurrentList = CM_LIST;
        }
        else if (mCurrentList.equals(CM_LIST)) {
            // The cargo id doubles as the part id, which is why the part lookup and later removals
            // use the same key.
            String cargoPartId = tempValues.getCargo().getId();
            // The chosen cargo is kept for the confirm step, which needs its carrier vessel id and
            // total space.
            mCargo = tempValues.getCargo();
            // mPart arrives asynchronously; the confirm button reads mPart, so it is ignored
            // while the spinner shows this read.
            getCMPartInfo(cargoPartId);
            selectLayout(mNewVesselName);
        }
        else {
            mVessel = tempValues.getVessel();
            Toast.makeText(VesselsScreen.this, mVessel.getName() + " selected", Toast.LENGTH_SHORT).show();

            // Writes the whole player record back with the new current ship before leaving.
            mPlayer.setCurrentShip(mVessel.getID());
            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

            Intent intent = new Intent(this, CurrentShipScreen.class);
            // The "backTo" extra tells the current-ship screen which screen opened it.
            intent.putExtra("backTo", "VesselsScreen");
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }

    }

    public void getCMPartInfo(String cmPartID) {

        setLoading(UP);
        partsRef.child(cmPartID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot part) {

                // The part supplies the new vessel's size and is moved under the new vessel on
                // confirm.
                mPart = part.getValue(Part.class);
                setLoading(DOWN);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /*
     * Lists the player's command module cargo items, from which a vessel can be made (after naming it)
     */
    public void createNewVessel () {

        // Only cleared here and not filled.
        PartIdArray.clear();

        mCmExists = false;

        setLoading(UP);
        cargoRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot myParts) {

                setLoading(DOWN);

                ArrayList<ListModel> partsList = new ArrayList<>();

                for (DataSnapshot myPart : myParts.getChildren()) {
                    // mCargo is overwritten for each row scanned; onItemClick sets it again from
                    // the chosen row before it is used.
                    mCargo = myPart.getValue(Cargo.class);

                    // Keeps only cargo whose type begins with "CM" and whose vesselType is
                    // "vessel", so other cargo never becomes a vessel.
                    if (mCargo.getType().substring(0,2).equals("CM") && mCargo.getVesselType().equals("vessel")) {
                        ListModel item = new ListModel();
                        item.setCargo(mCargo);
                        item.setLine1(mCargo.getType());
                        item.setLine2(mCargo.getVesselName());
                        // Inserting at index 0 lists modules in reverse snapshot order, as with
                        // vessels.
                        partsList.add(0, item);
                        mCmExists = true;
                    }

                }

                if (mCmExists) {

                    CustomListViewValuesArr.clear();

                    // The field now points at the module list so onItemClick positions match the
                    // new adapter.
                    CustomListViewValuesArr = partsList;

                    Resources res = getResources();
                    list = findViewById(R.id.facilitiesList);

                    /**************** Create Custom Adapter *********/
                    adapter = new SSListAdapter(mListOwner, CustomListViewValuesArr, res, "VesselsScreen");
                    list.setAdapter(adapter);

                }
                else {
                    Toast.makeText(VesselsScreen.this, "no command modules available", Toast.LENGTH_SHORT).show();
                    // With no modules the vessel rows stay visible, so the mode goes back to
                    // vessels and their taps keep working.
                    mCurrentList = VESSELS_LIST;
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    // ********************************************************************** NAME NEW VESSEL **********************************************************************
    public void clickVesselNameCancelButton (View view) {

        playCancelSelect();

        // Cancelling rebuilds the vessel list, which also shows the list panel and clears the name
        // field.
        setVesselScreen();

    }

    public void clickVesselNameConfirmButton (View view) {

        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        playConfirmSelect();

        final String newName = mVesselName.getText().toString();

        // Names shorter than three characters, such as "Io", are rejected before any database
        // work.
        if (newName.length() < 3) {
            Toast.makeText(this,  "enter at least 3 characters in vessel's name", Toast.LENGTH_SHORT).show();
            return;
        }

        // Looks up at most one vessel whose name matches exactly; any match means the name is
        // taken.
        Query duplicate = vesselRef.orderByChild("name").equalTo(newName).limitToFirst(1);

        duplicate.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot duplicate) {

                // Entering the loop at all means a match exists, so the first child ends the
                // confirm with a notice.
                for (DataSnapshot check : duplicate.getChildren()) {
                    notice("\"" + newName + "\" is not available");
                    return;
                }

                Log.d("cargoVesselId", mCargo.getVesselId() );

                // Reads the vessel that carries the cargo so the new vessel can start at its
                // position and the carrier's hold can be reduced.
                vesselRef.child(mCargo.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot currentVessel) {

                        Vessel oldVessel = currentVessel.getValue(Vessel.class);

                        // push().getKey() produces a fresh unique key without writing anything,
                        // and that key becomes the new vessel's id.
                        String newKey = vesselRef.push().getKey();

                        mVessel = new Vessel();
                        mVessel.setName(newName);
                        mVessel.setID(newKey);
                        mVessel.setOwnerId(mPlayer.getPlayerId());
                        mVessel.setOwnerName(mPlayer.getName());
                        // The size comes from the command module part loaded in getCMPartInfo.
                        mVessel.setSIZ(mPart.getSIZ());
                        mVessel.setX(oldVessel.getX());
                        mVessel.setY(oldVessel.getY());
                        mVessel.setOwnerFactionName(mPlayer.getFactionName());
                        mVessel.setOwnerFactionTitle(mPlayer.getFactionTitle());

                        // Five independent writes, not one atomic update: the new vessel, the part
                        // attached under the new vessel's key, then removal of the part and of the
                        // cargo entry stored under the same part id, whose space leaves the hold of
                        // the vessel that carried it.
                        vesselRef.child(mVessel.getID()).setValue(mVessel);
                        partsListRef.child(newKey).child(mPart.getPartId()).setValue(mPart);
                        partsRef.child(mPart.getPartId()).removeValue();
                        cargoRef.child(mPart.getPartId()).removeValue();
                        // The hold shrinks by the cargo's total space; for example, an amount of
                        // 40 less 10 leaves 30.
                        oldVessel.setCargoAmount(oldVessel.getCargoAmount() - mCargo.getTotalSpace());
                        vesselRef.child(oldVessel.getID()).setValue(oldVessel);

                        Toast.makeText(VesselsScreen.this, "vessel \"" + newName + "\" created", Toast.LENGTH_SHORT).show();

                        // Returns to the vessel list, where the new vessel now shows up in the
                        // owner query.
                        setVesselScreen();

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

    // ********************************************************************** AESTHETIC METHODS **********************************************************************
    @Override
    public void onBackPressed() {

            // Back always leads to the menu screen and closes this one.
            Intent intent = new Intent(this, MenuScreen.class);
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();

    }

    @Override
    public void selectLayout (RelativeLayout layoutToDisplay) {

        // Both panels are hidden first, so exactly one is visible afterwards.
        mVesselsList.setVisibility(View.INVISIBLE);
        mNewVesselName.setVisibility(View.INVISIBLE);
        layoutToDisplay.setVisibility(View.VISIBLE);

    }

    @Override
    public void setLoading (int loadingChange) {

        // Works as a counter of pending loads: two UP calls followed by one DOWN still leave the
        // spinner showing until the second DOWN.
        mLoadingStack += loadingChange;
        if (mLoadingStack > 0) {
            this.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        }
        else {
            this.findViewById(R.id.iv_loading).setVisibility(View.INVISIBLE);
        }

    }



}
