/*
 * Lets a player move modules between a vessel's cargo and a base, charging turns for each move.
 * onResume reads the vessel id, base id and base name from the intent and loads the base, and only
 * then builds the spinner. The spinner's two entries switch between a list of module cargo on the
 * vessel and a list of modules already on the base. Tapping a row opens a confirm screen through
 * addModules or removeModules, which also set mTurnsCost through moduleDisplayMessage.
 * clickBtnConfirm then runs addModuleToBase or removeModuleFromBase, which write the player,
 * vessel, cargo, module and log records, recompute the base stats or delete the whole base, and
 * reload the screen.
 */
package com.mellazo.sagaspace.Activities;

import android.content.res.Resources;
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
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Collections;

public class BuildBaseScreen extends SSActivity {

    /**
     * Holds ADD_MODULES or REMOVE_MODULES. It is set both by the spinner and by the two
     * list-building methods, and onItemClick, clickBtnConfirm and clickBtnCancel read it to choose
     * their branch.
     */
    String mCurrentTab;
    private static final String ADD_MODULES = "add_modules";
    private static final String REMOVE_MODULES = "remove_modules";

    /**
     * The row the player last tapped. addModules and removeModules read its cargo or module before
     * the confirm screen is filled.
     */
    ListModel mTempValues;

    /**
     * Reads the base once into mBase and builds the spinner only inside the callback, so every
     * later message that uses mBase.getName() runs after the base has loaded. A cancelled read
     * does nothing, so neither setLoading(DOWN) nor setSpinner is reached.
     */
    private void setBase() {
        setLoading(UP);
        basesRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mBase = dataSnapshot.getValue(Base.class);
                setLoading(DOWN);
                setSpinner();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Entries come from the base_build_spinner array. Position 0 shows module cargo that can be
     * added, position 1 shows the base's modules that can be removed, and any other position
     * changes nothing.
     */
    public void setSpinner(){
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.base_build_spinner,
                R.layout.spinner_item
        );
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0){
                    mCurrentTab = ADD_MODULES;
                    setScreenForAddModules();
                } else if (position == 1){
                    mCurrentTab = REMOVE_MODULES;
                    setScreenForRemoveModules();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are read again on every resume. addModuleToBase and removeModuleFromBase call
        // onResume directly, so the base and spinner are reloaded after each change.
        mVesselId = getIntent().getStringExtra("vesselId");
        mBaseId = getIntent().getStringExtra("baseId");
        mBaseName = getIntent().getStringExtra("baseName");

        mTvScreenTitle.setText("BUILD BASE");

        loadPlayerAndVesselData();
        findVesselsInThisHex();
        setBase();
    }

    /**
     * Builds the add list from three chained single reads: the player, then the vessel, then every
     * cargo owned by mUserId. The cargo filter needs mVessel, which is why that query runs inside
     * the vessel callback. The list is cleared first so rows from the other tab never remain.
     */
    public void setScreenForAddModules(){
        selectLayout(mListLayout);
            mCurrentTab = ADD_MODULES;
        setLoading(UP);
        mListViewValuesArr.clear();

        /*Get player, vessel and the player's cargo */
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                vesselRef.child(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mVessel = dataSnapshot.getValue(Vessel.class);
                        cargoRef.orderByChild("ownerId").equalTo(mUserId)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        Cargo cargo;
                                        ListModel temp;
                                        for (DataSnapshot cargoSnapshot: dataSnapshot.getChildren()){
                                            cargo = cargoSnapshot.getValue(Cargo.class);

                                            /*Check if cargo is carried on the current vessel */
                                            if (cargo.getXY() != null && cargo.getVesselId().equals(mVessel.getID())){
                                                // Of that cargo, only module items whose type does
                                                // not begin with "CR" are listed. The row keeps the
                                                // Cargo so that addModules can fetch the matching
                                                // module record by the cargo's id.
                                                if (cargo.isModule() && !cargo.getType().substring(0,2).equals("CR")){
                                                    temp = new ListModel();
                                                    temp.setIcon1(getImageName(cargo.getType()));
                                                    temp.setLine1(cargo.getQuantity() + " " + cargo.getType());
                                                    temp.setLine2(cargo.getVesselName());
                                                    temp.setStringA(cargo.getType());
                                                    temp.setCargo(cargo);
                                                    mListViewValuesArr.add(temp);
                                                }
                                            }
                                        }

                                        // Both tabs sort their rows with the same
                                        // ListModel.sortCargoByType comparator.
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
     * Opens the confirm screen for adding. The module record is fetched from modulesRef under the
     * cargo's id, because a module carried as cargo shares its id with its cargo entry;
     * removeModuleFromBase writes both under moduleId. mTurnsCost is set only when
     * moduleDisplayMessage runs inside this callback, after the fetch.
     */
    public void addModules(int position){
        mTempValues = mListViewValuesArr.get(position);
        selectLayout(mBuildLayout);

        // mModule is replaced once the fetch below returns.
        mModule = mTempValues.getModule();
        mCargo = mTempValues.getCargo();

        setLoading(UP);
        modulesRef.child(mTempValues.getCargo().getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mModule = dataSnapshot.getValue(com.mellazo.sagaspace.Classes.Module.class);
                Resources resources = getResources();
                // The drawable is found by name, built from the cargo type through getImageName.
                mIvBuild.setImageResource(resources.getIdentifier(
                        "com.mellazo.sagaspace:drawable/" + getImageName(mCargo.getType()),
                        null,
                        null));
                mTvBuild.setText("add this module to " + mBase.getName() + "?" + moduleDisplayMessage());
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    /**
     * Opens the confirm screen for removal with no database read, because rows built by
     * setScreenForRemoveModules already carry their Module. moduleDisplayMessage runs here
     * synchronously, so mTurnsCost is ready at once.
     */
    public void removeModules(int position){
        mTempValues = mListViewValuesArr.get(position);
        selectLayout(mBuildLayout);

        mModule = mTempValues.getModule();
        Resources res = getResources();
        mIvBuild.setImageResource(res.getIdentifier(
                "com.mellazo.sagaspace:drawable/" + getImageName(mModule.getModuleName()),
                null,
                null));

        // A module whose type is "control room" shows a warning, since confirming it makes
        // removeModuleFromBase call deleteBase.
        if (mModule.getType().equals("control room")){
            mTvBuild.setText("!!WARNING!!\n\nremoving the control room will destroy the base,\n" +
                    "any attached modules, and all stored cargo\n\n" +
                    "remove control room?" + moduleDisplayMessage());
        } else {
            mTvBuild.setText("remove this module from " + mBase.getName() + "?" + moduleDisplayMessage());
        }

    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored while the loading icon is visible, so no row can be chosen while a list
        // or record is still being read.
        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }
        playListItemSelect();

        if (mCurrentTab.equals(ADD_MODULES)){
            addModules(position);
        } else if (mCurrentTab.equals(REMOVE_MODULES)){
            removeModules(position);
        }
    }

    /**
     * Builds the stat text and, as a side effect, sets mTurnsCost, which clickBtnConfirm checks. A
     * confirm therefore depends on this call having run for the current module. SIZ is always
     * shown, and each other stat only when it is above zero.
     */
    public String moduleDisplayMessage(){
        String message = "\n\n" + mModule.getModuleName();
        message += "\n\n[" + mModule.getType() + "]";
        message += "\n\n" + "SIZ " + mModule.getSIZ();

        if (mModule.getIEC() > 0){
            message += "\n" + "IEC " + mModule.getIEC();
        }
        if (mModule.getSTO() > 0){
            message += "\n" + "STO " + mModule.getSTO();
        }
        if (mModule.getOPT() > 0){
            message += "\n" + "OPT " + mModule.getOPT();
        }
        if (mModule.getREF() > 0){
            message += "\n" + "REF " + mModule.getREF();
        }
        if (mModule.getRSU() > 0){
            message += "\n" + "RSU " + mModule.getRSU();
        }
        if (mModule.getMEF() > 0){
            message += "\n" + "MEF " + mModule.getMEF();
        }
        if (mModule.getMSU() > 0){
            message += "\n" + "MSU " + mModule.getMSU();
        }

        // The cost is ten turns per unit of size, so a module with SIZ 3 costs 30 turns, whether
        // it is being added or removed.
        mTurnsCost = mModule.getSIZ() * 10;
        message += "\n\n" + mTurnsCost + " turns";

        return message;
    }

    /**
     * Lists every module stored under this base in modulesListRef. The query orders by moduleId,
     * and the rows are then sorted again with the same comparator as the add list. Each row stores
     * the Module itself, with its SIZ in intA.
     */
    public void setScreenForRemoveModules(){
        selectLayout(mListLayout);
        mCurrentTab = REMOVE_MODULES;
        setLoading(UP);
        mListViewValuesArr.clear();

        modulesListRef.child(mBaseId).orderByChild("moduleId")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        com.mellazo.sagaspace.Classes.Module module;
                        String id;
                        ListModel temp;
                        for (DataSnapshot moduleSnapshot: dataSnapshot.getChildren()){
                            module = moduleSnapshot.getValue(com.mellazo.sagaspace.Classes.Module.class);
                            id = module.getModuleId();
                            temp = new ListModel();
                            temp.setIcon1(getImageName(module.getModuleName()));
                            temp.setLine1(module.getModuleName());
                            temp.setId(id);
                            temp.setType(module.getModuleName());
                            temp.setStringA(module.getModuleId());
                            temp.setIntA(module.getSIZ());
                            temp.setModule(module);
                            mListViewValuesArr.add(temp);
                        }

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

    @Override
    public void clickBtnConfirm(View view) {
        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }
        playConfirmSelect();

        // A player with 25 turns cannot confirm a 30-turn module. This check comes before either
        // branch, so no record is touched.
        if (mPlayer.getTurns() < mTurnsCost){
            notice("not enough turns");
            return;
        }

        if (mCurrentTab == ADD_MODULES){
            addModuleToBase();
        } else if (mCurrentTab == REMOVE_MODULES){
            removeModuleFromBase();
        }

    }

    /**
     * Turns a base module back into cargo on the current vessel. The capacity check comes before
     * any write. With a cargo load of 40, CAP 44 and SIZ 5, the load would become 40 + 5 = 45,
     * which is more than 44, so the removal is refused and nothing changes.
     */
    private void removeModuleFromBase() {
        if (mVessel.getCargoAmount() + mModule.getSIZ() > mVessel.getCAP()){
            notice("not enough cargo space on " + mVessel.getName());
            return;
        }

        mPlayer.updateTurns(-1 * mTurnsCost);
        modulesListRef.child(mBaseId).child(mModule.getModuleId()).removeValue();

        // The new Cargo reuses the module id, holds quantity 1 and the module's SIZ, and takes the
        // vessel's position. This fits the filter that setScreenForAddModules applies to the
        // vessel's cargo.
        mCargo = new Cargo(
                mModule.getModuleId(),
                mPlayer.getPlayerId(),
                mPlayer.getName(),
                "vessel",
                mVessel.getID(),
                mVessel.getName(),
                mModule.getModuleName(),
                mModule.getTypeNum(),
                1,
                mModule.getSIZ()
        );
        mCargo.setXY(mVessel.getXY());
        cargoRef.child(mCargo.getId()).setValue(mCargo);
        // The vessel's load rises by the module's SIZ, the space checked above.
        mVessel.setCargoAmount(mVessel.getCargoAmount() + mModule.getSIZ());
        vesselRef.child(mVessel.getID()).setValue(mVessel);

        // Writing the module back into modulesRef under the same id lets addModules find it again
        // when this cargo is later added to a base.
        modulesRef.child(mModule.getModuleId()).setValue(mModule);
        ssToast(mModule.getModuleName() + " removed from " + mBase.getName());

        /* Record action in game log */
        String logMessage = mModule.getModuleName() + " removed from " + mBase.getName();
        // push().getKey() yields a new unique child key, so each log entry is stored under its own
        // node.
        String logKey = gameLogsRef.push().getKey();
        mGameLog = new GameLog(
                logKey,
                mPlayer.getPlayerId(),
                "build",
                logMessage,
                nowInTurns()
        );
        gameLogsRef.child(logKey).setValue(mGameLog);

        // The player is saved with the turns already reduced by updateTurns above.
        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

        // Removing a control room destroys the base instead of recomputing stats from the
        // remaining modules.
        if (mModule.getType().equals("control room")){
            deleteBase();
        } else {
            calculateBaseStats();
        }
        setScreenForRemoveModules();
        onResume();
    }

    /**
     * Removes the base, its stats and its module list, then every cargo whose vesselId equals the
     * base id. The notice and the navigation wait until that cargo query has returned.
     */
    private void deleteBase() {
        basesRef.child(mBaseId).removeValue();
        baseStatsRef.child(mBaseId).removeValue();
        // The modules still attached are destroyed with the base.
        modulesListRef.child(mBaseId).removeValue();
        cargoRef.orderByChild("vesselId").equalTo(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Cargo cargo;
                for (DataSnapshot cargoSnapshot: dataSnapshot.getChildren()){
                    cargo = cargoSnapshot.getValue(Cargo.class);
                    cargoRef.child(cargo.getId()).removeValue();
                }
                notice(mBaseName + " destroyed");
                clickNavButton(null);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads every module now listed under the base, then the base's stats record, and passes both
     * to buildBase. The second read runs inside the first so that the list is complete before any
     * totals are summed.
     */
    private void calculateBaseStats() {
        final ArrayList<com.mellazo.sagaspace.Classes.Module> modules = new ArrayList<>();
        modulesListRef.child(mBaseId).orderByChild("moduleId").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                com.mellazo.sagaspace.Classes.Module module;
                for (DataSnapshot moduleSnapshot: dataSnapshot.getChildren()){
                    module = moduleSnapshot.getValue(com.mellazo.sagaspace.Classes.Module.class);
                    modules.add(module);
                }
                baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        BaseStats baseStats = dataSnapshot.getValue(BaseStats.class);
                        buildBase(baseStats, modules);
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

    private void addModuleToBase() {
        // Turns are charged first. The module's SIZ is then subtracted from the vessel carrying
        // the cargo: directly on mVessel when that vessel holds it, otherwise by reading the other
        // vessel and saving it back.
        mPlayer.updateTurns(-1 * mTurnsCost);
        if (mVessel.getID().equals(mCargo.getVesselId())){
            mVessel.setCargoAmount(mVessel.getCargoAmount() - mModule.getSIZ());
            vesselRef.child(mVessel.getID()).setValue(mVessel);
        } else {
            vesselRef.child(mCargo.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Vessel vessel = dataSnapshot.getValue(Vessel.class);
                    vessel.setCargoAmount(vessel.getCargoAmount() - mModule.getSIZ());
                    vesselRef.child(vessel.getID()).setValue(vessel);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // The module moves into the base's module list. Its separate module record and its cargo
        // entry, both keyed by the same id, are deleted.
        modulesListRef.child(mBaseId).child(mModule.getModuleId()).setValue(mModule);
        modulesRef.child(mModule.getModuleId()).removeValue();
        cargoRef.child(mModule.getModuleId()).removeValue();

        calculateBaseStats();

        ssToast(mModule.getModuleName() + " added to " + mBase.getName());
        String logMessage = mModule.getModuleName() + " added to " + mBase.getName();
        String logKey = gameLogsRef.push().getKey();
        mGameLog = new GameLog(
                logKey,
                mPlayer.getPlayerId(),
                "build",
                logMessage,
                nowInTurns()
        );
        gameLogsRef.child(logKey).setValue(mGameLog);

        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

        setScreenForAddModules();
        onResume();

    }

    @Override
    public void clickBtnCancel(View view) {
        playCancelSelect();
        // getIdentifier returns 0 when no resource matches, and an empty name matches none. That 0
        // is passed to mIvBuild before the list is rebuilt.
        Resources resource = getResources();
        mIvBuild.setImageResource(resource.getIdentifier(
                "",
                null,
                null
        ));
        if (mCurrentTab.equals(ADD_MODULES)){
            setScreenForAddModules();
        } else if (mCurrentTab.equals(REMOVE_MODULES)){
            setScreenForRemoveModules();
        }

    }

    public void clickRemoveModuleConfirmButton(View view){
        playConfirmSelect();

    }

    public void clickRemoveModuleCancelButton(View view){
        playCancelSelect();
        setScreenForRemoveModules();

    }

    /**
     * Recomputes the base from scratch. Stats are cleared and baseServices is zeroed, then the
     * eight stats are summed over all modules, so repeated calls never count a module twice. For
     * example, modules with SIZ 2 and SIZ 3 give a base SIZ of 5.
     */
    public void buildBase(BaseStats baseStats, ArrayList<com.mellazo.sagaspace.Classes.Module> modules){
        baseStats.clearStats();
        mBase.setBaseServices(0);
        // The base takes the faction of the player who is making the change.
        mBase.setFactionId(mPlayer.getFactionId());

        com.mellazo.sagaspace.Classes.Module module;
        boolean hasSupplyDepot = false;
        boolean hasScienceLab = false;
        boolean hasCommsTower = false;

        for (int i =  0; i < modules.size(); i++){
            module = modules.get(i);
            baseStats.setSIZ(baseStats.getSIZ() + module.getSIZ());
            baseStats.setIEC(baseStats.getIEC() + module.getIEC());
            baseStats.setSTO(baseStats.getSTO() + module.getSTO());
            baseStats.setOPT(baseStats.getOPT() + module.getOPT());
            baseStats.setRSU(baseStats.getRSU() + module.getRSU());
            baseStats.setREF(baseStats.getREF() + module.getREF());
            baseStats.setMSU(baseStats.getMSU() + module.getMSU());
            baseStats.setMEF(baseStats.getMEF() + module.getMEF());

            // Each flag is set at most once, however many matching modules exist, so two modules
            // of type 302 still add only 1.
            if (module.getTypeNum() == 302){
                hasSupplyDepot = true;
            }
            if (module.getTypeNum() == 303){
                hasScienceLab = true;
            }
            if (module.getTypeNum() == 304){
                hasCommsTower = true;
            }
        }
        // baseServices is a sum of distinct flags: 1 for hasSupplyDepot, 2 for hasScienceLab and 4
        // for hasCommsTower. A base with a supply depot and a comms tower gets 1 + 4 = 5, and one
        // with all three gets 7.
        if (hasSupplyDepot){
            mBase.setBaseServices(mBase.getBaseServices() + 1);
        }
        if (hasScienceLab){
            mBase.setBaseServices(mBase.getBaseServices() + 2);
        }
        if (hasCommsTower){
            mBase.setBaseServices(mBase.getBaseServices() + 4);
        }
        basesRef.child(mBase.getId()).setValue(mBase);
        baseStatsRef.child(baseStats.getId()).setValue(baseStats);

    }

    public void addModuleStats(com.mellazo.sagaspace.Classes.Module module){

    }

    public void findVesselsInThisHex() {
    }
}
