/*
 * Runs the manufactory screen of a base, where the player picks a part, module or item type from a
 * spinner-driven list, edits its stats in a builder list, and builds it from metals carried on a
 * vessel, or recycles an existing part back into metals. On every resume, onResume reloads the
 * base stats and the five metal counts from Firebase Realtime Database with one-shot reads, and
 * setPieceBuilder, clickConfirmButton and buildIt then rely on those fields. The mCurrentList
 * string records which list is on screen and decides how onItemClick treats a tap.
 * mListViewValuesArr backs the menu and recycle lists, and mListViewValuesArr3 backs the builder
 * rows. Building and recycling write cargo, parts or modules, the vessel and the player back to
 * the database, then return the screen to a list through onBackPressed or onResume.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.ListModel3;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Adapters.SSListAdapter3;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.BuildPiece;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.RecyclePiece;
import com.mellazo.sagaspace.Classes.Stat;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ManufactoryScreen extends SSActivity {

    /**
     * Tags stored in mCurrentList. The three builder tags make onItemClick treat taps as builder
     * rows, and the list tags mark the plain menus. The recycle list uses the literal "recycle"
     * instead of a constant here.
     */
    private static final String PARTS_LIST = "parts list";
    private static final String MODULES_LIST = "modules list";
    private static final String ITEMS_LIST = "items list";
    private static final String PARTS_BUILDER = "parts builder";
    private static final String MODULES_BUILDER = "modules builder";
    private static final String ITEMS_BUILDER = "items builder";

    SSListAdapter mAdapter;
    public ListModel mListModel;
    /**
     * The per-metal needs are written only by calculateRepairKitStats. The credit and turn needs
     * are refreshed from mBuildPiece on every setPieceBuilder call, compared in
     * clickConfirmButton, and charged in buildIt, which also adds any base fee to
     * mCreditsNeededValue.
     */
    int mBlueMetalNeededValue = 0;
    int mRedMetalNeededValue = 0;
    int mOrangeMetalNeededValue = 0;
    int mYellowMetalNeededValue = 0;
    int mGreenMetalNeededValue = 0;
    int mCreditsNeededValue = 0;
    int mTurnsNeededValue = 0;

    /**
     * Each field holds the quantity of the first cargo record of one metal on vessel mVesselId, as
     * set by the checkAvailable methods: blue is rion blocks, red is ezmer powder, yellow is
     * aurium rods, orange is orenium plates and green is zorbite crystals. Each stays 0 until its
     * read returns.
     */
    int mAvailableBlueMetal = 0;
    int mAvailableRedMetal = 0;
    int mAvailableYellowMetal = 0;
    int mAvailableOrangeMetal = 0;
    int mAvailableGreenMetal = 0;
    /**
     * Loaded by getBaseStats. Its MEF value feeds build turn costs and recycle yields, and its
     * owner id decides whether buildIt charges a fee. It is an empty BaseStats until the read
     * completes.
     */
    BaseStats mBaseStats;
    /**
     * Set by showRecycleMessage for the tapped part, read by clickBtnRecycleYes and recyclePart,
     * and cleared by resetMembers.
     */
    RecyclePiece mRecyclePiece;
    TextView mTvRecycleMessage;
    /**
     * Location id from the intent, used by listRecyclableParts to find every base on the same
     * body.
     */
    private String mCosmicBodyId;

    /**
     * Rows of whichever menu or recycle list is showing. It is cleared and refilled on each switch
     * and indexed by the tapped position in onItemClick.
     */
    public ArrayList<ListModel> mListViewValuesArr = new ArrayList<>();
    public Spinner mSpinner;

    EditText mEtPopupBase, mEtPopupMod;

    int mTurnsNeededModifier;

    RelativeLayout mManufactoryStart;

    RelativeLayout mRlRecycleMessage;
    RelativeLayout mRlPieceBuilder;
    TextView mTvPartBuilderName;
    TextView mTvType;
    ImageView mIvPartImage;

    private int mTypeNum;
    BuildPiece mBuildPiece;

    ListView mList;
    String mCurrentList, mPartName, mType;

    /**
     * Index of the builder row whose stat popup is open. Stat rows are added first in
     * setPieceBuilder, so this index is also the stat's index inside mBuildPiece for setStats.
     */
    int mPos = 0;

    /**
     * Builder rows, typed by their active item: 0 stat, 1 metal, 2 credits and turns, 3 save, 4
     * confirm.
     */
    public ArrayList<ListModel3> mListViewValuesArr3 = new ArrayList<>();
    /**
     * Ids gathered by listRecyclableParts: bases at this location and the player's vessels at mXY.
     * A part's cargo vesselId is matched against both lists.
     */
    private ArrayList<String> mBaseIdsList = new ArrayList<>();
    private ArrayList<String> mVesselIdsList = new ArrayList<>();
    /**
     * Context passed in the launching intent. mBaseId keys the base and base-stats reads,
     * mBaseOwnerId decides who receives fees, and mXY is compared with each vessel's XY string.
     */
    String mXY, mBaseId, mBaseOwnerId, mBaseName, mVesselId, mVesselName;
    /**
     * Starts true in addRepairKitCargo and is cleared when an existing repair kit record is found,
     * deciding whether a new cargo record is written.
     */
    boolean mNeedNewRepairKitCargo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.manufactory_screen);

        // All context comes from intent extras. mBaseId is used as a database child key in
        // getBaseStats, so it has to be present.
        Intent intent = getIntent();
        mVesselId = intent.getStringExtra("vesselId");
        mVesselName = intent.getStringExtra("vesselName");
        mBaseId = intent.getStringExtra("baseId");
        mBaseName = intent.getStringExtra("baseName");
        mBaseOwnerId = intent.getStringExtra("baseOwnerId");
        mXY = intent.getStringExtra("xy");
        mCosmicBodyId = intent.getStringExtra("cosmicBodyId");

        mManufactoryStart = findViewById(R.id.rl_manufactory_start);

        mLoadingIcon = findViewById(R.id.iv_loading);
        // The inherited Part and Module fields get empty instances, so code that runs before any
        // build or recycle has objects to read.
        mPart = new Part();
        mModule = new com.mellazo.sagaspace.Classes.Module();

        mRlPieceBuilder = findViewById(R.id.rl_new_builder);

        mIvPartImage = findViewById(R.id.iv_part_image);
        mTvType = findViewById(R.id.tv_type);
        mTvPartBuilderName = findViewById(R.id.tv_part_builder_name);

        mEtPopupBase = findViewById(R.id.et_popup_base);
        mEtPopupMod = findViewById(R.id.et_popup_mod);

        // Recycle confirmation panel and its text. selectLayout swaps it with the start and
        // builder panels.
        mRlRecycleMessage = findViewById(R.id.rl_recycle_confirmation);
        mTvRecycleMessage = findViewById(R.id.tv_recycle_message);
    }

    /**
     * Fills the selector from the manufactory_spinner array resource. Position 0 shows parts, 1
     * shows modules, and any other position shows items. The listener is what first draws a list,
     * because Android reports the initial selection once the spinner is laid out, and onResume
     * builds no list itself.
     */
    public void setSpinner(){

        mSpinner = findViewById(R.id.sp_layout_select);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.manufactory_spinner,R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {

                if (position == 0){
                    setScreenToPartsList();
                }
                else if (position ==1){
                    setScreenToModulesList();
                }
                else {
                    setScreenToItemsList();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, and recyclePart also calls it directly, so the
        // player and vessel, the base stats, the spinner and all metal counts are reloaded each
        // time. checkVersion and loadPlayerAndVesselData come from SSActivity and supply mPlayer
        // and mVessel for builds and recycling.
        super.onResume();

        checkVersion();
        loadPlayerAndVesselData();

        Log.d("BASE_ID: ", mBaseId);

        getBaseStats();
        setSpinner();
        getAvailableResources();
    }

    /**
     * Starts five independent reads, one per metal. Each writes only its own available field, so
     * they can finish in any order.
     */
    private void getAvailableResources(){
        checkAvailableRionBlocks();
        checkAvailableEzmerPowder();
        checkAvailableAuriumRods();
        checkAvailableOreniumPlates();
        checkAvailableZorbiteCrystals();
    }

    /**
     * Reads the base record first. A base whose services value is -1 gets admin stats made
     * locally. Any other base has its stats read from the baseStats node under the same id, so two
     * reads run in sequence.
     */
    public void getBaseStats(){
        mBaseStats = new BaseStats();
        setLoading(UP);
        basesRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                Base base = snapshot.getValue(Base.class);

                // The value -1 selects the admin case, and the object returned by
                // setAdminBaseStats replaces mBaseStats.
                if (base.getBaseServices() == -1) {
                    mBaseStats = mBaseStats.setAdminBaseStats();
                    setLoading(DOWN);
                }
                else {
                    baseStatsRef.child(mBaseId).addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // Replaces the placeholder object created at the start of the method.
                            mBaseStats = snapshot.getValue(BaseStats.class);
                            setLoading(DOWN);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });

                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Rebuilds the parts menu from scratch: ten part types, then the LOAD DESIGN and RECYCLE
     * actions. onItemClick matches on this line1 text, so a label changed here must change there
     * too.
     */
    public void setScreenToPartsList(){
        selectLayout(mManufactoryStart);
        mCurrentList = PARTS_LIST;
        mListViewValuesArr.clear();

        addToPartsList("Command Module", "command_module");
        addToPartsList("Reactor", "reactor");
        addToPartsList("Thruster", "thruster");
        addToPartsList("Mining Laser", "mining_laser");
        addToPartsList("Tractor Beam", "tractor_beam");
        addToPartsList("Power Cell", "power_cell");
        addToPartsList("Cargo Hold", "cargo_hold");
        addToPartsList("Weapon", "weapon");
        addToPartsList("Hyperdrive", "part");
        addToPartsList("Scanner", "scanner");

        addToPartsList("LOAD DESIGN", "design_icon");

        addToPartsList("RECYCLE", "recycle_icon");

        Resources res =getResources();
        mList = findViewById( R.id.lv_list );

        // A new adapter over the same list is attached on each switch instead of notifying the old
        // adapter.
        mAdapter = new SSListAdapter( mListOwner, mListViewValuesArr,res, "ManufactoryScreen");
        mList.setAdapter( mAdapter );
    }

    private void addToPartsList(String line1, String icon1){
        ListModel listModel = new ListModel();

        listModel.setLine1(line1);
        listModel.setIcon1(icon1);
        mListViewValuesArr.add(listModel);
    }

    /**
     * Four module types plus the two actions. RECYCLE is added through addToPartsList, which
     * builds exactly the same row as addToModulesList.
     */
    public void setScreenToModulesList(){
        selectLayout(mManufactoryStart);
        mCurrentList = MODULES_LIST;

        mListViewValuesArr.clear();

        addToModulesList("Control Room", "part");
        addToModulesList("Warehouse", "warehouse" );
        addToModulesList("Refinery", "refinery");
        addToModulesList("Manufactory", "manufactory");
        addToModulesList("LOAD DESIGN", "design_icon");
        addToPartsList("RECYCLE", "recycle_icon");

        Resources res =  getResources();
        mList = findViewById( R.id.lv_list );

        mAdapter = new SSListAdapter( mListOwner, mListViewValuesArr, res, "ManufactoryScreen");
        mList.setAdapter( mAdapter );
    }

    private void addToModulesList(String line1, String icon1){
        ListModel listModel = new ListModel();

        listModel.setLine1(line1);
        listModel.setIcon1(icon1);
        mListViewValuesArr.add(listModel);
    }

    /**
     * The items menu has only the repair kit row, with no LOAD DESIGN or RECYCLE actions.
     */
    public void setScreenToItemsList(){
        selectLayout(mManufactoryStart);
        mCurrentList = ITEMS_LIST;

        mListViewValuesArr.clear();

        ListModel listModel = new ListModel();
        listModel.setLine1("Repair Kit");
        listModel.setIcon1("repair_kit");
        mListViewValuesArr.add(listModel);

        Resources res =  getResources();
        mList = findViewById( R.id.lv_list );

        mAdapter = new SSListAdapter( mListOwner, mListViewValuesArr, res, "ManufactoryScreen");
        mList.setAdapter( mAdapter );
    }

    /**
     * Shows the stat editor prefilled with the stat's base and mod values. confirmStats reads the
     * two fields back and applies them to the stat at mPos.
     */
    private void openStatPopup(Stat stat){

        View rl = findViewById(R.id.rl_stat_popup);
        rl.setVisibility(View.VISIBLE);

        mEtPopupBase.setText(stat.getStatBase()+"");
        mEtPopupMod.setText(stat.getStatMod()+"");
    }

    /**
     * Keeps the tapped cargo in the inherited mCargo, then reads the part record stored under the
     * same id, because buildIt gives a part and its cargo one shared key. It computes what
     * recycling yields at this base and shows the confirmation text.
     */
    private void showRecycleMessage(Cargo cargo){

        this.mCargo = cargo;

        partsRef.child(cargo.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mPart = snapshot.getValue(Part.class);

                String message = "recycling " + mPart.getPartName() + " will recover \n";

                // RecyclePiece derives the recovered metals, credit cost and turns cost from the
                // part and the base's MEF, so mBaseStats must already be loaded.
                mRecyclePiece = new RecyclePiece(mPart, mBaseStats.getMEF());

                // A metal line is added only when its recovery is above zero. The zorbite line
                // ends with a blank line and the others do not.
                if (mRecyclePiece.getRionRecovered() > 0) {
                    message += mRecyclePiece.getRionRecovered() + " rion blocks\n";
                }

                if (mRecyclePiece.getAuriumRecovered() > 0) {
                    message += mRecyclePiece.getAuriumRecovered() + " aurium rods\n";
                }

                if (mRecyclePiece.getEzmerRecovered() > 0) {
                    message += mRecyclePiece.getEzmerRecovered() + " ezmer powder\n";
                }

                if (mRecyclePiece.getOreniumRecovered() > 0) {
                    message += mRecyclePiece.getOreniumRecovered() + " orenium plates\n";
                }

                if (mRecyclePiece.getZorbiteRecovered() > 0) {
                    message += mRecyclePiece.getZorbiteRecovered() + " zorbite crystals\n\n";
                }

                message += mRecyclePiece.getTotalRecovered() + " materials total\n";
                message += "recycling cost: " + mRecyclePiece.getCost() + "c\n";
                message += mRecyclePiece.getTurnsCost() + " turns\n\n";
                message += "recycle part?";

                // Kept in the inherited mTurnsCost, so clickBtnRecycleYes can check it and
                // recyclePart can charge it.
                mTurnsCost = mRecyclePiece.getTurnsCost();

                selectLayout(mRlRecycleMessage);

                mTvRecycleMessage.setText(message);

                // Only a warning, and nothing is blocked here. It adds the recovered total to the
                // current load: 40 used plus 15 recovered against a CAP of 50 warns. The binding
                // check in clickBtnRecycleYes also frees the part's own space when the part sits
                // on this vessel.
                if (mVessel.getCargoAmount() + mRecyclePiece.getTotalRecovered() > mVessel.getCAP()){
                    notice("not enough cargo space on " + mVessel.getName());
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    @Override
    public void onItemClick(int pos) {

        // Taps are ignored while the loading icon shows, so a row cannot act on half-loaded data.
        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }

        playListItemSelect();

        // builder rows: 0 = stat, 3 = save, 4 = confirm
        if (mCurrentList.equals(PARTS_BUILDER) || mCurrentList.equals(MODULES_BUILDER) || mCurrentList.equals(ITEMS_BUILDER)){
            // Remembered so confirmStats knows which stat the popup edits. Metal and cost rows (1
            // and 2) fall through and do nothing.
            mPos = pos;

            if (mListViewValuesArr3.get(pos).mActiveItem == 0) {
                openStatPopup(mListViewValuesArr3.get(pos).getStat());
            }
            else if (mListViewValuesArr3.get(pos).mActiveItem == 3) {
                clickSaveButton();
            }
            else if (mListViewValuesArr3.get(pos).mActiveItem == 4) {
                clickConfirmButton(null);
            }

            // The return keeps builder positions from being looked up in the menu list below.
            return;
        }
        else if (mCurrentList.equals("recycle")){
            // Each recycle row carries its Cargo in the list model. The row index matches
            // partsList order from listRecyclableParts.
            mListModel = mListViewValuesArr.get(pos);
            Cargo cargo = mListModel.getCargo();

            if (cargo == null){
                notice("null cargo!");
            }
            else {
                showRecycleMessage(cargo);
            }

            return;
        }

        // On a menu tap, each branch compares the row label. Labels are distinct, so at most one
        // branch runs. Each setUp method switches mCurrentList to a builder tag and shows the
        // builder.
        mListModel = mListViewValuesArr.get(pos);

        // Old builder rows are dropped before a new piece is set up.
        mListViewValuesArr3.clear();

        if (mListModel.getLine1().equals("Command Module")){
            // The number is the build type given to BuildPiece: 201 to 210 for parts, 301 to 304
            // for modules and 401 for the repair kit. The label order here differs from the
            // numbers, for example power cell is 204 and mining laser is 205.
            setUpSelectedPart(201, "command_module", "command module");
        }

        if (mListModel.getLine1().equals("Reactor")){
            setUpSelectedPart(202, "reactor", "reactor");
        }

        if (mListModel.getLine1().equals("Thruster")){
            setUpSelectedPart(203, "thruster", "thruster");
        }

        if (mListModel.getLine1().equals("Mining Laser")){
            setUpSelectedPart(205, "mining_laser", "mining laser");
        }

        if (mListModel.getLine1().equals("Tractor Beam")){
            setUpSelectedPart(206, "tractor_beam", "tractor beam");
        }

        if (mListModel.getLine1().equals("Power Cell")){
            setUpSelectedPart(204, "power_cell", "power cell");
        }

        if (mListModel.getLine1().equals("Cargo Hold")){
            setUpSelectedPart(207, "cargo_hold", "cargo hold");
        }

        if (mListModel.getLine1().equals("Weapon")){
            setUpSelectedPart(208, "weapon", "weapon");
        }

        if (mListModel.getLine1().equals("Hyperdrive")){
            setUpSelectedPart(209, "part", "hyperdrive");
        }

        if (mListModel.getLine1().equals("Scanner")){
            setUpSelectedPart(210, "scanner", "scanner");
        }

        if (mListModel.getLine1().equals("Control Room")){
            setUpSelectedModule(301, "part", "control room");
        }

        if (mListModel.getLine1().equals("Warehouse")){
            setUpSelectedModule(302, "warehouse", "warehouse");
        }

        if (mListModel.getLine1().equals("Refinery")){
            setUpSelectedModule(303, "refinery", "refinery");
        }

        if (mListModel.getLine1().equals("Manufactory")){
            setUpSelectedModule(304, "manufactory", "manufactory");
        }

        if (mListModel.getLine1().equals("Repair Kit")){
            setUpSelectedItem(401, "repair_kit", "repair kit");
        }

        if (mListModel.getLine1().equals("LOAD DESIGN")){
            // Opens the player's saved design, whatever category it belongs to.
            loadDesign();
        }

        if (mListModel.getLine1().equals("RECYCLE")){
            listRecyclableParts();
        }
    }

    /**
     * Lists the player's parts that are stored either at any base on this cosmic body or on any of
     * the player's vessels at mXY. Three reads are chained, each started inside the previous
     * callback: bases by location, vessels by owner, then cargo by owner. This way both id lists
     * are complete before the cargo is filtered.
     */
    private void listRecyclableParts(){

        // Set before the reads return, so once the list appears, taps go to the recycle branch of
        // onItemClick.
        mCurrentList = "recycle";

        setLoading(UP);

        // Cleared so repeated opens do not keep ids from an earlier location.
        mBaseIdsList.clear();
        mVesselIdsList.clear();

        basesRef.orderByChild("locationId").equalTo(mCosmicBodyId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot baseSnapshot) {

                for (DataSnapshot baseData : baseSnapshot.getChildren()){
                    Base base = baseData.getValue(Base.class);
                    mBaseIdsList.add(base.getId());
                }

                vesselRef.orderByChild("ownerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot vesselSnapshot) {

                        for (DataSnapshot vesselData : vesselSnapshot.getChildren()){
                            Vessel vessel = vesselData.getValue(Vessel.class);
                            // Only vessels whose XY string equals mXY count, so the intent's xy
                            // extra must use the same format as the vessel records.
                            if (vessel.getXY().equals(mXY)){
                                mVesselIdsList.add(vessel.getID());
                            }
                        }

                        cargoRef.orderByChild("ownerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(
                                new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                mListViewValuesArr.clear();

                                ArrayList<Cargo> cargoList = new ArrayList<>();
                                ArrayList<Cargo> partsList = new ArrayList<>();

                                Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                                while (iterator.hasNext()) {
                                    Cargo cargo = iterator.next().getValue(Cargo.class);
                                    cargoList.add(cargo);
                                }

                                // parts held at bases at this location or on vessels at these coordinates
                                for (int i = 0; i < cargoList.size(); i++) {
                                    Cargo cargo = cargoList.get(i);

                                    // A cargo's vesselId holds either a base id or a vessel id, so
                                    // each part is tested against both lists. Non-part cargo is
                                    // skipped.
                                    if (cargo.isPart() && mBaseIdsList.contains(cargo.getVesselId())) {
                                        partsList.add(cargo);
                                    }

                                    if (cargo.isPart() && mVesselIdsList.contains(cargo.getVesselId())) {
                                        partsList.add(cargo);
                                    }
                                }

                                for (int i = 0; i < partsList.size(); i++) {

                                    Cargo cargo = partsList.get(i);

                                    ListModel listModel = new ListModel();

                                    // The row shows the part type and the name of whatever holds
                                    // it. The icon name comes from the cargo's type number.
                                    listModel.setLine1(cargo.getType());
                                    listModel.setLine2(cargo.getVesselName());
                                    listModel.setCargo(cargo);
                                    listModel.setIcon1(cargo.getTypeString(cargo.getTypeNum()));
                                    mListViewValuesArr.add(listModel);
                                }

                                Resources res =getResources();
                                mList = findViewById(R.id.lv_list);

                                SSListAdapter adapter = new SSListAdapter(mListOwner, mListViewValuesArr, res, "ManufactoryScreen");
                                mList.setAdapter(adapter);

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
     * Reads only the saved type number first. If nothing is saved, a toast is shown and the menu
     * stays as it was. Each player has one saved design, a typeNum and a stats list, written by
     * clickSaveButton.
     */
    private void loadDesign(){
        designsRef.child(mPlayer.getPlayerId()).child("typeNum").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (!snapshot.exists()){
                    ssToast("no design saved");
                    return;
                }

                int typeNum = snapshot.getValue(Integer.class).intValue();

                setupLoadedDesign(typeNum);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Sets up the builder for the saved type with default stats, then reads the saved stats and
     * replaces mBuildPiece with a piece built from them. The builder is therefore drawn twice:
     * once with defaults and once with the saved values.
     */
    private void setupLoadedDesign(final int typeNum){

        // Only one branch can match the type number. A number outside these values leaves
        // mBuildPiece as it was until the stats read replaces it.
        if (typeNum == 201){
            setUpSelectedPart(201, "command_module", "command module");
        }

        if (typeNum == 202){
            setUpSelectedPart(202, "reactor", "reactor");
        }

        if (typeNum == 203){
            setUpSelectedPart(203, "thruster", "thruster");
        }

        if (typeNum == 204){
            setUpSelectedPart(204, "power_cell", "power cell");
        }

        if (typeNum == 205){
            setUpSelectedPart(205, "mining_laser", "mining laser");
        }

        if (typeNum == 206){
            setUpSelectedPart(206, "tractor_beam", "tractor beam");
        }

        if (typeNum == 207){
            setUpSelectedPart(207, "cargo_hold", "cargo hold");
        }

        if (typeNum == 208){
            setUpSelectedPart(208, "weapon", "weapon");
        }

        if (typeNum == 209){
            setUpSelectedPart(209, "part", "hyperdrive");
        }

        if (typeNum == 210){
            setUpSelectedPart(210, "scanner", "scanner");
        }

        if (typeNum == 301){
            setUpSelectedPart(301, "control_room", "control room");
        }

        if (typeNum == 302){
            setUpSelectedPart(302, "warehouse", "warehouse");
        }

        if (typeNum == 303){
            setUpSelectedPart(303, "refinery", "refinery");
        }

        if (typeNum == 304){
            setUpSelectedPart(304, "manufactory", "manufactory");
        }

        // Firebase keeps the saved list under keys 0, 1, 2 and so on, and returns it in that
        // order, so each stat comes back in the position it was saved from.
        designsRef.child(mPlayer.getPlayerId()).child("stats").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                ArrayList<Stat> statList = new ArrayList<>();
                Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                while (iterator.hasNext()) {
                    Stat stat = iterator.next().getValue(Stat.class);

                    statList.add(stat);
                }

                // calculateStats must run before setPieceBuilder so the name, metal needs and
                // costs shown reflect the loaded stats, not the defaults.
                mBuildPiece = new BuildPiece(typeNum, statList);
                mBuildPiece.calculateStats();

                setPieceBuilder();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * The three setUp methods differ only in the tag they store, which decides whether
     * setPieceBuilder adds a save row. Each starts a fresh BuildPiece, looks up the image by
     * drawable name at runtime, sets the type label and draws the builder.
     */
    private void setUpSelectedItem(int buildtype, String drawableName, String name){

        mCurrentList = ITEMS_BUILDER;
        mBuildPiece = new BuildPiece(buildtype);

        // getIdentifier searches this package's drawables by name and returns 0 when the name does
        // not exist.
        int resID = getResources().getIdentifier(drawableName , "drawable", "com.mellazo.sagaspace");
        mIvPartImage.setImageResource(resID);

        mTvType.setText(name);

        setPieceBuilder();
    }

    private void setUpSelectedModule(int buildtype, String drawableName, String name){

        mCurrentList = MODULES_BUILDER;
        mBuildPiece = new BuildPiece(buildtype);

        int resID = getResources().getIdentifier(drawableName , "drawable", "com.mellazo.sagaspace");
        mIvPartImage.setImageResource(resID);

        mTvType.setText(name);

        setPieceBuilder();
    }

    private void setUpSelectedPart(int buildtype, String drawableName, String name){

        mCurrentList = PARTS_BUILDER;

        mBuildPiece = new BuildPiece(buildtype);

        int resID = getResources().getIdentifier(drawableName , "drawable", "com.mellazo.sagaspace");
        mIvPartImage.setImageResource(resID);

        mTvType.setText(name);

        setPieceBuilder();
    }

    // list rows: 0 = stat, 1 = resource, 2 = credits/turns, 3 = save, 4 = confirm
    private void setPieceBuilder(){

        // Redraws the builder from mBuildPiece. Stat rows come first, so a stat's row index equals
        // its index in the piece. Then comes one row per needed metal, then the cost, save and
        // confirm rows.
        selectLayout(mRlPieceBuilder);

        mListViewValuesArr3.clear();

        mTvPartBuilderName.setText(mBuildPiece.getPieceName());

        for (Stat stat : mBuildPiece.getStats()){
            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(0);
            listModel3.setStat(stat);
            mListViewValuesArr3.add(listModel3);
        }

        // The cost, save and confirm rows are added only if at least one metal is needed. A piece
        // that needs no metal shows stat rows alone, with no confirm row.
        boolean metalShown = false;

        if (mBuildPiece.getRionBlocksNeeded() > 0){

            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(1);
            listModel3.setResourceType("rion block");
            listModel3.setIconString(getImageName("rion block"));
            listModel3.setResourceQuantityNeeded(mBuildPiece.getRionBlocksNeeded());
            // The available amount comes from the latest metal read. If that read has not returned
            // yet, the row shows 0.
            listModel3.setResourceQuantityAvailable(mAvailableBlueMetal);
            mListViewValuesArr3.add(listModel3);

            metalShown = true;

        }

        if (mBuildPiece.getEzmerPowderNeeded() > 0){

            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(1);
            listModel3.setResourceType("ezmer powder");
            listModel3.setIconString(getImageName("ezmer powder"));
            listModel3.setResourceQuantityNeeded(mBuildPiece.getEzmerPowderNeeded());
            listModel3.setResourceQuantityAvailable(mAvailableRedMetal);
            mListViewValuesArr3.add(listModel3);

            metalShown = true;

        }

        if (mBuildPiece.getAuriumRodsNeeded() > 0){
            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(1);
            listModel3.setResourceType("aurium rod");
            listModel3.setIconString(getImageName("aurium rod"));
            listModel3.setResourceQuantityNeeded(mBuildPiece.getAuriumRodsNeeded());
            listModel3.setResourceQuantityAvailable(mAvailableYellowMetal);

            mListViewValuesArr3.add(listModel3);

            metalShown = true;

        }

        if (mBuildPiece.getOreniumPlatesNeeded() > 0){
            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(1);
            listModel3.setResourceType("orenium plate");
            listModel3.setIconString(getImageName("orenium plate"));
            listModel3.setResourceQuantityNeeded(mBuildPiece.getOreniumPlatesNeeded());
            listModel3.setResourceQuantityAvailable(mAvailableOrangeMetal);
            mListViewValuesArr3.add(listModel3);

            metalShown = true;

        }

        if (mBuildPiece.getZorbiteCrystalsNeeded() > 0){
            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(1);
            listModel3.setResourceType("zorbite crystal");
            listModel3.setIconString(getImageName("zorbite crystal"));
            listModel3.setResourceQuantityNeeded(mBuildPiece.getZorbiteCrystalsNeeded());
            listModel3.setResourceQuantityAvailable(mAvailableGreenMetal);
            mListViewValuesArr3.add(listModel3);

            metalShown = true;
        }

        if (metalShown) {

            // The turns cost depends on the base's MEF and must be computed before the costs are
            // read below.
            mBuildPiece.calculateTurnsCost(mBaseStats.getMEF());

            // These are the copies that clickConfirmButton compares and buildIt charges, so each
            // redraw, including one after a stat edit, refreshes them.
            mCreditsNeededValue = mBuildPiece.getCreditsCost();
            mTurnsNeededValue = mBuildPiece.getTurnsCost();

            ListModel3 listModel3 = new ListModel3();

            listModel3.setActiveItem(2);

            listModel3.setCreditsNeeded(mCreditsNeededValue);
            listModel3.setCreditsAvailable(mPlayer.getCredits());
            listModel3.setTurnsNeeded(mTurnsNeededValue);
            listModel3.setTurnsAvailable(mPlayer.getTurns());

            mListViewValuesArr3.add(listModel3);

            // Items cannot be saved as designs, so the save row is left out for ITEMS_BUILDER. The
            // confirm row is added in every case.
            if (!ITEMS_BUILDER.equals(this.mCurrentList)) {
                ListModel3 listModel3b = new ListModel3();
                listModel3b.setActiveItem(3);
                mListViewValuesArr3.add(listModel3b);
            }

            ListModel3 listModel3b = new ListModel3();
            listModel3b.setActiveItem(4);
            mListViewValuesArr3.add(listModel3b);

        }

        Resources res =getResources();
        // The builder has its own ListView (lv_stats) and adapter type, separate from the menu
        // list.
        mList = findViewById(R.id.lv_stats);

        SSListAdapter3 adapter = new SSListAdapter3(mListOwner, mListViewValuesArr3, res);
        mList.setAdapter( adapter );

    }

    /**
     * Sets the fixed repair kit recipe: 10 blue, 3 red, 3 yellow, 3 orange and 1 green metal, 50
     * credits and a turns modifier of 1. It also replaces mPart with a part named RK-1 of type
     * repair kit. These fields are separate from mBuildPiece, which the confirm path reads.
     */
    public void calculateRepairKitStats(){

        mBlueMetalNeededValue = 10;
        mRedMetalNeededValue = 3;
        mYellowMetalNeededValue = 3;
        mOrangeMetalNeededValue = 3;
        mGreenMetalNeededValue = 1;

        mCreditsNeededValue = 50;
        mTurnsNeededModifier = 1;

        mPartName = "RK-1";
        mType = "repair kit";

        mPart = new Part();
        mPart.setPartName(mPartName);
        mPart.setType(mType);
    }

    /**
     * Overwrites the player's single saved design with the current build type and stat list, as
     * two independent writes. The toast appears without waiting for either write.
     */
    private void clickSaveButton(){

        designsRef.child(mPlayer.getPlayerId()).child("typeNum").setValue(mBuildPiece.getBuildtype());
        designsRef.child(mPlayer.getPlayerId()).child("stats").setValue(mBuildPiece.getStats());

        ssToast(mBuildPiece.getPieceName() + " saved");
    }

    /**
     * Checks run in order (size, then metals, then credits, then turns) and stop at the first
     * failure. When every check passes, it builds with no boost points. A turn shortfall instead
     * opens the boost prompt and records the shortfall in mBpCost for clickBtnUseBpConfirm.
     */
    public void clickConfirmButton(View v){

        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }

        playConfirmSelect();

        // The piece produces the Part or Module for its category: category 0 is a part and 1 is a
        // module. The result of getCargo is not kept here.
        mPart = mBuildPiece.getPart();
        mModule = mBuildPiece.getModule();
        mBuildPiece.getCargo();

        // A piece whose SIZ is 0 is refused in either category.
        if (mBuildPiece.getPieceCategoryNum() ==  0 && mPart.getSIZ() == 0){
            notice("cannot build a SIZ 0 part");
            return;
        }

        if (mBuildPiece.getPieceCategoryNum() ==  1 && mModule.getSIZ() == 0){
            notice("cannot build a SIZ 0 module");
            ssToast(mModule.getSIZ()+"");
            return;
        }

        // Compared with the cached counts from the last metal reads. For example, 6 rion blocks
        // needed with 5 available stops the build, even if every other metal is enough.
        if (mBuildPiece.getRionBlocksNeeded() > mAvailableBlueMetal ||
                mBuildPiece.getEzmerPowderNeeded() > mAvailableRedMetal ||
                mBuildPiece.getAuriumRodsNeeded() > mAvailableYellowMetal ||
                mBuildPiece.getOreniumPlatesNeeded() > mAvailableOrangeMetal ||
                mBuildPiece.getZorbiteCrystalsNeeded() > mAvailableGreenMetal) {

            notice("not enough materials");
            return;
        }

        if (mCreditsNeededValue > mPlayer.getCredits()){
            notice("not enough credits");
            return;
        }

        if (mTurnsNeededValue > mPlayer.getTurns()){

            RelativeLayout rlNoTurns = findViewById(R.id.rl_no_turns);
            rlNoTurns.setVisibility(View.VISIBLE);

            // For example, 7 turns needed with 3 held gives an mBpCost of 4, which is shown in the
            // prompt.
            mBpCost = mTurnsNeededValue - mPlayer.getTurns();

            String message = "not enough turns\ncomplete using " + mBpCost + " boost points?";

            TextView tvNoTurns = findViewById(R.id.tv_no_turns);
            tvNoTurns.setText(message);
            return;
        }

        // Reset so that a shortfall recorded by an earlier attempt is not charged on a normal
        // build.
        mBpCost = 0;
        buildIt();

    }

    /**
     * Boost points charged by buildIt. It is 0 for a normal build and the turn shortfall when the
     * player accepts the boost prompt.
     */
    int mBpCost = 0;

    /**
     * Checks cargo space, then starts removing each metal, and writes the new part or module, its
     * cargo record and a game log under one push key. Last, it rereads the player to deduct
     * credits, turns and boost points. The metal and object writes are sent without waiting. Only
     * the player update is sequenced, and after it the screen returns to the list.
     */
    private void buildIt(){

        // Space assumes the used metals leave the vessel and the new piece joins it. For example,
        // a load of 40 with a CAP of 50, 12 metals used and a new SIZ of 20 gives 40 - 12 + 20 =
        // 48, which fits.
        int totalSpaceNeeded = mBuildPiece.getRionBlocksNeeded() + mBuildPiece.getEzmerPowderNeeded() + mBuildPiece.getAuriumRodsNeeded()
                + mBuildPiece.getOreniumPlatesNeeded() + mBuildPiece.getZorbiteCrystalsNeeded();

        if (mVessel.getCargoAmount() - totalSpaceNeeded
                + (mBuildPiece.getPieceCategoryNum() == 1 ? mModule.getSIZ() : mPart.getSIZ()) > mVessel.getCAP()){
            notice("not enough space on " + mVessel.getName());
            return;
        }

        setLoading(UP);

        // Each call runs its own query. With a need of 0, a matching record is rewritten
        // unchanged, or deleted if its stored quantity is 0.
        consumeMetals("rion block", mBuildPiece.getRionBlocksNeeded());
        consumeMetals("ezmer powder", mBuildPiece.getEzmerPowderNeeded());
        consumeMetals("aurium rod", mBuildPiece.getAuriumRodsNeeded());
        consumeMetals("orenium plate", mBuildPiece.getOreniumPlatesNeeded());
        consumeMetals("zorbite crystal", mBuildPiece.getZorbiteCrystalsNeeded());

        final String partId;

        if (mBuildPiece.getPieceCategoryNum() == 1){

            // The module push key becomes the id of the module, its cargo record and its game log,
            // which ties all three together.
            partId = modulesRef.push().getKey();

            mModule.setModuleId(partId);

            mCargo = new Cargo();
            mCargo.setId(partId);
            mCargo.setOwnerId(mPlayer.getPlayerId());
            mCargo.setOwnerName(mPlayer.getName());
            mCargo.setSize(mModule.getSIZ());
            mCargo.setQuantity(1);

            mCargo.setType(mModule.getModuleName());
            mCargo.setVesselId(mPlayer.getCurrentShip());

            mCargo.setVesselName(mVessel.getName());

            mCargo.setVesselType("vessel");

            // Coordinates are stored as x and y joined by an underscore.
            mCargo.setXY(mVessel.getX() + "_" + mVessel.getY());

            mCargo.setTypeNum(mBuildPiece.getCargo().getTypeNum());

            // Changes only the local vessel object. The new amount reaches the database when a
            // consumeMetals callback that finds a metal record saves mVessel.
            mVessel.setCargoAmount(mVessel.getCargoAmount() + mCargo.getTotalSpace());

            String message = "built " + mModule.getModuleName() + " at " + mBaseName;

            mGameLog = new GameLog(partId, mUserId, "build", message, nowInTurns());
        }
        else {

            // As with modules, one part push key is shared by the part, its cargo record and its
            // game log, and showRecycleMessage relies on this.
            partId = partsRef.push().getKey();

            mPart.setPartId(partId);

            mCargo = new Cargo();
            mCargo.setId(partId);
            mCargo.setOwnerId(mPlayer.getPlayerId());
            mCargo.setOwnerName(mPlayer.getName());
            mCargo.setSize(mPart.getSIZ());
            mCargo.setQuantity(1);

            mCargo.setType(mPart.getPartName());
            mCargo.setVesselId(mPlayer.getCurrentShip());

            mCargo.setVesselName(mVessel.getName());

            mCargo.setVesselType("vessel");

            mCargo.setXY(mVessel.getX() + "_" + mVessel.getY());

            mCargo.setTypeNum(mBuildPiece.getCargo().getTypeNum());

            mVessel.setCargoAmount(mVessel.getCargoAmount() + mCargo.getTotalSpace());

            String message = "built " + mPart.getPartName() + " at " + mBaseName;

            mGameLog = new GameLog(partId, mUserId, "build", message, nowInTurns());
        }

        gameLogsRef.child(partId).setValue(mGameLog);

        // Category 0 writes a part and category 1 writes a module, and each also gets its cargo
        // record.
        if (mBuildPiece.getPieceCategoryNum() == 1){
            modulesRef.child(partId).setValue(mModule);
            cargoRef.child(partId).setValue(mCargo);
        }
        else if  (mBuildPiece.getPieceCategoryNum() == 0){
            partsRef.child(partId).setValue(mPart);
            cargoRef.child(partId).setValue(mCargo);
        }

        // The player is read again so the charge applies to the credits and turns stored now, not
        // to the copy loaded when the screen opened.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);

                // 3% fee (at least 1 credit) when building at someone else's base
                if (!mPlayer.getPlayerId().equals(mBaseStats.getOwnerId())){
                    // Integer division: 250 credits gives 750 / 100 = 7, and 20 credits gives 60 /
                    // 100 = 0, which is raised to 1. The fee is added to the amount charged below
                    // and stays in mFee for checkForFees.
                    mFee = 3 * mCreditsNeededValue;
                    mFee = mFee / 100;
                    if (mFee < 1){
                        mFee = 1;
                    }
                    mCreditsNeededValue += mFee;
                    ssDebug("fee: " + mFee);
                }

                // Boost points come off the player's points. mBpCost is 0 unless the boost prompt
                // was accepted.
                mPlayer.setCredits(mPlayer.getCredits() - mCreditsNeededValue);
                mPlayer.updateTurns(-mTurnsNeededValue);
                mPlayer.setPoints(mPlayer.getPoints() - mBpCost);
                playerRef.child(mUserId).setValue(mPlayer);

                // Pays mFee to the base owner. It must run after mFee and mCargo are set above.
                checkForFees();

                notice(mBuildPiece.getPieceName() + " created");

                getAvailableResources();

                // From the builder, going back redraws the menu that matches the spinner's current
                // position.
                onBackPressed();
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Set in buildIt and paid to the base owner by checkForFees.
     */
    private int mFee;

    /**
     * When the base's owner is someone else, reads that player, adds mFee to their credits and
     * writes a manufacturing game log addressed to them. It reads mPlayer, mCargo, mBaseName and
     * mFee as buildIt left them.
     */
    private void checkForFees(){
        if (!mBaseOwnerId.equals(mPlayer.getPlayerId())){
            playerRef.child(mBaseOwnerId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // If the owner's record does not exist, nothing is paid or logged.
                    if (snapshot.exists()){

                        final Player player = snapshot.getValue(Player.class);
                        player.setCredits(player.getCredits() + mFee);
                        playerRef.child(player.getPlayerId()).setValue(player);

                        String gameLogId = gameLogsRef.push().getKey();

                        mGameLogMessage = mPlayer.getName() + " manufactured " + mCargo.getType() +
                                " at " + mBaseName + ". you earned " + mFee + " credits";

                        mGameLog = new GameLog(gameLogId, player.getPlayerId(), "manufacturing",
                                mGameLogMessage, nowInTurns());

                        gameLogsRef.child(gameLogId).setValue(mGameLog);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
    }

    /**
     * Adds one repair kit to the vessel. If the vessel already has a repair kit cargo record, its
     * quantity goes up by one. Otherwise the prepared mCargo is written under partId.
     */
    public void addRepairKitCargo(final String partId){

        mNeedNewRepairKitCargo = true;
        setLoading(UP);

        // One unit of space is required: a load of 49 with a CAP of 50 fits, and a load of 50 is
        // refused.
        if (mVessel.getCargoAmount()+ 1 > mVessel.getCAP()){
            setLoading(DOWN);
            notice("not enough space on " + mVessel.getName());
            return;
        }

        // The combined index value is the vessel id, an underscore and the type, and
        // limitToFirst(1) returns at most one record, so at most one record is increased.
        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVessel.getID()+ "_repair kit").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);
                            mNeedNewRepairKitCargo = false;

                            cargo.setQuantity(cargo.getQuantity() + 1);
                            mVessel.setCargoAmount(mVessel.getCargoAmount() + 1);
                            cargoRef.child(cargo.getId()).setValue(cargo);
                            vesselRef.child(mVessel.getID());

                        }

                        if (mNeedNewRepairKitCargo){
                            cargoRef.child(partId).setValue(mCargo);
                        }

                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Finds the vessel's first cargo record for the metal through the combined vesselId_type
     * index. It lowers the record's quantity, or deletes the record when the need meets or exceeds
     * the stock. Then it saves the vessel with the freed space and refreshes that metal's
     * available count.
     */
    public void consumeMetals(final String metalType, final int metalQuantity){

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_" + metalType).limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            Log.d("check1: ", "check");

                            // A strictly greater stock keeps the record and an equal stock deletes
                            // it. For example, a stock of 8 with a need of 5 leaves 3, and a stock
                            // of 5 with a need of 5 removes the record.
                            if (cargo.getQuantity() > metalQuantity){
                                Log.d("check2: ", "check");

                                cargo.setQuantity(cargo.getQuantity() - metalQuantity);
                                cargoRef.child(cargo.getId()).setValue(cargo);
                            }
                            else {
                                Log.d("check3: ", "check");
                                cargoRef.child(cargo.getId()).removeValue();
                            }

                            // Freed space is the record's per-unit size times the amount consumed.
                            // For example, size 2 and 5 used frees 10.
                            mVessel.setCargoAmount(mVessel.getCargoAmount() - (cargo.getSize() * metalQuantity));
                            vesselRef.child(mVessel.getID()).setValue(mVessel);
                        }

                        // Only the consumed metal's available count is reread, matched by the same
                        // name string that buildIt passed in.
                        if (metalType.equals("rion block")){
                            checkAvailableRionBlocks();
                        }
                        else if (metalType.equals("ezmer powder")){
                            checkAvailableEzmerPowder();
                        }
                        else if (metalType.equals("aurium rod")){
                            checkAvailableAuriumRods();
                        }
                        else if (metalType.equals("orenium plate")){
                            checkAvailableOreniumPlates();
                        }
                        else if (metalType.equals("zorbite crystal")){
                            checkAvailableZorbiteCrystals();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

    }

    /**
     * Reads the first rion block record on mVesselId and stores its quantity, or 0 when there is
     * none. Because of limitToFirst(1), a second rion record on the same vessel is not counted.
     * The other four check methods follow the same pattern for their own metal and field.
     */
    private void checkAvailableRionBlocks(){

        setLoading(UP);

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_rion block").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        // Reset before the loop so a vessel with no record reads as 0, not as the
                        // last value.
                        mAvailableBlueMetal = 0;

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            mAvailableBlueMetal = cargo.getQuantity();
                        }
                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Same pattern as checkAvailableRionBlocks, for ezmer powder into mAvailableRedMetal.
     */
    private void checkAvailableEzmerPowder(){

        setLoading(UP);

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_ezmer powder").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        mAvailableRedMetal = 0;

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            mAvailableRedMetal = cargo.getQuantity();
                        }
                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Same pattern, for aurium rods into mAvailableYellowMetal.
     */
    private void checkAvailableAuriumRods(){

        setLoading(UP);

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_aurium rod").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        mAvailableYellowMetal = 0;

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            mAvailableYellowMetal = cargo.getQuantity();
                        }
                        setLoading(DOWN);

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Same pattern, for orenium plates into mAvailableOrangeMetal.
     */
    private void checkAvailableOreniumPlates(){

        setLoading(UP);

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_orenium plate").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        mAvailableOrangeMetal = 0;

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            mAvailableOrangeMetal = cargo.getQuantity();
                        }
                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Same pattern, for zorbite crystals into mAvailableGreenMetal.
     */
    private void checkAvailableZorbiteCrystals(){

        setLoading(UP);

        cargoRef.orderByChild("index_VesselId_Type").equalTo(mVesselId + "_zorbite crystal").limitToFirst(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        mAvailableGreenMetal = 0;

                        while (iterator.hasNext()) {

                            Cargo cargo = iterator.next().getValue(Cargo.class);

                            mAvailableGreenMetal = cargo.getQuantity();
                        }
                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Goes back one level, the same as the system back key.
     */
    public void clickCancelButton(View v){
        playCancelSelect();
        onBackPressed();
    }

    public void clickStatConfirmButton(View v){
        playConfirmSelect();
        confirmStats();
    }

    /**
     * Closes the stat popup and writes the typed base and mod into the stat at mPos, with an empty
     * field counting as 0. It then recalculates the piece and redraws the builder, which also
     * refreshes the metal needs and costs.
     */
    private void confirmStats(){

        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }

        View rl = findViewById(R.id.rl_stat_popup);
        rl.setVisibility(View.INVISIBLE);

        Stat stat = mListViewValuesArr3.get(mPos).getStat();

        if (mEtPopupBase.getText().toString().equals("")){
            stat.setStatBase(0);
        }
        else {
            // The field text is parsed as a whole decimal int.
            stat.setStatBase(Integer.parseInt(mEtPopupBase.getText().toString()));
        }

        if (mEtPopupMod.getText().toString().equals("")){
            stat.setStatMod(0);
        }
        else {
            stat.setStatMod(Integer.parseInt(mEtPopupMod.getText().toString()));
        }

        stat.calculateStatTotal();
        // Stat rows lead the builder list, so mPos is also the stat's index in mBuildPiece.
        mBuildPiece.setStats(mPos, stat);
        mBuildPiece.calculateStats();

        setPieceBuilder();
    }

    @Override
    public void selectLayout(RelativeLayout layout){
        mManufactoryStart.setVisibility(View.INVISIBLE);
        mRlPieceBuilder.setVisibility(View.INVISIBLE);
        mRlRecycleMessage.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        View rlPopup = findViewById(R.id.rl_stat_popup);
        rlPopup.setVisibility(View.INVISIBLE);

        // The builder and recycle confirmation leave the start panel hidden, which is how this
        // branch tells them apart from the menu.
        if (mManufactoryStart.getVisibility() != View.VISIBLE){
            int spinnerPos = mSpinner.getSelectedItemPosition();

            if (spinnerPos == 0){
                setScreenToPartsList();
            }
            else if (spinnerPos == 1){
                setScreenToModulesList();
            }
            else {
                setScreenToItemsList();
            }
        }
        else {
            Intent intent = new Intent(ManufactoryScreen.this, NavScreen.class);
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            ManufactoryScreen.this.finish();
        }
    }

    @Override
    public void clickHelpButton(View view) {
        playMenuSelect();

        helpLinksRef.child("ManufactoryScreen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Uri address = Uri.parse(snapshot.getValue(String.class));
                Intent link = new Intent(Intent.ACTION_VIEW, address);
                startActivity(link);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Accepting the boost prompt builds only when the recorded shortfall fits within the player's
     * points. buildIt then deducts mBpCost points together with the turns.
     */
    public void clickBtnUseBpConfirm(View v){
        RelativeLayout rlNoTurns = findViewById(R.id.rl_no_turns);
        rlNoTurns.setVisibility(View.INVISIBLE);

        if (mBpCost <= mPlayer.getPoints()){
            buildIt();
        }
        else {
            notice("you only have " + mPlayer.getPoints() + " boost points");
        }


    }

    /**
     * Declining only hides the prompt. mBpCost keeps its value until the next confirm resets or
     * replaces it.
     */
    public void clickBtnUseBpCancel(View v){
        RelativeLayout rlNoTurns = findViewById(R.id.rl_no_turns);
        rlNoTurns.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes a new cargo record on the current vessel for a metal it had no record of. recyclePart
     * passes the metal name, its type number (101 rion, 102 ezmer, 103 aurium, 104 orenium, 105
     * zorbite) and the recovered amount.
     */
    private void createRecycledCargo(final String metal, final int cargoType, final int size){

        String cargoId = cargoRef.push().getKey();

        Cargo cargo = new Cargo(cargoId, mPlayer.getPlayerId(), mPlayer.getName(), "vessel", mVessel.getID(),
                mVessel.getName(), metal, cargoType, size, 1);

        cargoRef.child(cargoId).setValue(cargo);
    }

    /**
     * Reads every cargo record on mVesselId and adds the recovered amounts to the matching metal
     * records, creating a record for any metal the vessel lacks. Then it charges the player,
     * deletes the recycled part's cargo and part records, saves the vessel's adjusted space, and
     * reloads the screen through onResume.
     */
    private void recyclePart(){

        cargoRef.orderByChild("vesselId").equalTo(mVesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                boolean hasRions = false;
                boolean hasAurium = false;
                boolean hasEzmer = false;
                boolean hasOrenium = false;
                boolean hasZorbite = false;

                while (iterator.hasNext()){

                    Cargo cargo = iterator.next().getValue(Cargo.class);

                    // Metals are matched by exact type name. Other cargo on the vessel is left
                    // alone.
                    if (cargo.getType().equals("rion block")){
                        hasRions = true;
                        cargo.setQuantity(cargo.getQuantity() + mRecyclePiece.getRionRecovered());
                        cargoRef.child(cargo.getId()).setValue(cargo);
                    }
                    else if (cargo.getType().equals("aurium rod")){
                        hasAurium = true;
                        cargo.setQuantity(cargo.getQuantity() + mRecyclePiece.getAuriumRecovered());
                        cargoRef.child(cargo.getId()).setValue(cargo);
                    }
                    else if (cargo.getType().equals("ezmer powder")){
                        hasEzmer = true;
                        cargo.setQuantity(cargo.getQuantity() + mRecyclePiece.getEzmerRecovered());
                        cargoRef.child(cargo.getId()).setValue(cargo);
                    }
                    else if (cargo.getType().equals("orenium plate")){
                        hasOrenium = true;
                        cargo.setQuantity(cargo.getQuantity() + mRecyclePiece.getOreniumRecovered());
                        cargoRef.child(cargo.getId()).setValue(cargo);
                    }
                    else if (cargo.getType().equals("zorbite crystal")){
                        hasZorbite = true;
                        cargo.setQuantity(cargo.getQuantity() + mRecyclePiece.getZorbiteRecovered());
                        cargoRef.child(cargo.getId()).setValue(cargo);
                    }
                }

                // A new record is created only when the vessel had no record of that metal and the
                // recovery is above zero.
                if (!hasRions && mRecyclePiece.getRionRecovered() > 0){
                    createRecycledCargo("rion block", 101, mRecyclePiece.getRionRecovered());
                }

                if (!hasAurium && mRecyclePiece.getAuriumRecovered() > 0){
                    createRecycledCargo("aurium rod", 103, mRecyclePiece.getAuriumRecovered());
                }

                if (!hasEzmer && mRecyclePiece.getEzmerRecovered() > 0){
                    createRecycledCargo("ezmer powder", 102, mRecyclePiece.getEzmerRecovered());
                }

                if (!hasOrenium && mRecyclePiece.getOreniumRecovered() > 0){
                    createRecycledCargo("orenium plate", 104, mRecyclePiece.getOreniumRecovered());
                }

                if (!hasZorbite && mRecyclePiece.getZorbiteRecovered() > 0){
                    createRecycledCargo("zorbite crystal", 105, mRecyclePiece.getZorbiteRecovered());
                }

                // charged on the player as stored now
                final int cost = mRecyclePiece.getCost();
                // Credits and turns come off a fresh read of the player. Both values are taken
                // from this recycle, captured before resetMembers runs.
                playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        mPlayer = snapshot.getValue(Player.class);
                        mPlayer.setCredits(mPlayer.getCredits() - cost);
                        mPlayer.setTurns(mPlayer.getTurns() - mTurnsCost);
                        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

                // The part and its cargo share one id, so the same key removes both records.
                cargoRef.child(mRecyclePiece.getPart().getPartId()).removeValue();
                partsRef.child(mRecyclePiece.getPart().getPartId()).removeValue();

                // The part's space is freed only when it was on this vessel. For example, a load
                // of 30, part space 10 and 6 recovered gives 26 on this vessel, but 36 when the
                // part was at a base.
                if (mCargo.getVesselId().equals(mVessel.getID())) {
                    mVessel.setCargoAmount(mVessel.getCargoAmount() - mCargo.getTotalSpace() +
                            mRecyclePiece.getTotalRecovered());
                }
                else {
                    mVessel.setCargoAmount(mVessel.getCargoAmount() +
                            mRecyclePiece.getTotalRecovered());
                }

                vesselRef.child(mVessel.getID()).setValue(mVessel);

                notice(mCargo.getType() + " was recycled");

                // Runs after the notice above, because that notice still reads mCargo.
                resetMembers();

                mListViewValuesArr.clear();
                mListViewValuesArr3.clear();

                setLoading(DOWN);
                // Calls onResume directly to reload the stats, spinner and metal counts. The
                // spinner then redraws a menu list.
                onResume();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Clears the recycle state so a later tap cannot reuse the previous piece, part, cargo or
     * module.
     */
    private void resetMembers(){
        mRecyclePiece = null;
        mPart = null;
        mCargo = null;
        mModule = null;
    }

    /**
     * Final checks before recycling, in order: cargo space, then turns, then credits, against the
     * cached player. recyclePart charges from a fresh read.
     */
    public void clickBtnRecycleYes(View v){

        if (mLoadingIcon.getVisibility() == View.VISIBLE){
            return;
        }

        int vesselSizeUsed;

        // Same space rule as recyclePart: the part's space is freed only when the part is on this
        // vessel.
        if (mCargo.getVesselId().equals(mVessel.getID())) {
            vesselSizeUsed = mVessel.getCargoAmount() - mCargo.getTotalSpace() +
                    mRecyclePiece.getTotalRecovered();
        }
        else {
            vesselSizeUsed = mVessel.getCargoAmount() +
                    mRecyclePiece.getTotalRecovered();
        }

        if (vesselSizeUsed > mVessel.getCAP()){
            notice("not enough cargo space on " + mVessel.getName());
            return;
        }

        if (mTurnsCost > mPlayer.getTurns()){
            notice("not enough turns");
            return;
        }

        if (mRecyclePiece.getCost() > mPlayer.getCredits()){
            notice("not enough credits");
            return;
        }

        setLoading(UP);
        recyclePart();
    }

    /**
     * Shows the start panel again. mCurrentList stays "recycle" and the list still holds the
     * recycle rows, so a tap there is handled as a recycle choice.
     */
    public void clickBtnRecycleNo(View v){
        selectLayout(mManufactoryStart);
    }

}
