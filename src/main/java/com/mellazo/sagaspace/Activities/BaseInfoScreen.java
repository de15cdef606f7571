/*
 * Shows one base's details in four views chosen from a spinner: a text summary of its stats, a
 * sorted list of its modules, a three-row access picker and a rename form. onResume reads the base
 * id and name from the launching intent, then builds the spinner. Each spinner selection records
 * mCurrentScreen and rebuilds the matching layout from single reads under basesRef, baseStatsRef
 * or modulesListRef. The inherited list, text and quantity layouts and the shared mBase object are
 * reused across views, so the access and rename handlers write back whichever mBase was last
 * loaded.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Module;
import com.mellazo.sagaspace.R;

import java.util.Collections;

public class BaseInfoScreen extends SSActivity {

    /**
     * These screen codes are kept in mCurrentScreen, and their values equal the spinner positions
     * that select them; onItemClick acts on a list tap only while ACCESS is current.
     */
    private static final int STATS = 0;
    private static final int MODULES = 1;
    private static final int ACCESS = 2;
    private static final int CHANGE_NAME = 3;
    private int mCurrentScreen;

    /**
     * Runs on every resume, so the base id and name are read from the intent again and the spinner
     * and data are set up anew each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mTvScreenTitle.setText("BASE INFO");

        Intent intent = getIntent();
        mBaseId = intent.getStringExtra("baseId");
        mBaseName = intent.getStringExtra("baseName");

        setSpinner();
        loadPlayerAndVesselData();
        getBaseStats(mBaseId);
    }

    /**
     * Fills the spinner from the base_info_spinner array and maps positions 0 to 3 to one screen
     * each; any other position does nothing. The spinner also reports its initial selection, so
     * position 0 brings up the stats view once the adapter is set.
     */
    public void setSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.base_info_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                if(position == 0) {
                    mCurrentScreen = STATS;
                    setScreenForStats();
                } else if(position == 1) {
                    mCurrentScreen = MODULES;
                    setScreenForModulesList();
                } else if(position == 2) {
                    mCurrentScreen = ACCESS;
                    setScreenForAccess();
                } else if(position == 3) {
                    mCurrentScreen = CHANGE_NAME;
                    setScreenForChangeName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Reads every module under modulesListRef for this base in key order and turns each one into a
     * row: icon, text, type and string all come from the module name, the integer is its SIZ
     * value, and the row also holds the Module itself.
     */
    private void setScreenForModulesList() {
        setLoading(UP);
        selectLayout(mListLayout);

        // The same list also backs the access view, so it is cleared first to keep that view's
        // rows out of this one.
        mListViewValuesArr.clear();

        modulesListRef.child(mBaseId).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot item : dataSnapshot.getChildren()) {
                    Module module = item.getValue(Module.class);

                    ListModel model = new ListModel();
                    model.setIcon1(getImageName(module.getModuleName()));
                    model.setLine1(module.getModuleName());
                    model.setType(module.getModuleName());
                    model.setStringA(module.getModuleName());
                    model.setIntA(module.getSIZ());
                    model.setModule(module);

                    mListViewValuesArr.add(model);
                }

                // The key order from the query is replaced by the order of
                // ListModel.sortCargoByType before the adapter is built.
                Collections.sort(mListViewValuesArr, ListModel.sortCargoByType);

                Resources res = getResources();

                // A new adapter is built on every load rather than updating the old one, and the
                // loading indicator is lowered only after it is attached.
                mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                mList.setAdapter(mAdapter);
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read still lowers the loading indicator and shows the database message,
                // so the screen does not stay stuck in the loading state.
                setLoading(DOWN);
                notice(databaseError.getMessage());
            }
        });
    }

    /**
     * Uses two nested reads, first the base and then its stats, because the header needs mBase's
     * access string and the body needs mBaseStats; the text is set only when the inner read
     * returns.
     */
    private void setScreenForStats() {
        hideTextLayoutButtons();
        selectLayout(mTextLayout);

        // The drawable id is looked up by name at run time, and getIdentifier returns 0 when no
        // drawable of that name exists.
        int resId = getResources().getIdentifier("base" , "drawable", "com.mellazo.sagaspace");
        mIvTextImage.setImageResource(resId);

        basesRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mBase = dataSnapshot.getValue(Base.class);

                baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mBaseStats = dataSnapshot.getValue(BaseStats.class);

                        // For example, a base named Alpha gets a header with Alpha on the first
                        // line and its access string in parentheses on the second.
                        mTvHeaderText.setText(mBaseName + "\n(" + mBase.getAccessString() + ")");
                        mTvTextMessage.setText(getBaseStatsMessage());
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
     * Builds three fixed rows in the order private, public, faction, so each row's position equals
     * the access code it stands for. onItemClick relies on this order when it passes the tapped
     * position to setBaseAccess.
     */
    private void setScreenForAccess() {
        setLoading(UP);
        selectLayout(mListLayout);

        mListViewValuesArr.clear();

        // Query
        basesRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // mBase is refreshed from the database here, replacing any copy the stats view
                // loaded earlier.
                mBase = dataSnapshot.getValue(Base.class);

                ListModel privateItem = new ListModel();
                // For example, with access 1 only the public row gets check_mark; an access value
                // outside 0 to 2 leaves all three rows with x_mark.
                if(mBase.getAccess() == 0) {
                    privateItem.setIcon1("check_mark");
                } else {
                    privateItem.setIcon1("x_mark");
                }
                privateItem.setLine1("private");
                mListViewValuesArr.add(privateItem);

                ListModel publicItem = new ListModel();
                if(mBase.getAccess() == 1) {
                    publicItem.setIcon1("check_mark");
                } else {
                    publicItem.setIcon1("x_mark");
                }
                publicItem.setLine1("public");
                mListViewValuesArr.add(publicItem);

                ListModel factionItem = new ListModel();
                if(mBase.getAccess() == 2) {
                    factionItem.setIcon1("check_mark");
                } else {
                    factionItem.setIcon1("x_mark");
                }
                factionItem.setLine1("faction");
                mListViewValuesArr.add(factionItem);

                Resources res = getResources();

                mAdapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "");
                mList.setAdapter(mAdapter);
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                setLoading(DOWN);
                notice(databaseError.getMessage());
            }
        });
    }

    /**
     * Shows the rename form from mBase as the stats or access view last loaded it, without reading
     * the database; the current name appears above an emptied input field.
     */
    private void setScreenForChangeName() {
        int resId = getResources().getIdentifier("base" , "drawable", "com.mellazo.sagaspace");
        mQuantityImage.setImageResource(resId);

        mTvQuantity.setText(mBase.getName());
        // The shared field is switched to plain text input and emptied, so no earlier entry
        // carries over.
        mEtQuantity.setInputType(InputType.TYPE_CLASS_TEXT);
        mEtQuantity.setHint("new name");
        mEtQuantity.setText("");

        selectLayout(mQuantityLayout);
    }

    /**
     * Takes the field text as the new name and writes the whole mBase under its own id rather than
     * mBaseId. It also updates mBaseName so the next stats header shows the new name, then redraws
     * the form.
     */
    @Override
    public void clickBtnConfirm(View v) {
        playConfirmSelect();
        mBase.setName(mEtQuantity.getText().toString());
        ssToast("base name changed to " + mBase.getName());
        basesRef.child(mBase.getId()).setValue(mBase);
        mBaseName = mBase.getName();
        setScreenForChangeName();
    }

    /**
     * The inherited cancel handling runs first, then the stats view is shown again.
     */
    @Override
    public void clickBtnCancel(View v) {
        playCancelSelect();
        super.clickBtnCancel(v);
        setScreenForStats();
    }

    /**
     * In the modules view a tap runs only the inherited handler; in the access view the tapped
     * row's position becomes the new access code.
     */
    @Override
    public void onItemClick(int position) {
        playListItemSelect();
        super.onItemClick(position);
        if(mCurrentScreen == ACCESS) {
            setBaseAccess(position);
        }
    }

    /**
     * For example, tapping the third row sets access 2, faction. The player's faction id is copied
     * onto the base for any choice, the whole base object is overwritten, and the access list is
     * rebuilt.
     */
    private void setBaseAccess(int position) {
        mBase.setAccess(position);
        mBase.setFactionId(mPlayer.getFactionId());
        basesRef.child(mBaseId).setValue(mBase);
        setScreenForAccess();
    }

    /**
     * Builds eight lines, each a stat value in brackets followed by its label, such as [ 3 ] :
     * Storage; mBaseStats must already have been loaded by setScreenForStats.
     */
    public String getBaseStatsMessage(){
        String msg = "";
        msg += "[ " + mBaseStats.getMEF() + " ] : Manufacturing Efficiency\n";
        msg += "[ " + mBaseStats.getMSU() + " ] : Manufacturing Setup\n";
        msg += "[ " + mBaseStats.getRSU() + " ] : Refinery Setup\n";
        msg += "[ " + mBaseStats.getOPT() + " ] : Ore Per Turn\n";
        msg += "[ " + mBaseStats.getREF() + " ] : Refining Efficiency\n";
        msg += "[ " + mBaseStats.getSTO() + " ] : Storage\n";
        msg += "[ " + mBaseStats.getSIZ() + " ] : Size\n";
        msg += "[ " + mBaseStats.getIEC() + " ] : Idle Energy Consumption\n";

        return msg;
    }
}
