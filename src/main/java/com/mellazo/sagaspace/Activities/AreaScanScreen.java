/*
 * Lists the objects within a scan radius of a point passed in the launching Intent, filtered by
 * the spinner choice, and lets a tap send the player's vessel toward one. onStart reads the
 * centre, range and strength; onResume loads player data and installs the spinner, whose selection
 * handler runs setAreaScanScreen. That method chains single-value Firebase reads (cosmic bodies,
 * then mega meteors, then vessels, then meteoroids for the all-objects and meteors choices), each
 * appending matches to the shared mListViewValuesArr before it starts the next read. The last read
 * in the chain sorts the list, sets the adapter and lowers the loading icon, which onItemClick
 * checks before acting.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.MegaMeteor;
import com.mellazo.sagaspace.Classes.Meteoroid;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.Collections;

public class AreaScanScreen extends SSActivity {

    /**
     * The filter constants equal the spinner positions they stand for (0 all, 1 cosmic bodies, 2
     * meteors, 3 vessels), so the mapping in onItemSelected could change only if the array
     * resource order changes.
     */
    private static final int METEORS_ONLY = 2;
    private static final int ALL_OBJECTS = 0;
    private static final int COSMIC_BODIES_ONLY = 1;
    private static final int VESSELS_ONLY = 3;
    /**
     * Scan centre, radius and strength from the Intent; a missing extra becomes 0, giving a
     * zero-radius scan at the origin.
     */
    private int mX;
    private int mY;
    private int mScanRange;
    private long mNow;
    private int mScanStrength;
    private int mCounter = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, so the values are in place before onResume triggers the first scan.
        Intent intent = getIntent();
        mX = intent.getIntExtra("x", 0);
        mY = intent.getIntExtra("y", 0);
        mScanRange = intent.getIntExtra("range", 0);
        mScanStrength = intent.getIntExtra("strength", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTvScreenTitle.setText("AREA SCAN");
        loadPlayerAndVesselData();
        setSpinner();
    }

    /**
     * Rebuilds the adapter on every onResume, so returning to the screen repeats the scan with the
     * current filter.
     */
    public void setSpinner() {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.area_scan_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 3 keeps the previous filter but still triggers a fresh
                // scan.
                if (position == 0) {
                    mCurrentLayout = ALL_OBJECTS;
                } else if (position == 1) {
                    mCurrentLayout = COSMIC_BODIES_ONLY;
                } else if (position == 2) {
                    mCurrentLayout = METEORS_ONLY;
                } else if (position == 3) {
                    mCurrentLayout = VESSELS_ONLY;
                }
                setAreaScanScreen();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The filter is read from mCurrentLayout when each callback runs, not when the scan starts, so
     * changing the spinner mid-scan can mix filters in one list.
     */
    private void setAreaScanScreen() {
        mNow = nowInTurns();
        // The loading icon stays up until an adapter is set, or a failed read empties the list;
        // onItemClick relies on it to ignore taps while the list is being rebuilt.
        setLoading(UP);
        // Cleared once here; all later callbacks in the chain append to this same list.
        mListViewValuesArr.clear();
        selectLayout(mListLayout);

        mTvLeftHeader.setText("Range: " + mScanRange);
        mTvRightHeader.setText("Strength: " + mScanStrength);

        // Firebase can filter on only one child, so the query limits x to [mX-range, mX+range] and
        // y and true distance are checked in code. With mX 10 and range 3 the query returns x 7 to
        // 13.
        Query myQueryCosmic = cosmicBodiesRef.orderByChild("x").startAt(mX - mScanRange).endAt(mX + mScanRange);
        myQueryCosmic.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The cosmic read always runs even when the filter excludes cosmic bodies, because
                // the next read in the chain starts from inside this callback.
                if ((mCurrentLayout == ALL_OBJECTS) || (mCurrentLayout == COSMIC_BODIES_ONLY)) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        CosmicBody newCosmicBody = snapshot.getValue(CosmicBody.class);
                        int distance = getDistance(mX - newCosmicBody.getX(), mY - newCosmicBody.getY());
                        // Cosmic bodies need only be in range; they have no strength check. With
                        // mY 5 and range 3, a body at y 9 fails the y bound (9 > 8) whatever its
                        // x.
                        if ((newCosmicBody.getY() >= mY - mScanRange) && (newCosmicBody.getY() <= mY + mScanRange) && distance <= mScanRange) {
                            ListModel listModel = new ListModel();
                            listModel.setIcon1(newCosmicBody.getID());
                            listModel.setLine1(newCosmicBody.getName() + "\n(" + newCosmicBody.getX() + ", " + newCosmicBody.getY() + ") dist: " + distance);

                            listModel.setType("cosmic_body");
                            listModel.setId(newCosmicBody.getID());
                            listModel.setIntA(newCosmicBody.getX());
                            listModel.setIntB(newCosmicBody.getY());
                            listModel.setIntC(distance);
                            mListViewValuesArr.add(listModel);
                        }
                    }
                }

                // Nested in the previous callback so results arrive in a fixed order and the list
                // is complete before it is displayed.
                Query myQueryMega = megaMeteorsRef.orderByChild("x").startAt(mX - mScanRange).endAt(mX + mScanRange);
                myQueryMega.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if ((mCurrentLayout == ALL_OBJECTS) || (mCurrentLayout == METEORS_ONLY)) {
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                MegaMeteor megaMeteor = snapshot.getValue(MegaMeteor.class);
                                int distance = getDistance(mX - megaMeteor.getX(), mY - megaMeteor.getY());
                                // Besides range, strength plus meteor size must reach the
                                // distance: strength 1 and size 1 detect it at distance 2, but not
                                // at distance 3 even inside range 3.
                                if ((megaMeteor.getY() >= mY - mScanRange) && (megaMeteor.getY() <= mY + mScanRange) && distance <= mScanRange && (mScanStrength + megaMeteor.getSize() >= distance)) {
                                    ListModel listModel = new ListModel();
                                    listModel.setIcon1(megaMeteor.getType() + "meteor");
                                    listModel.setLine1(megaMeteor.getType() + " meteor" + "\n(" + megaMeteor.getX() + ", " + megaMeteor.getY() + ") dist: " + distance);
                                    listModel.setLine2("size " + megaMeteor.getSize() + " | hardness " + megaMeteor.getHardness());
                                    listModel.setType("mega");
                                    listModel.setId(megaMeteor.getID());
                                    listModel.setIntA(megaMeteor.getX());
                                    listModel.setIntB(megaMeteor.getY());
                                    listModel.setIntC(distance);
                                    mListViewValuesArr.add(listModel);
                                }
                            }
                        }

                        // Vessels use the same x-window query and add their SIZ value to strength
                        // for detection.
                        Query myQueryVessels = vesselRef.orderByChild("x").startAt(mX - mScanRange).endAt(mX + mScanRange);
                        myQueryVessels.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if ((mCurrentLayout == ALL_OBJECTS) || (mCurrentLayout == VESSELS_ONLY)) {
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        Vessel vessel = snapshot.getValue(Vessel.class);
                                        int distance = getDistance(mX - vessel.getX(), mY - vessel.getY());
                                        if (((vessel.getY() >= mY - mScanRange) && (vessel.getY() <= mY + mScanRange) && distance <= mScanRange) && (mScanStrength + vessel.getSIZ() >= distance)) {
                                            ListModel listModel = new ListModel();
                                            listModel.setIcon1("vessel");
                                            listModel.setLine1(vessel.getName() + "\n(" + vessel.getX() + ", " + vessel.getY() + ") dist: " + distance);
                                            String ownerText = "owned by " + vessel.getOwnerName();
                                            if (vessel.getOwnerFactionName() != null) {
                                                ownerText += "\n" + vessel.getOwnerFactionTitle() + " of " + vessel.getOwnerFactionName();
                                            }
                                            listModel.setLine2(ownerText);
                                            listModel.setId(vessel.getID());
                                            listModel.setStringA(vessel.getOwnerName());
                                            listModel.setType("vessel");
                                            listModel.setIntA(vessel.getX());
                                            listModel.setIntB(vessel.getY());
                                            listModel.setIntC(distance);
                                            mListViewValuesArr.add(listModel);
                                        }
                                    }
                                }

                                // Cosmic-only and vessel-only scans end here; all-objects and
                                // meteors scans still need meteoroids, so scanForMeteoroids
                                // finishes the list instead.
                                if ((mCurrentLayout != ALL_OBJECTS) && (mCurrentLayout != METEORS_ONLY)) {
                                    Collections.sort(mListViewValuesArr, ListModel.sortScanObjectsByDistance);

                                    /** Setup the adapter for the list */
                                    Resources res = getResources();
                                    // Building the adapter and lowering the loading icon happen
                                    // only at the end of the chain, which keeps taps blocked until
                                    // the list is final.
                                    mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr,res, "");
                                    mList.setAdapter(mAdapter);
                                    setLoading(DOWN);
                                } else {
                                    scanForMeteoroids();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                notice(databaseError.getMessage());
                                mList.setAdapter(null);
                                setLoading(DOWN);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        notice(databaseError.getMessage());
                        mList.setAdapter(null);
                        setLoading(DOWN);
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                notice(databaseError.getMessage());
                mList.setAdapter(null);
                setLoading(DOWN);
            }
        });
    }

    /**
     * Last stage for the all-objects and meteors filters; it appends meteoroids, then sorts and
     * displays everything collected so far.
     */
    private void scanForMeteoroids() {

        Query myQuery = meteoroidsRef.orderByChild("x").startAt(mX - mScanRange).endAt(mX + mScanRange);
        myQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts only meteoroids that pass the checks, for comparison in the log with the
                // raw number the x-window query returned.
                int mroid_counter = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Meteoroid newMeteoroid = snapshot.getValue(Meteoroid.class);
                    int distance = getDistance(mX - newMeteoroid.getX(), mY - newMeteoroid.getY());
                    if ((newMeteoroid.getY() >= mY - mScanRange) && (newMeteoroid.getY() <= mY + mScanRange) && distance <= mScanRange && (newMeteoroid.getSize() + mScanStrength >= distance)) {
                        mroid_counter++;
                        ListModel listModel = new ListModel();
                        listModel.setIcon1(newMeteoroid.typeString() + "meteor");
                        listModel.setLine1(newMeteoroid.typeString() + " meteoroid\n(" + newMeteoroid.getX() + ", " + newMeteoroid.getY() + ") dist: " + distance);
                        listModel.setLine2("size " + newMeteoroid.getSize() + " | hardness " + newMeteoroid.getHardness());
                        // Meteoroids take their list id from the snapshot key, not from an id
                        // field on the object.
                        listModel.setId(snapshot.getKey());
                        listModel.setType("meteoroid");
                        listModel.setIntA(newMeteoroid.getX());
                        listModel.setIntB(newMeteoroid.getY());
                        listModel.setIntC(distance);
                        mListViewValuesArr.add(listModel);
                    }
                }
                ssLog("mroid count: " + dataSnapshot.getChildrenCount() + " mroids scanned: " + mroid_counter);

                // Sorting happens after all appends, so items from every stage are ordered
                // together with ListModel.sortScanObjectsByDistance.
                Collections.sort(mListViewValuesArr, ListModel.sortScanObjectsByDistance);

                /** Setup the adapter for the list */
                Resources res = getResources();
                mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr,res, "");
                mList.setAdapter(mAdapter);
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                notice(databaseError.getMessage());
                mList.setAdapter(null);
                setLoading(DOWN);
            }
        });
    }

    @Override
    public void onItemClick (int position) {
        // Ignores taps while a scan is running, since the list positions may not match what is on
        // screen.
        if (mLoadingIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        playListItemSelect();
        ListModel tempValues = mListViewValuesArr.get(position);
        // IntA and IntB hold the item's x and y as stored during the scan, so any listed object
        // works as a destination.
        int x = tempValues.getIntA();
        int y = tempValues.getIntB();
        ssToast("course set for (" + x + ", " + y + ")");
        mVessel.setDestX(x);
        mVessel.setDestY(y);
        mVessel.setCoursePlot(true);
        // An empty plot destination goes with the raw coordinates set above, marking a course to a
        // point rather than to a named target.
        mVessel.setCoursePlotDest("");
        // setValue replaces the whole vessel node with the local mVessel, so any field changed on
        // the server since it was loaded is overwritten.
        vesselRef.child(mVessel.getID()).setValue(mVessel);
    }
}
