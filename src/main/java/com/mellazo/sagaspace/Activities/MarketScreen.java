/*
 * Runs the game's market screen. A spinner switches between four lists, each read once from the
 * Firebase Realtime Database: other players' sell offers to buy from, their buy orders to sell
 * into, location resource demands, and vessels for sale. Every list shares MarketListViewValuesArr
 * and mCurrentList, and onItemClick and the button handlers branch on mCurrentList to choose a
 * trade flow. Each flow chains single-value reads into writes on the player, cargo, market and
 * game log nodes, moving credits and cargo and logging the trade. Fields such as mTempValues,
 * mCargo, mMarketItem, mSellItem and mSelectedVessel carry a row picked by one click to the button
 * that completes the trade, so that click must come first.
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Adapters.SellListAdapter;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.MarketItem;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.ResourceDemand;
import com.mellazo.sagaspace.Classes.SellItem;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.Classes.VesselForSale;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Several names used below are not declared in this class, so they come from SSActivity. These
 * include the database references vesselMarketRef, buyRef, vesselRef, resourceDemandsRef,
 * cosmicBodiesRef, basesRef and helpLinksRef, the player state mUserId, mPlayer and mSeller, and
 * helpers such as notice, ssToast, setLoading and nowInTurns.
 */
public class MarketScreen extends SSActivity {

    /**
     * Asking price in credits, parsed as a long in sellVessel and handed to the new VesselForSale.
     */
    private long mPrice;

    public EditText mEtVesselPrice;
    /**
     * Overlay layouts laid over one another; selectLayout hides all of these except
     * mVesselSellPricePrompt, which is shown and hidden on its own.
     */
    RelativeLayout mVesselSellPricePrompt, mNewSellOrder;
    RelativeLayout mLayoutBuyOrder, mMarketList, mCancelConfirmation, mSellVesselConfirmation;
    RelativeLayout mLayoutSellConfirmation;
    public EditText mEtNewSellOrderQuantity, mEtNewSellOrderPrice;
    public EditText mBuyOrderQuantity, mBuyOrderPrice;
    /**
     * mEtSellQuantity is the quantity box on the trade confirmation layout, read by fillSellOrder,
     * fillBuyOrder and fillDemand as an integer string.
     */
    public TextView mSellItemText, mEtSellQuantity, mTvSellVessel;
    public TextView mTvSellOrderItem;
    public Spinner mSpinner, mBuyOrderSpinner;
    /**
     * mPlanetName is filled by getVesselInfo before setVesselString reads it; mVesselDescription
     * keeps the text setVesselString returns.
     */
    private String mPlanetName, mVesselDescription;
    public ImageView mLoading;
    /**
     * Holds "sell", "buy" or "end", set by setVesselString, and tells clickSellVesselConfirmButton
     * which vessel action the confirm button runs.
     */
    private String mBuyOrSellVessel;

    /**
     * mQty is the quantity of the trade in progress and is shared by confirmSellOrder,
     * fillSellOrder and the buy*Goods helpers; price is the unit price typed for a new sell offer.
     */
    int mQty, price;
    /**
     * One flag reused with a different meaning per flow. In setMarketScreenToBuy it records that a
     * base row was added. In the checkIfCargo methods it marks owned cargo as found. In
     * fillBuyOrder and fillDemand it starts true and is cleared when owned cargo is found. In
     * cancelBuyOrder and fillSellOrder it records that an existing stack was topped up.
     */
    boolean mFlag = false;

    /**
     * Database node names, mCurrentList values, and the labels of the action rows. NEW_SELL_ORDER
     * and NEW_BUY_ORDER are used as both label and id, so onItemClick can recognise those rows by
     * id.
     */
    private static final String NEW_SELL_ORDER = "NEW SELL ORDER",
            SELL = "sell", MARKET = "market", SELL_ITEMS = "sell_items", PLAYERS = "players", NEW_BUY_ORDER = "NEW BUY ORDER",
            COMMS = "comms", GAME_LOGS = "game_logs", CARGO = "cargo", BUY_LIST = "buy list",
                    SELL_LIST = "sell list", CARGO_LIST = "cargo list", VESSELS_LIST = "vessels list", VESSEL_SELECT = "vessel select",
                        CREDITS = "credits", OWNER_ID = "ownerId", PACKAGE_LIST = "package list", DEMAND_LIST = "demand list",
                                QUANTITY = "quantity";

    /**
     * References are built when the activity object is created, before onCreate. sellRef holds
     * SellItem records (players wanting to buy), and gameLogsRef nests under the comms node.
     */
    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    DatabaseReference playerRef = rootRef.child(PLAYERS);
    DatabaseReference sellRef = rootRef.child(MARKET).child(SELL_ITEMS);
    DatabaseReference cargoRef = rootRef.child(CARGO);
    DatabaseReference commsRef = rootRef.child(COMMS);
    DatabaseReference gameLogsRef = commsRef.child(GAME_LOGS);

    /**
     * adapter backs every market list; mAdapter is used only for the owned cargo list in
     * populateCargoList.
     */
    SellListAdapter adapter;

    /**
     * Backing rows for whichever list is showing. Every setMarketScreenTo* method clears it, and
     * onItemClick indexes it by click position, so it must hold exactly what the current adapter
     * shows.
     */
    public ArrayList<ListModel> MarketListViewValuesArr = new ArrayList<>();
    public ArrayList<ListModel> BuyListViewValuesArr = new ArrayList<>();
    /**
     * Row picked by the last accepted click; later button handlers read its id, type, text and
     * attached record.
     */
    public ListModel mTempValues;

    SSListAdapter mAdapter;
    ListView list;

    private String mCurrentList;

    /**
     * Spinner text, quantity and price of a buy order being posted by clickBuyOrderButton.
     */
    public String buyOrderItem;
    public int buyOrderQuantity;
    public int buyOrderPrice;
    /**
     * Kept as fields so the nested listeners can both read and reassign them while a sale is
     * settled.
     */
    public int mTotalSold;
    public int mProfit;
    public String mGameLogMessage, mBuyerGameLogMessage;

    /**
     * mGameLog is the log entry for the acting player or seller, and mBuyerGameLog is the
     * counterparty's entry in two-sided trades.
     */
    public GameLog mGameLog, mBuyerGameLog;

    ResourceDemand mResourceDemand;

    Cargo mCargo;

    /**
     * Cargo query reused by fillBuyOrder, which points it at the buyer's cargo before adding the
     * sold goods.
     */
    Query mCargoQuery;

    /**
     * The listing picked in the vessel list, or built in sellVessel; its price is shown by
     * setVesselString and charged by buyVessel.
     */
    private VesselForSale mVesselForSale;
    public SellItem mSellItem;
    MarketItem mMarketItem;

    /**
     * Binds the overlay views and loads player data. The spinners are wired in onResume, which
     * also reloads the player, so both run on first start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.market_screen);

        mLoading = findViewById(R.id.iv_loading);
        mMarketList = findViewById(R.id.rl_market_list);
        mLayoutBuyOrder = findViewById(R.id.relativeLayout2);
        mBuyOrderQuantity = findViewById(R.id.tv_quantity);
        mBuyOrderPrice = findViewById(R.id.tv_price);

        mLayoutSellConfirmation = findViewById(R.id.rl_sell_confirmation);
        mEtSellQuantity = findViewById(R.id.et_sell_quantity);
        mSellItemText = findViewById(R.id.tv_refinery_item);
        mCancelConfirmation = findViewById(R.id.rl_cancel_confirmation);
        mNewSellOrder = findViewById(R.id.rl_new_sell_order);
        mTvSellOrderItem = findViewById(R.id.tv_sell_order_item);
        mEtNewSellOrderQuantity = findViewById(R.id.et_new_sell_order_quantity);
        mEtNewSellOrderPrice = findViewById(R.id.et_sell_price);
        mSellVesselConfirmation = findViewById(R.id.rl_sell_vessel_confirmation);
        mTvSellVessel = findViewById(R.id.tv_sell_vessel);
        mEtVesselPrice = findViewById(R.id.et_vessel_price);

        mVesselSellPricePrompt = findViewById(R.id.rl_vessel_price);

        loadPlayerAndVesselData();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Attaching the adapter in setSpinner selects position 0, so the listener loads the buy list
     * whenever the screen resumes.
     */
    @Override
    protected void onResume(){
        super.onResume();
        checkVersion();
        loadPlayerAndVesselData();

        createBuyOrder();
        setSpinner();
    }

    public void setSpinner(){
        //SPINNER FOR SELECTING BETWEEN BUY/SELL/DEMAND/VESSELS
        mSpinner = findViewById(R.id.sp_layout_select);
        // Entries come from the market_spinner array resource, and the listener maps their
        // positions to the four lists.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.market_spinner,
                R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                //LAYOUT SELECT--BUY ORDERS
                if(position == 0) {
                    setMarketScreenToBuy();
                }
                //LAYOUT SELECT---SELL ORDERS
                else if(position == 1){
                    setMarketScreenToSell();
                }
                else if(position == 2) {
                    setMarketScreenToDemands();
                }
                else if(position == 3) {
                    setMarketScreenToVessels();
                }
                else{
                    setMarketScreenToBuy();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
    }

    /**
     * Lists every vessel on the vessel market, one row per listing, with its name and price. A
     * "SELL" row is always added at the end.
     */
    private void setMarketScreenToVessels(){
        setLoading(UP);
        mCurrentList = VESSELS_LIST;
        selectLayout(mMarketList);
        MarketListViewValuesArr.clear();

            // Read once. Each child deserializes to a VesselForSale, whose vessel id becomes the
            // row id used later by getVesselInfo.
            vesselMarketRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // An empty market gets a "NO VESSELS" placeholder row, which getVesselStats
                    // ignores when clicked.
                    if(!dataSnapshot.exists()){
                        ListModel temp = new ListModel();
                        temp.setId("NO VESSELS");
                        temp.setLine1("no vessels for sale");
                        MarketListViewValuesArr.add(temp);
                    }

                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        VesselForSale vfs = postSnapshot.getValue(VesselForSale.class);
                        ListModel newSellOrder = new ListModel();
                        newSellOrder.setVesselForSale(vfs);
                        newSellOrder.setIcon1("vessel");
                        newSellOrder.setId(vfs.getVesselId());
                        newSellOrder.setLine1(vfs.getVesselName());
                        newSellOrder.setLine2(vfs.getPrice() + "c");

                        MarketListViewValuesArr.add(newSellOrder);
                    }

                    // Added whether or not any vessels are listed, so the player can always reach
                    // listVessels and put a vessel up for sale.
                    ListModel buyOrder = new ListModel();
                    buyOrder.setId("SELL");
                    buyOrder.setLine1("SELL VESSEL");
                    MarketListViewValuesArr.add(buyOrder);

                    Resources res =getResources();
                    list =  findViewById(R.id.MarketList);
                    // A new adapter is built for each load instead of refreshing the old one, and
                    // the loading image is hidden once rows are in place.
                    adapter = new SellListAdapter( mListOwner, MarketListViewValuesArr, res);
                    list.setAdapter( adapter );
                    mLoading.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

    }

    private void setMarketScreenToPackages() {
        setLoading(UP);
        mCurrentList = PACKAGE_LIST;

    }

    /**
     * Lists resource demands posted by locations. Each demand is advanced to the current turn and
     * written back before it is shown, so opening this list also saves demand changes.
     */
    private void setMarketScreenToDemands(){
        mLoading.setVisibility(View.VISIBLE);
        mCurrentList = DEMAND_LIST;
        selectLayout(mMarketList);
        MarketListViewValuesArr.clear();
        resourceDemandsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot){
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    ResourceDemand demand = postSnapshot.getValue(ResourceDemand.class);
                    // updateDemand receives nowInTurns() and the updated record replaces the
                    // stored one under its id.
                    demand.updateDemand(nowInTurns());
                    resourceDemandsRef.child(demand.getId()).setValue(demand);
                    // A demand whose amount or price is zero or below is still saved but gets no
                    // row; for example, an amount of 0 is hidden.
                    if(demand.getAmount() > 0 && demand.getPrice() > 0) {
                        ListModel newSellOrder = new ListModel();
                        newSellOrder.setId(demand.getId());
                        newSellOrder.setIcon1(getImageName(demand.getTypeAsString()));
                        // The row keeps the whole ResourceDemand, and its id is what
                        // checkIfCargoIsAtWarehouseForDemands and fillDemand re-read.
                        newSellOrder.setLine1(demand.getLocationName() + " is buying");
                        newSellOrder.setLine2(demand.getAmount() + " " + demand.getTypeAsString() + " for " + demand.getPrice() + "c");
                        newSellOrder.setResourceDemand(demand);

                        MarketListViewValuesArr.add(newSellOrder);
                    }
                }

                Resources res =getResources();
                list =  findViewById(R.id.MarketList);
                adapter = new SellListAdapter(mListOwner, MarketListViewValuesArr, res);
                list.setAdapter( adapter );
                mLoading.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError){}
        });
    }

    /**
     * Lists SellItem records, each one a player asking to buy a cargo type delivered to one of
     * their vessels. A NEW SELL ORDER row follows them.
     */
    public void setMarketScreenToSell(){
        mLoading.setVisibility(View.VISIBLE);
        mCurrentList = SELL_LIST;
        selectLayout(mMarketList);
        MarketListViewValuesArr.clear();
        sellRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                        final SellItem si = postSnapshot.getValue(SellItem.class);
                        ListModel newSellOrder = new ListModel();
                        newSellOrder.setIcon1(getImageName(si.getCargoType()));
                        // The buyer id is compared with mUserId in onItemClick, so clicking your
                        // own order opens the cancel confirmation.
                        newSellOrder.setBuyerId(si.getSellToId());
                        newSellOrder.setId(si.getId());
                        newSellOrder.setType(si.getCargoType());

                        newSellOrder.setLine1(si.getSellToName() + " is buying ");

                        newSellOrder.setLine2(si.getQuantity() + " " + si.getCargoType() + " for " + si.getCostEach() + "c each\nat " + si.getSellToVesselName());
                        newSellOrder.setStringA(si.getCargoType());

                        // Rows go in at the front, but the sort below decides the final order by
                        // cargo type.
                        MarketListViewValuesArr.add(0, newSellOrder);

                    }

                    // Sorted before the action row is appended, so NEW SELL ORDER always stays
                    // last.
                    Collections.sort(MarketListViewValuesArr, ListModel.sortCargoByType);

                    //Add new sell order button
                    ListModel buyOrder = new ListModel();
                    // Clicking this row leads to populateCargoList, so the player can put owned
                    // cargo up for sale.
                    buyOrder.setLine1(NEW_SELL_ORDER);
                    buyOrder.setId(NEW_SELL_ORDER);
                    MarketListViewValuesArr.add(buyOrder);
                    Resources res =getResources();
                    list =  findViewById(R.id.MarketList);
                    adapter = new SellListAdapter( mListOwner, MarketListViewValuesArr, res);
                    list.setAdapter( adapter );

                    mLoading.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {}
        });

    }


    /**
     * Lists MarketItem sell offers, then looks up the base where the player's current ship sits to
     * offer a NEW BUY ORDER row. The lookup chain is: current ship id, that vessel's xy, the
     * cosmic body at that location, then bases on that body.
     */
    public void setMarketScreenToBuy() {
        mLoading.setVisibility(View.VISIBLE);
        mCurrentList = BUY_LIST;
        selectLayout(mMarketList);
        MarketListViewValuesArr.clear();
        buyRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot){

                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    MarketItem mi = postSnapshot.getValue(MarketItem.class);
                    ListModel newSellOrder = new ListModel();
                    newSellOrder.setIcon1(getImageName(mi.getCargoType()));
                    // The seller id goes in the buyer-id slot, which onItemClick uses to detect
                    // the player's own offers.
                    newSellOrder.setBuyerId(mi.getSellerId());
                    newSellOrder.setId(mi.getId());
                    newSellOrder.setType(mi.getCargoType());
                    newSellOrder.setLine1(mi.getSellerName() + " is selling ");
                    newSellOrder.setLine2(mi.getQuantity() + " " + mi.getCargoType() + " for " + mi.getCostEach() + "c each\nat " + mi.getLocationName());
                    // The attached MarketItem is what fillSellOrder and cancelBuyOrder read back
                    // from mTempValues.
                    newSellOrder.setMarketItem(mi);
                    newSellOrder.setStringA(mi.getCargoType());

                    MarketListViewValuesArr.add(0, newSellOrder);
                }

                // Sorting by cargo type happens before any NEW BUY ORDER row can be appended by
                // the base lookup.
                Collections.sort(MarketListViewValuesArr, ListModel.sortCargoByType);

                playerRef.child(mUserId).child("currentShip").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The player's currentShip value is a vessel id, whose xy string is the
                        // location matched against cosmic bodies below.
                        String vesselId = dataSnapshot.getValue(String.class);
                        vesselRef.child(vesselId).child("xy").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String location = dataSnapshot.getValue(String.class);
                                // Reset before the body lookup so only the base callback can set
                                // it for this load.
                                mFlag = false;
                                cosmicBodiesRef.orderByChild("location").equalTo(location).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            CosmicBody cosmicBody = postSnapshot.getValue(CosmicBody.class);
                                            // Bases are matched by their locationId against the
                                            // found body's id.
                                            basesRef.orderByChild("locationId").equalTo(cosmicBody.getID()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                        Base base = postSnapshot.getValue(Base.class);
                                                        Log.d("BASE_ID", base.getId());
                                                        // Only bases with getBaseServices() below zero put
                                                        // their name in the warehouse label and add a NEW
                                                        // BUY ORDER row.
                                                        if (base.getBaseServices() < 0) {
                                                            TextView tv_warehouse_name = MarketScreen.this.findViewById(R.id.tv_warehouse_name);
                                                            tv_warehouse_name.setText(base.getName() + "\n");
                                                            ListModel newSellOrder = new ListModel();
                                                            newSellOrder.setLine1(NEW_BUY_ORDER);
                                                            newSellOrder.setId(NEW_BUY_ORDER);
                                                            // The base id and name ride on the row as StringA
                                                            // and StringB, and clickBuyOrderButton copies them
                                                            // into the new SellItem as its delivery location.
                                                            newSellOrder.setStringA(base.getId());
                                                            newSellOrder.setStringB(base.getName());
                                                            MarketListViewValuesArr.add(newSellOrder);
                                                            mFlag = true;
                                                        }
                                                    }
                                                    // The adapter is rebuilt once the base rows are
                                                    // added, replacing the list shown earlier.
                                                    Resources res = getResources();
                                                    list = MarketScreen.this.findViewById(R.id.MarketList);
                                                    adapter = new SellListAdapter(MarketScreen.this.mListOwner, MarketListViewValuesArr, res);
                                                    list.setAdapter(adapter);

                                                    mLoading.setVisibility(View.INVISIBLE);

                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                }
                                            });

                                        }
                                        //ADD LISTVIEW
                                        if (!mFlag) {
                                            // The flag is checked right after the base query is
                                            // sent, before that query answers, so normally the
                                            // list is shown here and shown again by the base
                                            // callback. When no body matches, this is the only
                                            // place the loading image is hidden.
                                            Resources res = getResources();
                                            list = MarketScreen.this.findViewById(R.id.MarketList);
                                            adapter = new SellListAdapter(MarketScreen.this.mListOwner, MarketListViewValuesArr, res);
                                            list.setAdapter(adapter);
                                            mLoading.setVisibility(View.INVISIBLE);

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

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        // Runs as soon as the first read is sent, so the list view is attached to the just-cleared
        // array before any data arrives.
        Resources res =getResources();
        list =  findViewById(R.id.MarketList);
        adapter = new SellListAdapter( mListOwner, MarketListViewValuesArr, res);
        list.setAdapter( adapter );

    }

    /**
     * Hides the six overlay layouts and shows only rl, so callers never need to track which
     * overlay was open.
     */
    @Override
    public void selectLayout(RelativeLayout rl){
        mMarketList.setVisibility(View.INVISIBLE);
        mCancelConfirmation.setVisibility(View.INVISIBLE);
        mLayoutSellConfirmation.setVisibility(View.INVISIBLE);
        mLayoutBuyOrder.setVisibility(View.INVISIBLE);
        mNewSellOrder.setVisibility(View.INVISIBLE);
        mSellVesselConfirmation.setVisibility(View.INVISIBLE);
        rl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position){
        // Clicks are ignored while the loading image is visible, so a row cannot be acted on while
        // the list behind it is being rebuilt.
        playListItemSelect();
        if(mLoading.getVisibility() == View.VISIBLE){
            return;
        }
        // The checks run in order. Cargo rows come first, then the two action rows by id, then the
        // player's own orders (cancel), and finally the branch for the current list.
        mTempValues = MarketListViewValuesArr.get(position);
        //IF NEW SELL ORDER
        if(mCurrentList.equals(CARGO_LIST)){
            // Rows here come from populateCargoList, so the click starts a new sell offer for that
            // cargo.
            createNewSellOrder();
        }
        else if (mTempValues.getId().equals(NEW_BUY_ORDER)) {
            mMarketList.setVisibility(View.INVISIBLE);
            // Opens the new buy order form; mTempValues keeps the base row whose id and name the
            // order will use.
            mLayoutBuyOrder.setVisibility(View.VISIBLE);
        }
        else if(mTempValues.getId().equals(NEW_SELL_ORDER)){
            populateCargoList();
        }
        else if (mTempValues.getBuyerId().equals(mUserId)) {
            // An own order or offer is never traded with; the player is asked whether to cancel it
            // instead.
            mMarketList.setVisibility(View.INVISIBLE);
            mCancelConfirmation.setVisibility(View.VISIBLE);
        }
        else if (mCurrentList.equals(BUY_LIST)) {
            // Buying from an offer needs no cargo check, so the confirmation opens at once with
            // the row text.
            mEtNewSellOrderQuantity.setVisibility(View.VISIBLE);
            mMarketList.setVisibility(View.INVISIBLE);
            mLayoutSellConfirmation.setVisibility(View.VISIBLE);
            mSellItemText.setText(mTempValues.getLine2());
            String imgSrc = getImageName(mTempValues.getType());
            // The icon is resolved at runtime from a drawable name; getIdentifier returns 0 when
            // no drawable has that name.
            int image = getResources().getIdentifier(imgSrc, "drawable", "com.mellazo.sagaspace");
            ImageView icon = this.findViewById(R.id.iv_cargo_image);
            icon.setImageResource(image);

        }
        else if (mCurrentList.equals(SELL_LIST)) {
            // Selling into a buy order first checks that the player holds that cargo at the
            // buyer's vessel.
            checkIfCargoIsAtWarehouse();

        }
        else if(mCurrentList.equals(DEMAND_LIST)) {
            checkIfCargoIsAtWarehouseForDemands();
        }
        else if(mCurrentList.equals(VESSELS_LIST)){
            // The listing is kept so setVesselString can show its price and buyVessel can charge
            // it.
            mVesselForSale = mTempValues.getVesselForSale();
            getVesselStats();
        }
        else if(mCurrentList.equals(VESSEL_SELECT)){
            getVesselStats();
        }
        else {
            setMarketScreenToBuy();
        }
    }

    /**
     * Sorts vessel clicks by row id. The "NO VESSELS" placeholder does nothing, the "SELL" row
     * switches to the player's own vessels, and any other id is a vessel id to show.
     */
    private void getVesselStats(){
        if(mTempValues.getId().equals("NO VESSELS")){
            return;
        }
        if(mTempValues.getId().equals("SELL")){
            listVessels();
        }
        else {
            getVesselInfo(mTempValues.getId());
        }
    }

    /**
     * Lists the vessels owned by the player, with their coordinates. It switches mCurrentList to
     * VESSEL_SELECT so the next click goes through getVesselStats into the sell branch of
     * setVesselString.
     */
    private void listVessels(){
        mCurrentList = VESSEL_SELECT;
        MarketListViewValuesArr.clear();
        // Matched on ownerId equal to mPlayer's id; the rows carry the Vessel and use its id,
        // which getVesselInfo reads again.
        vesselRef.orderByChild( OWNER_ID ).equalTo( mPlayer.getPlayerId() ).addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Vessel vessel = postSnapshot.getValue( Vessel.class );
                    ListModel temp = new ListModel();
                    temp.setVessel( vessel );
                    temp.setId( vessel.getID() );
                    temp.setLine1( vessel.getName() );
                    temp.setLine2( "[" + vessel.getX() + "," + vessel.getY() + "]" );
                    MarketListViewValuesArr.add( temp );

                }

                Resources res =getResources();
                list =  findViewById(R.id.MarketList);
                adapter = new SellListAdapter( mListOwner, MarketListViewValuesArr, res);
                list.setAdapter( adapter );
                mLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled( DatabaseError databaseError ) {

            }
        });
    }



    /**
     * Loads the clicked vessel into mSelectedVessel. When it is orbiting something, the body's
     * name is looked up before setVesselString runs, because that text includes the name.
     */
    private void getVesselInfo(String vesselId){


        //IF VESSEL CLICKED
        setLoading(UP);
        vesselRef.child(vesselId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Later steps (setVesselString, sellVessel, endVesselSale) all read this field, so
                // it must be set before any of them.
                mSelectedVessel = dataSnapshot.getValue(Vessel.class);
                if(mSelectedVessel.getOrbiting() != null){

                    setLoading(UP);
                    // Bodies are matched by id against the vessel's orbiting value;
                    // limitToFirst(1) returns at most one match.
                    cosmicBodiesRef.orderByChild("id").equalTo(mSelectedVessel.getOrbiting()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                CosmicBody cosmicBody = postSnapshot.getValue(CosmicBody.class);
                                mPlanetName = cosmicBody.getName();
                            }

                            // Built after the lookup so mPlanetName is filled; if no body matches,
                            // the name from an earlier lookup stays.
                            mVesselDescription = setVesselString();

                            setLoading(DOWN);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });

                }
                else {
                    mVesselDescription = setVesselString();
                    setLoading(DOWN);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Builds the vessel details text, picks the action for the confirm button, and shows the
     * vessel confirmation layout with that text.
     */
    private String setVesselString(){
        String galacticLocation = mSelectedVessel.getName() + "\n" + mSelectedVessel.getOwnerName() +
                "\nLocation: " + mSelectedVessel.getX() + ", " + mSelectedVessel.getY();

        if(mSelectedVessel.getOrbiting() != null){
            galacticLocation += "\n(orbiting " + mPlanetName + ")";
        }

        // The stat labels are shown exactly as written, each next to its getter value.
        String stats = "\n\nMLS: " + mSelectedVessel.getMLS() + " | MPR: " + mSelectedVessel.getMPR() + " | ORR: " + mSelectedVessel.getORR() + " | MEC: " + mSelectedVessel.getMEC() +
               "\nSCR: " + mSelectedVessel.getSCR() + " | SCS: " + mSelectedVessel.getSCS() + " | SEC: " + mSelectedVessel.getSEC() +
               "\nCAP: " + mSelectedVessel.getCAP() + " | CPT: " + mSelectedVessel.getCPT() + " | LTC: " + mSelectedVessel.getLEC() +
               "\nFEC: " + mSelectedVessel.getFEC() + " | MXC: " + mSelectedVessel.getMXC() + " | IEC: " + mSelectedVessel.getIEC() +
               "\nTHR: " + mSelectedVessel.getTHR() + " | SIZ: " + mSelectedVessel.getSIZ() + " | TEC: " + mSelectedVessel.getTEC() +
               "\nACC: " + mSelectedVessel.getACC() + " | DAM: " + mSelectedVessel.getDAM() + " | WEC: " + mSelectedVessel.getWEC() +
               "\nHTE: " + mSelectedVessel.getHTE() + " | HEE: " + mSelectedVessel.getHEE();
        String answer = "";
        // VESSEL_SELECT is checked first, so an owned vessel picked from listVessels is offered
        // for sale even though the owner matches.
        if(mCurrentList.equals(VESSEL_SELECT)){
            answer = galacticLocation + stats + "\n\nsell this vessel?";
            mBuyOrSellVessel = SELL;
        }
        else if(mSelectedVessel.getOwnerId().equals(mPlayer.getPlayerId())){
            answer = galacticLocation + stats + "\n\nend sale?";
            mBuyOrSellVessel = "end";
        }
        else {
            answer = galacticLocation + stats + "\n" + mVesselForSale.getPrice() + "c\n\nbuy this vessel?";
            mBuyOrSellVessel = "buy";
        }
        selectLayout(mSellVesselConfirmation);
        mTvSellVessel.setText(answer);
        return answer;
    }

    /**
     * Checks that the player owns cargo of the demanded type at the demand's location, and opens
     * the sell confirmation with a suggested quantity.
     */
    public void checkIfCargoIsAtWarehouseForDemands(){
        mFlag = false;
        resourceDemandsRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot){
                final ResourceDemand resourceDemand = dataSnapshot.getValue(ResourceDemand.class);
                // Cargo is indexed by "<vessel or location id>_<type>"; here the demand's location
                // id is used as the first part.
                cargoRef.orderByChild("index_VesselId_Type").equalTo(resourceDemand.getLocation() + "_" +
                        resourceDemand.getTypeAsString()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                            Cargo cargo = postSnapshot.getValue(Cargo.class);
                            // When the player owns several matching records, the last one read is
                            // kept in mCargo.
                            if(cargo.getOwnerId().equals(mUserId)){
                                mFlag = true;
                                mCargo = cargo;
                            }
                        }
                        if(mFlag) {
                            mEtNewSellOrderQuantity.setVisibility(View.VISIBLE);
                            int qty = mCargo.getQuantity();
                            // The suggested quantity is the smaller of owned and demanded. For
                            // example, 50 owned against a demand for 30 fills in 30 while the text
                            // still shows 50 available.
                            if(qty > resourceDemand.getAmount()){
                                qty = resourceDemand.getAmount();
                            }
                            mEtSellQuantity.setText(qty + "");
                            mMarketList.setVisibility(View.INVISIBLE);
                            mLayoutSellConfirmation.setVisibility(View.VISIBLE);
                            mSellItemText.setText(mTempValues.getLine2() + "\n(" + mCargo.getQuantity() + " available)");
                            String imgSrc = getImageName(resourceDemand.getTypeAsString());
                            int image = getResources().getIdentifier(imgSrc, "drawable", "com.mellazo.sagaspace");
                            ImageView icon = findViewById(R.id.iv_cargo_image);
                            icon.setImageResource(image);
                        }
                        else {
                            // With no owned cargo there, the confirmation is not opened, so
                            // fillDemand cannot be reached for this row.
                            notice("you have no " + resourceDemand.getTypeAsString() + " at " + resourceDemand.getLocationName());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError){}
        });

    }

    /**
     * Checks that the player owns cargo of the order's type at the buyer's vessel, where the goods
     * must be delivered. If so, it opens the sell confirmation; unlike the demand version, the
     * quantity box is left as it was.
     */
    public void checkIfCargoIsAtWarehouse(){
        mFlag = false;
        sellRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot){
                final SellItem sellItem = dataSnapshot.getValue(SellItem.class);
                // The key is the buyer's vessel id joined to the cargo type with "_", matching the
                // index_VesselId_Type index.
                cargoRef.orderByChild("index_VesselId_Type").equalTo(sellItem.getSellToVesselId() + "_" +
                        sellItem.getCargoType()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                            Cargo cargo = postSnapshot.getValue(Cargo.class);
                            if(cargo.getOwnerId().equals(mUserId)){
                                // mCargo is set here so fillBuyOrder can cap the sale to what the
                                // player holds.
                                mFlag = true;
                                mCargo = cargo;
                            }
                        }
                        if(mFlag) {
                            mEtNewSellOrderQuantity.setVisibility(View.VISIBLE);
                            mMarketList.setVisibility(View.INVISIBLE);
                            mLayoutSellConfirmation.setVisibility(View.VISIBLE);
                            mSellItemText.setText(mTempValues.getLine2() + "\n(" + mCargo.getQuantity() + " available)");
                            String imgSrc = getImageName(mTempValues.getType());
                            int image = getResources().getIdentifier(imgSrc, "drawable", "com.mellazo.sagaspace");
                            ImageView icon = findViewById(R.id.iv_cargo_image);
                            icon.setImageResource(image);
                        }
                        else {
                            notice("you have no " + sellItem.getCargoType() + " at " + sellItem.getSellToVesselName());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError databaseError){}
        });

    }

    /**
     * Lists the player's cargo whose vessel type is "WH", sorted by type. It switches mCurrentList
     * to CARGO_LIST, so the next click starts createNewSellOrder.
     */
    public void populateCargoList(){
        mCurrentList = CARGO_LIST;
        mLoading.setVisibility( View.VISIBLE);
        MarketListViewValuesArr.clear();
        cargoRef.orderByChild(OWNER_ID).equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Cargo cargo = postSnapshot.getValue(Cargo.class);
                    // Cargo with any other vessel type is left out, so only cargo held under "WH"
                    // can be offered.
                    if (cargo.getVesselType().equals("WH")) {
                        ListModel temp = new ListModel();
                        temp.setIcon1(getImageName(cargo.getTypeNum()));

                        temp.setLine1(cargo.getQuantity() + " " + cargo.getType());
                        temp.setLine2(cargo.getVesselName());
                        temp.setCargo(cargo);
                        temp.setStringA(cargo.getType());

                        MarketListViewValuesArr.add(0, temp);
                    }
                }

                Collections.sort(MarketListViewValuesArr, ListModel.sortCargoByType);
                mLoading.setVisibility( View.INVISIBLE);

                Resources res = getResources();
                list = findViewById(R.id.MarketList);

                // This list uses SSListAdapter with a "MarketScreen" tag instead of
                // SellListAdapter.
                mAdapter = new SSListAdapter(mListOwner, MarketListViewValuesArr, res, "MarketScreen");
                list.setAdapter(mAdapter);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    //YES-BUTTON CLICK ON ORDER CANCEL CONFIRMATION
    public void clickBtnCancelYes(View view) {
        // Which cancel runs depends on the list showing. SELL_LIST removes a buy order and refunds
        // it, and BUY_LIST takes back a sell offer.
        playConfirmSelect();
        if(mCurrentList.equals(SELL_LIST)) {
            cancelSellOrder();
        }
        else if(mCurrentList.equals(BUY_LIST)){
            cancelBuyOrder();
        }
    }

    /**
     * Takes back one of the player's own sell offers. The goods return to the player's cargo at
     * the offer's location, and the offer is removed and logged.
     */
    public void cancelBuyOrder(){
        mFlag = false;
        // The offer comes from the clicked row, and the lookup matches cargo at the offer's
        // location id and type.
        mMarketItem = mTempValues.getMarketItem();
        //CHECK IF PLAYER OWNS BUY ORDER'S LOCATION AND IF SO, ADD TO THE CARGO
        cargoRef.orderByChild("index_VesselId_Type").equalTo(mMarketItem.getLocationId() + "_" +
                mMarketItem.getCargoType()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    Cargo cargo = postSnapshot.getValue(Cargo.class);
                    if(cargo.getOwnerId().equals(mUserId)){
                        // A non-part stack of the player's gets the offered quantity added back.
                        // Finding a part clears the flag, so a separate record is written below.
                        if(!cargo.isPart()) {
                            cargo.setQuantity(cargo.getQuantity() + mMarketItem.getQuantity());
                            cargoRef.child(cargo.getId()).setValue(cargo);
                            mFlag = true;
                        }
                        else {
                            mFlag = false;
                        }

                    }
                }
                if(!mFlag){
                    mCargo = new Cargo();
                    String cargoId;

                    // A non-stackable item reuses the market item id, which confirmSellOrder took
                    // from the cargo id, so the item keeps its id across listing and cancelling.
                    // Stackable goods get a fresh key.
                    if(!mMarketItem.isStackable()){
                        cargoId = mMarketItem.getId();
                    }
                    else {
                        cargoId = cargoRef.push().getKey();
                    }
                    mCargo.setId(cargoId);
                    mCargo.setOwnerId(mPlayer.getPlayerId());
                    mCargo.setOwnerName(mPlayer.getName());
                    mCargo.setVesselType("WH");
                    mCargo.setVesselId(mMarketItem.getLocationId());
                    mCargo.setVesselName(mMarketItem.getLocationName());
                    mCargo.setType(mMarketItem.getCargoType());
                    mCargo.setQuantity(mMarketItem.getQuantity());
                    mCargo.setSize(mMarketItem.getSize());
                    mCargo.setTypeNum(mMarketItem.getTypeNum());

                    cargoRef.child(mCargo.getId()).setValue(mCargo);
                }
                // The offer is deleted and logged before the buy list reloads.
                buyRef.child(mMarketItem.getId()).removeValue();
                String key = gameLogsRef.push().getKey();
                mGameLogMessage = String.format("cancelled sell order for %d %s", mMarketItem.getQuantity(), mMarketItem.getCargoType());
                mGameLog = new GameLog(key, mPlayer.getPlayerId(), MARKET, mGameLogMessage, nowInTurns());
                gameLogsRef.child(mGameLog.getGameLogId()).setValue(mGameLog);
                setMarketScreenToBuy();
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        });
        // Runs as soon as the query is sent, so the array is empty until setMarketScreenToBuy
        // refills it.
        MarketListViewValuesArr.clear();
    }

    public void cancelSellOrder(){
        // The player is reloaded first so the refund is added to the stored balance, not a cached
        // one.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);

                sellRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange( DataSnapshot dataSnapshot) {
                        // The refund is cost each times the quantity still open. For example, 20
                        // units at 5c return 100c; after a partial fill of 8, only 12 × 5 = 60c
                        // returns.
                        mSellItem = dataSnapshot.getValue(SellItem.class);
                        //REFUND THE CREDITS HELD BY THE ORDER
                        mPlayer.setCredits(mPlayer.getCredits() +
                                (mSellItem.getCostEach() * mSellItem.getQuantity()));
                        playerRef.child(mUserId).child(CREDITS).setValue(mPlayer.getCredits());

                        // The order is removed only after the refund is written.
                        sellRef.child(mTempValues.getId()).removeValue();
                        ssToast ("order cancelled");

                        buyRef.child(mSellItem.getId()).removeValue();
                        String key = gameLogsRef.push().getKey();
                        mGameLogMessage = String.format("cancelled buy order for %d %s", mSellItem.getQuantity(), mSellItem.getCargoType());
                        mGameLog = new GameLog(key, mPlayer.getPlayerId(), MARKET, mGameLogMessage, nowInTurns());
                        gameLogsRef.child(mGameLog.getGameLogId()).setValue(mGameLog);

                        // The cancel overlay is closed by hand here, and the sell list is then
                        // reloaded.
                        mLoading.setVisibility( View.INVISIBLE);
                        mCancelConfirmation.setVisibility(View.INVISIBLE);
                        mMarketList.setVisibility(View.VISIBLE);

                        setMarketScreenToSell();

                    }

                    @Override
                    public void onCancelled( DatabaseError databaseError) {

                    }
                });

            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        });

    }

    //NO BUTTON CLICK
    public void clickBtnCancelNo(View view) {
        // Backs out of the cancel confirmation without writing anything, then reloads whichever
        // list was showing.
        playCancelSelect();
        mLoading.setVisibility( View.INVISIBLE);
        mCancelConfirmation.setVisibility(View.INVISIBLE);
        mMarketList.setVisibility(View.VISIBLE);

        if(mCurrentList.equals(SELL_LIST)) {
            setMarketScreenToSell();
        }
        else if(mCurrentList.equals(BUY_LIST)){
            setMarketScreenToBuy();
        }

    }

    //NEW BUY ORDER
    public void clickBuyOrderButton(View view){

        // Posts a buy order at the base picked through the NEW BUY ORDER row. The full cost is
        // taken from the player's credits when the order is posted.
        playConfirmSelect();
        buyOrderItem = mBuyOrderSpinner.getSelectedItem().toString();
        // Empty boxes stop with a notice. Non-empty text goes to Integer.parseInt, which throws
        // NumberFormatException for anything that is not an int.
        if (mBuyOrderQuantity.getText().toString().equals("")) {
            notice("enter quantity");
        }
        else if(mBuyOrderPrice.getText().toString().equals("")){
            notice("enter price");
        }
        else {
            buyOrderQuantity = Integer.parseInt(mBuyOrderQuantity.getText().toString());
            buyOrderPrice = Integer.parseInt(mBuyOrderPrice.getText().toString());
            // Negative quantity or price is raised to 0 rather than rejected.
            if(buyOrderQuantity < 0){
                buyOrderQuantity = 0;
            }
            if(buyOrderPrice < 0){
                buyOrderPrice = 0;
            }

            playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    // Reloaded so the credit check uses the stored balance.
                    mPlayer = dataSnapshot.getValue(Player.class);
                    // Widened to long so the product cannot wrap. For example, 100000 × 100000 is
                    // 10^10, far above the int maximum.
                    if (mPlayer.getCredits() < (long) buyOrderPrice * buyOrderQuantity) {
                        notice("not enough credits");
                        return;
                    } else {
                        //CHARGE THE CREDITS UPON POST
                        String key = sellRef.push().getKey();
                        // The delivery location comes from StringA and StringB of the NEW BUY
                        // ORDER row, which hold the base id and name, and the cargo type comes
                        // from the spinner.
                        mSellItem = new SellItem(key, mUserId, mPlayer.getName(), "WH",
                                mTempValues.getStringA(), mTempValues.getStringB(),
                                buyOrderItem, 1, buyOrderQuantity, buyOrderQuantity * 1,
                                buyOrderPrice);
                        sellRef.child(key).setValue(mSellItem);

                        // The cost leaves the buyer at posting. fillBuyOrder therefore pays
                        // sellers without charging the buyer again, and cancelSellOrder refunds
                        // whatever is still open.
                        mPlayer.setCredits(mPlayer.getCredits() - (buyOrderPrice * buyOrderQuantity));
                        playerRef.child(mUserId).child("credits").setValue(mPlayer.getCredits());

                        ssToast("buying " + mSellItem.getQuantity() + " " +
                                mSellItem.getCargoType() + " for " + mSellItem.getCostEach() + "c");

                        mLayoutBuyOrder.setVisibility(View.INVISIBLE);
                        mMarketList.setVisibility(View.VISIBLE);
                        setMarketScreenToSell();

                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                }
            });


        }

    }

    //BUY ORDER SPINNER
    public void createBuyOrder(){

        // Fills the buy order spinner from the buy_items_spinner array; the selected text is used
        // as the cargo type of the new order.
        mBuyOrderSpinner = findViewById(R.id.buy_items_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.buy_items_spinner,
                R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);

// Apply the adapter to the spinner



        mBuyOrderSpinner.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Opens MenuScreen and finishes this activity, so Back always returns to the menu.
        startActivity(new Intent(this, MenuScreen.class));
        finish();
    }

    @Override
    public void clickHelpButton(View v){
        // Reads the help address stored under "MarketScreen" and opens it with an ACTION_VIEW
        // intent.
        playMenuSelect();
        helpLinksRef.child("MarketScreen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                Uri webpage = Uri.parse(dataSnapshot.getValue(String.class));
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {
            }
        });
    }

    //CANCEL CLICK--CAN BE FROM SELL ORDERS BUY ORDERS
    public void clickBuyCancelButton(View view){
        // Closes the trade confirmation and reloads the current list. fillBuyOrder and fillDemand
        // also call it with a null view when no owned cargo is found.
        playCancelSelect();
        mLoading.setVisibility(View.INVISIBLE);
        mLayoutSellConfirmation.setVisibility(View.INVISIBLE);
        mMarketList.setVisibility(View.VISIBLE);
        // Only buy, sell and demand lists are reloaded; for others the overlay is just hidden.
        if (mCurrentList.equals(BUY_LIST)){
            setMarketScreenToBuy();
        }
        else if(mCurrentList.equals(SELL_LIST)) {
            setMarketScreenToSell();
        }
        else if(mCurrentList.equals(DEMAND_LIST)){
            setMarketScreenToDemands();
        }
    }

    /**
     * Opens the new sell offer form for the clicked cargo row. The boxes are cleared, and the
     * cargo is kept in mCargo for confirmSellOrder.
     */
    public void createNewSellOrder(){
        mEtNewSellOrderPrice.setText("");
        mEtNewSellOrderQuantity.setText("");

        mCargo = mTempValues.getCargo();
        // Parts end with the quantity box hidden and set to "1" below. Other cargo keep whatever
        // visibility the box already had.
        if(mCargo.isPart()){
            mEtNewSellOrderQuantity.setVisibility(View.VISIBLE);
        }
        selectLayout(mNewSellOrder);
        // The text reads as quantity, type and holder name, such as "40 ore" then "on" the vessel
        // name.
        String orderString = String.format("%d %s\n on %s", mCargo.getQuantity(), mCargo.getType(),
                mCargo.getVesselName());
        mTvSellOrderItem.setText(orderString);
        if(mCargo.isPart()){
            mEtNewSellOrderQuantity.setVisibility(View.INVISIBLE);
            mEtNewSellOrderQuantity.setText("1");
        }

    }

    //FILL IN NEW SELL ORDER DETAILS
    public void confirmSellOrder(View view){
        // Posts a sell offer for the cargo picked in createNewSellOrder, and removes or reduces
        // that cargo.
        playConfirmSelect();

        if(mEtNewSellOrderQuantity.getText().toString().equals("")){
            notice("enter quantity");
            return;
        }

        // Integer.parseInt throws NumberFormatException on text that is not an int; empty text was
        // stopped just above.
        mQty = Integer.parseInt(mEtNewSellOrderQuantity.getText().toString());

        if(mQty < 0){
            mQty= 0;
        }
        // Asking for more than is held puts the held amount in the box and stops, so the player
        // must confirm again. For example, holding 40 and typing 55 shows 40 and posts nothing.
        if(mQty > mCargo.getQuantity()){
            mQty = mCargo.getQuantity();
            mEtNewSellOrderQuantity.setText(mQty + "");
            return;
        }

        if(mEtNewSellOrderPrice.getText().toString().equals("")){
            notice("enter price");
            return;
        }

        price = Integer.parseInt(mEtNewSellOrderPrice.getText().toString());

        mMarketItem = new MarketItem();
        String cargoId;
        // Non-stackable cargo keeps its own id as the offer id and is always listed as one unit.
        // Stackable cargo gets a new key from buyRef.
        if(!mCargo.isStackable()){
            cargoId = mCargo.getId();
            mQty = 1;
        }
        else {
            cargoId = buyRef.push().getKey();
        }
        mMarketItem.setId(cargoId);
        mMarketItem.setSellerId(mPlayer.getPlayerId());
        mMarketItem.setSellerName(mPlayer.getName());
        mMarketItem.setLocationId(mCargo.getVesselId());
        mMarketItem.setLocationName(mCargo.getVesselName());
        mMarketItem.setCargoType(mCargo.getType());
        mMarketItem.setQuantity(mQty);
        mMarketItem.setSize(mCargo.getSize());
        mMarketItem.setCostEach(price);
        mMarketItem.setStartTime(nowInTurns());
        mMarketItem.setOrderType(SELL);

        // Offers live under buyRef keyed by their id, which is where setMarketScreenToBuy reads
        // them.
        buyRef.child(mMarketItem.getId()).setValue(mMarketItem);
        // For stackable cargo, listing all of it deletes the record: 40 held with 40 listed
        // removes it. Listing 15 of 40 leaves 25. A part's record is left unchanged.
        if(mCargo.getQuantity() <= mQty && mCargo.isStackable()) {
            cargoRef.child(mCargo.getId()).removeValue();
        }
        else if (!mCargo.isPart()){
            mCargo.setQuantity(mCargo.getQuantity() - mQty);
            cargoRef.child(mCargo.getId()).setValue(mCargo);
        }
        ssToast("selling " + mMarketItem.getQuantity() + " " + mMarketItem.getCargoType() + " for " + mMarketItem.getCostEach() + "c each");

        setMarketScreenToSell();

    }


    //CONFIRM CLICK
    public void clickBuyConfirmButton(View view){
        // The names are from the player's side. In SELL_LIST the player sells into someone's buy
        // order, in BUY_LIST the player buys an offer, and in DEMAND_LIST the player sells to a
        // location.
        playConfirmSelect();
        if(mCurrentList.equals(SELL_LIST)) {
            fillBuyOrder();
        }
        else if(mCurrentList.equals(BUY_LIST)) {
            fillSellOrder();
        }
        else if(mCurrentList.equals(DEMAND_LIST)){
            fillDemand();
        }
    }

    /**
     * Sells owned cargo to a location's resource demand. It re-reads the demand, caps the
     * quantity, takes cargo at the demand's location, records the sale on the demand, logs it and
     * pays the player.
     */
    public void fillDemand(){
        // Starts true and is cleared only when owned cargo is found, so a true value afterwards
        // means nothing was sold.
        mFlag = true;
        mLoading.setVisibility(View.VISIBLE);
        mCargoQuery = cargoRef.orderByChild(OWNER_ID).equalTo(mUserId);
        resourceDemandsRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!dataSnapshot.exists()){
                    notice("buy order no longer exists");
                    setMarketScreenToSell();
                    return;
                }
                if (mEtSellQuantity.getText().toString().equals("")) {
                    notice("enter quantity");
                    return;
                }

                mResourceDemand = dataSnapshot.getValue(ResourceDemand.class);
                mTotalSold = Integer.parseInt(mEtSellQuantity.getText().toString());
                // Too large a quantity is replaced by the cap and the player must confirm again.
                // The demand's amount is checked first, then the amount held in mCargo, which
                // checkIfCargoIsAtWarehouseForDemands filled.
                if (mTotalSold > mResourceDemand.getAmount()) {
                    mEtSellQuantity.setText(mResourceDemand.getAmount() + "");
                    mLoading.setVisibility(View.INVISIBLE);
                    notice("only " + mResourceDemand.getAmount() + " " + mResourceDemand.getTypeAsString() + " being bought");
                    return;
                }
                if (mTotalSold > mCargo.getQuantity()) {
                    mEtSellQuantity.setText(mCargo.getQuantity() + "");
                    mLoading.setVisibility(View.INVISIBLE);
                    notice("you only have " + mCargo.getQuantity() + " " + mCargo.getType() + " in the warehouse");
                    return;
                }

                cargoRef.orderByChild("index_VesselId_Type").equalTo(mResourceDemand.getLocation() + "_" +
                        mResourceDemand.getTypeAsString()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                            Cargo cargo = postSnapshot.getValue(Cargo.class);
                            if(cargo.getOwnerId().equals(mUserId)){
                                mFlag = false;
                                // If the record holds less than asked, the sale shrinks to what it
                                // holds and the record is deleted. For example, asking 10 from 6
                                // sells 6.
                                if (mTotalSold > cargo.getQuantity()) {
                                    mTotalSold = cargo.getQuantity();
                                    cargoRef.child(cargo.getId()).removeValue();
                                } else {
                                    cargo.setQuantity(cargo.getQuantity() - mTotalSold);
                                }
                                // Profit is units sold times the demand's unit price. For example,
                                // 10 units at 7c gives 70c.
                                mProfit = mTotalSold * mResourceDemand.getPrice();
                                if(mTotalSold >= mResourceDemand.getAmount()){
                                    mTotalSold = mResourceDemand.getAmount();
                                    // Both branches record the sale on the demand with
                                    // buy(mTotalSold) and write the whole record back.
                                    mResourceDemand.buy(mTotalSold);
                                    resourceDemandsRef.child(mResourceDemand.getId()).setValue(mResourceDemand);
                                }
                                else{
                                    mResourceDemand.buy(mTotalSold);
                                    resourceDemandsRef.child(mResourceDemand.getId()).setValue(mResourceDemand);
                                }
                                ssToast(mTotalSold + " " + mResourceDemand.getTypeAsString() + " sold to " + mResourceDemand.getLocationName());
                                // An emptied record is deleted; otherwise only its quantity child
                                // is written, leaving other fields as stored.
                                if(cargo.getQuantity() <= 0){
                                    cargoRef.child(cargo.getId()).removeValue();
                                }
                                else {
                                    cargoRef.child(cargo.getId()).child(QUANTITY).setValue(cargo.getQuantity());
                                }
                                mGameLogMessage = "sold " + mTotalSold + " " + mResourceDemand.getTypeAsString() + " to " +
                                        mResourceDemand.getLocationName() + " for " + mProfit + "c";
                                String key = gameLogsRef.push().getKey();
                                // Logged under the player's id with the market category and
                                // current turn.
                                mGameLog = new GameLog(key, mUserId, MARKET, mGameLogMessage, nowInTurns());
                                gameLogsRef.child(key).setValue(mGameLog);
                                playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Reloaded so the profit is added to the stored balance; the
                                    // list reloads only after the credits are written.
                                    mPlayer = dataSnapshot.getValue(Player.class);
                                    mPlayer.setCredits(mPlayer.getCredits() + mProfit);
                                    playerRef.child(mUserId).child("credits").setValue(mPlayer.getCredits());
                                    mLoading.setVisibility(View.INVISIBLE);
                                    mLayoutSellConfirmation.setVisibility(View.INVISIBLE);
                                    mMarketList.setVisibility(View.VISIBLE);
                                    setMarketScreenToDemands();
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                                });
                            }
                        }
                        // Still true when the player owns no cargo of that type at that location.
                        if(mFlag){
                            notice("none available to sell");
                            clickBuyCancelButton(null);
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
     * Adds mQty of the market item's cargo to the player's stack at the item's location. If the
     * player has no record there, a new one is created with a pushed key.
     */
    private void buyStackableGoods(){
        mCargo = new Cargo();
        cargoRef.orderByChild("index_VesselId_Type").equalTo(mMarketItem.getLocationId() + "_" +
                mMarketItem.getCargoType()).addListenerForSingleValueEvent(new ValueEventListener() {
            //Stackable goods
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    Cargo cargo = postSnapshot.getValue(Cargo.class);
                    // The first owned record found is used and the rest are skipped.
                    if(cargo.getOwnerId().equals(mPlayer.getPlayerId())){
                        mCargo = cargo;
                        break;
                    }
                }
                // The null-id test tells the fresh Cargo made above from a record found in the
                // query.
                if(mCargo.getId() == null){
                    mCargo.setId(cargoRef.push().getKey());
                    mCargo.setOwnerId(mPlayer.getPlayerId());
                    mCargo.setOwnerName(mPlayer.getName());
                    mCargo.setVesselType("WH");
                    mCargo.setVesselId(mMarketItem.getLocationId());
                    mCargo.setVesselName(mMarketItem.getLocationName());
                    mCargo.setType(mMarketItem.getCargoType());
                    mCargo.setQuantity(mQty);
                    mCargo.setSize(mMarketItem.getSize());
                    mCargo.setXY(null);
                    mCargo.setTypeNum(mMarketItem.getTypeNum());
                }
                else {
                    mCargo.setQuantity(mCargo.getQuantity() + mQty);
                }
                //ADD TO CARGO
                cargoRef.child(mCargo.getId()).setValue(mCargo);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Writes mQty of the market item to the player as its own record, keyed by the market item id.
     * mCargo must already be set, since this method fills it without creating one.
     */
    private void buyNonStackingGoods(){
        //Part or unique cargo
        mCargo.setId(mMarketItem.getId());
        mCargo.setOwnerId(mPlayer.getPlayerId());
        mCargo.setOwnerName(mPlayer.getName());
        mCargo.setVesselType("WH");
        mCargo.setVesselId(mMarketItem.getLocationId());
        mCargo.setVesselName(mMarketItem.getLocationName());
        mCargo.setType(mMarketItem.getCargoType());
        mCargo.setQuantity(mQty);
        mCargo.setSize(mMarketItem.getSize());
        mCargo.setXY(null);
        mCargo.setTypeNum(mMarketItem.getTypeNum());

        //ADD TO CARGO
        cargoRef.child(mCargo.getId()).setValue(mCargo);
    }



    public void fillSellOrder(){

        // Buys from another player's sell offer. It checks quantity and credits, re-reads the
        // offer, adds the goods to the player's cargo at the offer's location, reduces or removes
        // the offer, logs both sides and moves the credits.
        mMarketItem = mTempValues.getMarketItem();
        if (mEtSellQuantity.getText().toString().equals("")) {
            notice("enter quantity");
            return;
        }
        mQty = Integer.parseInt(mEtSellQuantity.getText().toString());
        if (mQty < 0) {
            mQty = 0;
        }
        // Too large a quantity is replaced by the offer's quantity and the player must confirm
        // again.
        if (mQty > mMarketItem.getQuantity()) {
            mEtSellQuantity.setText(mMarketItem.getQuantity() + "");
            return;
        }
        // The cost is computed in long so a large quantity times price cannot wrap before the
        // compare with cached credits.
        if ((long) mQty * mMarketItem.getCostEach() > mPlayer.getCredits()) {
            notice("not enough credits");
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        buyRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!dataSnapshot.exists()){
                    notice("buy order no longer exists");
                    setMarketScreenToSell();
                    return;
                }
                mMarketItem = dataSnapshot.getValue(MarketItem.class);
                // Cleared before the lookup; set only if an existing stackable stack absorbs the
                // goods.
                mFlag = false;
                //CHECK IF PLAYER OWNS BUY ORDER'S LOCATION AND IF SO, ADD TO THE CARGO
                cargoRef.orderByChild("index_VesselId_Type").equalTo(mMarketItem.getLocationId() + "_" +
                        mMarketItem.getCargoType()).addListenerForSingleValueEvent(new ValueEventListener() {
                    //Stackable goods
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                            Cargo cargo = postSnapshot.getValue(Cargo.class);
                            if(!cargo.getOwnerId().equals(mPlayer.getPlayerId())){
                                continue;
                            }
                            if (cargo.isStackable()) {
                                // The first owned stackable stack of that type at the location
                                // gets the purchase; for example, a stack of 5 buying 10 becomes
                                // 15.
                                cargo.setQuantity(cargo.getQuantity() + mQty);
                                cargoRef.child(cargo.getId()).setValue(cargo);
                                mFlag = true;
                                break;
                            }
                            //Part or unique cargo
                            else {
                                mFlag = false;
                            }

                        }
                            if (!mFlag) {
                                mCargo = new Cargo();
                                String key;
                                // Parts keep the market item's id and count as one unit; other
                                // goods get a new key.
                                if(mMarketItem.isPart()){
                                    key = mMarketItem.getId();
                                    mQty = 1;
                                }
                                else {
                                    key = cargoRef.push().getKey();
                                }
                                mCargo.setId(key);
                                mCargo.setOwnerId(mPlayer.getPlayerId());
                                mCargo.setOwnerName(mPlayer.getName());
                                mCargo.setVesselType("WH");
                                mCargo.setVesselId(mMarketItem.getLocationId());
                                mCargo.setVesselName(mMarketItem.getLocationName());
                                mCargo.setType(mMarketItem.getCargoType());
                                mCargo.setQuantity(mQty);
                                mCargo.setSize(mMarketItem.getSize());
                                mCargo.setXY(null);
                                mCargo.setTypeNum(mMarketItem.getTypeNum());
                                //ADD TO CARGO
                                cargoRef.child(mCargo.getId()).setValue(mCargo);
                            }
                            // Buying the whole offer deletes it; otherwise the remainder is
                            // written back. For example, 10 from 30 leaves 20.
                            if (mQty >= mMarketItem.getQuantity()) {
                            buyRef.child(mMarketItem.getId()).removeValue();
                            } else {
                                mMarketItem.setQuantity(mMarketItem.getQuantity() - mQty);
                                buyRef.child(mMarketItem.getId()).setValue(mMarketItem);
                            }
                        ssToast(mQty + " " + mMarketItem.getCargoType() + " bought");
                        // One entry is written for the seller's log and one for the buyer's, each
                        // priced at cost each times quantity.
                        mGameLogMessage = "sold " + mQty + " " + mMarketItem.getCargoType() + " to " + mPlayer.getName() + " for " + (mMarketItem.getCostEach() * mQty) + "c";
                        String key = gameLogsRef.push().getKey();
                        mGameLog = new GameLog(key, mMarketItem.getSellerId(), MARKET, mGameLogMessage, nowInTurns());
                        gameLogsRef.child(key).setValue(mGameLog);
                        mBuyerGameLogMessage = "bought " + mQty + " " + mMarketItem.getCargoType() + " from " + mMarketItem.getSellerName() + " for " + (mMarketItem.getCostEach() * mQty) + "c";
                        key = gameLogsRef.push().getKey();
                        mBuyerGameLog = new GameLog(key, mPlayer.getPlayerId(), MARKET, mBuyerGameLogMessage, nowInTurns());
                        gameLogsRef.child(key).setValue(mBuyerGameLog);

                        mLoading.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                //ADD TO PLAYER CREDITS
                playerRef.child(mMarketItem.getSellerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Runs alongside the cargo update. It moves cost each × quantity from the
                        // buyer to the seller and writes both whole player records; for example,
                        // 10 units at 4c move 40c.
                        Player otherPlayer = dataSnapshot.getValue(Player.class);

                        int creds = mMarketItem.getCostEach() * mQty;
                        otherPlayer.setCredits(otherPlayer.getCredits() + creds);
                        playerRef.child(otherPlayer.getPlayerId()).setValue(otherPlayer);
                        mPlayer.setCredits(mPlayer.getCredits() - creds);
                        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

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

        // Runs as soon as the offer read is sent, so the list reloads before the trade's writes
        // finish.
        setMarketScreenToBuy();

    }

    //FILL A BUY ORDER
    public void fillBuyOrder() {

        // Starts true and is cleared when owned cargo at the buyer's vessel is found; a true value
        // afterwards means nothing was sold.
        mFlag = true;

        mLoading.setVisibility(View.VISIBLE);
        mCargoQuery = cargoRef.orderByChild(OWNER_ID).equalTo(mUserId);
        sellRef.child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(!dataSnapshot.exists()){
                    notice("buy order no longer exists");
                    setMarketScreenToSell();
                    return;
                }
                if (mEtSellQuantity.getText().toString().equals("")) {
                    notice("enter quantity");
                    return;
                }

                mSellItem = dataSnapshot.getValue(SellItem.class);
                mTotalSold = Integer.parseInt(mEtSellQuantity.getText().toString());
                // Too large a quantity is replaced by the order's quantity, then by the amount
                // held in mCargo (set by checkIfCargoIsAtWarehouse), and the player must confirm
                // again.
                if (mTotalSold > mSellItem.getQuantity()) {
                    mEtSellQuantity.setText(mSellItem.getQuantity() + "");
                    mLoading.setVisibility(View.INVISIBLE);
                    notice("only " + mSellItem.getQuantity() + " " + mSellItem.getCargoType() + " being bought");
                    return;
                }
                if (mTotalSold > mCargo.getQuantity()) {
                    mEtSellQuantity.setText(mCargo.getQuantity() + "");
                    mLoading.setVisibility(View.INVISIBLE);
                    notice("you only have " + mCargo.getQuantity() + " " + mCargo.getType() + " in the warehouse");
                    return;
                }

                //CHECK IF PLAYER OWNS BUY ORDER'S LOCATION AND IF SO, ADD TO THE CARGO
                cargoRef.orderByChild("index_VesselId_Type").equalTo(mSellItem.getSellToVesselId() + "_" + mSellItem.getCargoType()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // For each owned record at the buyer's vessel, the sale is taken from the
                        // seller, the order is reduced, the goods go to the buyer and the seller
                        // is paid.
                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                            Cargo cargo = postSnapshot.getValue(Cargo.class);

                            if(cargo.getOwnerId().equals(mUserId)){
                                mFlag = false;
                                // A record holding less than asked is emptied and the sale shrinks
                                // to its size.
                                if (mTotalSold > cargo.getQuantity()) {
                                    mTotalSold = cargo.getQuantity();
                                    cargoRef.child(cargo.getId()).removeValue();
                                } else {
                                    cargo.setQuantity(cargo.getQuantity() - mTotalSold);
                                }

                                // Filling the whole order deletes it; otherwise only its quantity
                                // child is lowered. For example, an order for 20 filled with 8
                                // keeps 12.
                                if(mTotalSold >= mSellItem.getQuantity()){
                                    mTotalSold = mSellItem.getQuantity();
                                    sellRef.child(mSellItem.getId()).removeValue();
                                }
                                else{
                                    mSellItem.setQuantity(mSellItem.getQuantity() - mTotalSold);
                                    sellRef.child(mSellItem.getId()).child(QUANTITY).setValue(mSellItem.getQuantity());
                                }
                                ssToast(mTotalSold + " " + mSellItem.getCargoType() + " sold");
                                // The buyer paid when posting, so only the seller is credited: 8
                                // units at 6c give 48c.
                                mProfit = mTotalSold * mSellItem.getCostEach();
                                if(cargo.getQuantity() <= 0){
                                    cargoRef.child(cargo.getId()).removeValue();
                                }
                                else {
                                    cargoRef.child(cargo.getId()).child(QUANTITY).setValue(cargo.getQuantity());
                                }

                                // Repointed at the buyer's cargo so the sold goods can be merged
                                // into their stack at that vessel.
                                mCargoQuery = cargoRef.orderByChild(OWNER_ID).equalTo(mSellItem.getSellToId());
                                mGameLogMessage = "sold " + mTotalSold + " " + mSellItem.getCargoType() + " to " + mSellItem.getSellToName() + " for " + mProfit + "c";
                                String key = gameLogsRef.push().getKey();
                                mGameLog = new GameLog(key, mUserId, MARKET, mGameLogMessage, nowInTurns());
                                gameLogsRef.child(key).setValue(mGameLog);
                                mBuyerGameLogMessage = "bought " + mTotalSold + " " + mSellItem.getCargoType() + " from " + mPlayer.getName() + " for " + mProfit + "c";
                                key = gameLogsRef.push().getKey();
                                mBuyerGameLog = new GameLog(key, mSellItem.getSellToId(), MARKET, mBuyerGameLogMessage, nowInTurns());
                                gameLogsRef.child(key).setValue(mBuyerGameLog);
                                mCargoQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // Tracks whether the buyer already has a stack of this
                                        // type at the delivery vessel.
                                        boolean isThere = false;
                                        for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                                            Cargo cargo = postSnapshot.getValue(Cargo.class);

                                            // Each buyer record that matches both type and vessel
                                            // id has the sold quantity added to it.
                                            if(cargo.getType().equals(mSellItem.getCargoType()) &&
                                                    cargo.getVesselId().equals(mSellItem.getSellToVesselId())){
                                                cargoRef.child(cargo.getId()).child(QUANTITY).setValue(cargo.getQuantity() + mTotalSold);
                                                isThere = true;
                                            }

                                        }
                                        if(!isThere){
                                            //ADD CARGO TO BUYER
                                            playerRef.child(mSellItem.getSellToId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Without a matching stack, a new record is made for
                                                    // the buyer at the order's vessel with the sold
                                                    // quantity.
                                                    Player otherPlayer = dataSnapshot.getValue(Player.class);
                                                    String key = cargoRef.push().getKey();
                                                    Cargo newCargo = new Cargo(key, otherPlayer.getPlayerId(), otherPlayer.getName(), "WH",
                                                            mSellItem.getSellToVesselId(), mSellItem.getSellToVesselName(),
                                                            mSellItem.getCargoType(), mSellItem.getTypeNum(), mTotalSold, 1);
                                                    newCargo.setTypeNum(mSellItem.getTypeNum());
                                                    cargoRef.child(key).setValue(newCargo);
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                        }
                                        //PAY PLAYER AND CLOSE LISTVIEW
                                        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                // Reloaded so the profit is added to the stored
                                                // balance, then the sell list reloads.
                                                mPlayer = dataSnapshot.getValue(Player.class);
                                                mPlayer.setCredits(mPlayer.getCredits() + mProfit);
                                                playerRef.child(mUserId).child(CREDITS).setValue(mPlayer.getCredits());
                                                mLoading.setVisibility(View.INVISIBLE);
                                                mLayoutSellConfirmation.setVisibility(View.INVISIBLE);
                                                mMarketList.setVisibility(View.VISIBLE);
                                                setMarketScreenToSell();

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
                        // No owned cargo was found at the buyer's vessel, so the sale is abandoned
                        // and the list reloaded.
                        if(mFlag){
                            notice("none available to sell");
                            clickBuyCancelButton(null);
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
     * Lists mSelectedVessel for sale at the typed price. The player must own more than one vessel,
     * so the last one cannot be sold.
     */
    public void sellVessel(View v){
        if (mEtVesselPrice.getText().toString().equals("")) {
            notice("enter price");
            return;
        }
        vesselRef.orderByChild(OWNER_ID).equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts every vessel whose ownerId is the player; one vessel alone gives the
                // "Cannot sell last vessel" notice.
                if(dataSnapshot.getChildrenCount() > 1) {
                    // Long.parseLong throws NumberFormatException on non-numeric text; a negative
                    // price resets the box to "0" and nothing is listed.
                    long creds = Long.parseLong(mEtVesselPrice.getText().toString());
                    if (creds < 0) {
                        mEtVesselPrice.setText("0");
                        return;
                    }
                    mPrice = creds;
                    mVesselForSale = new VesselForSale(mSelectedVessel, mPrice);
                    // Listings are keyed by vessel id, so listing the same vessel again replaces
                    // its old entry.
                    vesselMarketRef.child(mVesselForSale.getVesselId()).setValue(mVesselForSale);

                    ssToast(mVesselForSale.getVesselName() + " is now for sale");
                    mVesselSellPricePrompt.setVisibility(View.INVISIBLE);
                    setMarketScreenToVessels();
                    mEtVesselPrice.setText("");
                }
                else{
                    notice("Cannot sell last vessel");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Closes the price prompt and clears its box without listing anything.
     */
    public void cancelSellVesselPrice(View v){
        mVesselSellPricePrompt.setVisibility(View.INVISIBLE);
        mEtVesselPrice.setText("");
    }

    private void getVesselPricePrompt(){
        mVesselSellPricePrompt.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the action chosen in setVesselString: "sell" opens the price prompt, "buy" buys the
     * listing, and "end" withdraws the player's own listing.
     */
    public void clickSellVesselConfirmButton(View view){
        if(mBuyOrSellVessel.equals(SELL)){
            getVesselPricePrompt();
        }
        else if(mBuyOrSellVessel.equals("buy")){
            buyVessel();
        }
        else if(mBuyOrSellVessel.equals("end")){
            endVesselSale();
        }

    }

    /**
     * Buys the selected listing. The check uses cached credits, then four independent reads each
     * write one part: buyer charged, seller paid, vessel transferred, and cargo aboard
     * transferred. The listing is removed right away.
     */
    private void buyVessel(){
        if(mPlayer.getCredits() < mVesselForSale.getPrice()){
            ssToast("not enough credits");
            return;
        }
        //charge buyer
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The buyer is reloaded before the price is taken, and the price is cast to int
                // here.
                mPlayer = dataSnapshot.getValue(Player.class);
                mPlayer.setCredits(mPlayer.getCredits() - (int) mVesselForSale.getPrice());
                playerRef.child(mUserId).setValue(mPlayer);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        playerRef.child(mVesselForSale.getOwnerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The seller, found by the listing's owner id, is credited the same price and the
                // whole record is written back.
                mSeller = dataSnapshot.getValue(Player.class);
                mSeller.setCredits(mSeller.getCredits() + (int) mVesselForSale.getPrice());
                playerRef.child(mSeller.getPlayerId()).setValue(mSeller);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        vesselRef.child(mVesselForSale.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mSelectedVessel = dataSnapshot.getValue(Vessel.class);
                // The vessel and each cargo record aboard are passed to their own transferToPlayer
                // with mPlayer.
                mSelectedVessel.transferToPlayer(mPlayer);
                vesselRef.child(mSelectedVessel.getID()).setValue(mSelectedVessel);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Every cargo record whose vesselId is the bought vessel goes with it.
        cargoRef.orderByChild("vesselId").equalTo(mVesselForSale.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){
                    Cargo cargo = postSnapshot.getValue(Cargo.class);
                    cargo.transferToPlayer(mPlayer);
                    cargoRef.child(cargo.getId()).setValue(cargo);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Sent without waiting for the transfers above, and the vessel list reloads at once.
        vesselMarketRef.child(mVesselForSale.getVesselId()).removeValue();
        setMarketScreenToVessels();
        notice("purchased " + mVesselForSale.getVesselName());

    }

    /**
     * Removes the player's listing keyed by the selected vessel's id; the vessel itself is not
     * changed.
     */
    private void endVesselSale(){
        vesselMarketRef.child(mSelectedVessel.getID()).removeValue();
        ssToast(mSelectedVessel.getName() + " removed from market");
        setMarketScreenToVessels();
    }

    /**
     * Leaves the vessel confirmation by reloading the vessel list and closing the price prompt.
     */
    public void clickSellVesselCancelButton(View v){
        setMarketScreenToVessels();
        mVesselSellPricePrompt.setVisibility(View.INVISIBLE);
    }

}
