/*
 * Shows a shop screen that lists parts for sale from the database and lets the signed-in player
 * buy one into the current ship's cargo. Each time the screen resumes, setPartsShopScreen reads
 * the shop entries once and builds one list row per part, with its price and a prepared detail
 * text. Tapping a row stores that row in mTempValues and mPartForSale and switches to the buy
 * layout. Confirming copies the part's stats into a new Part, reads the player and then their
 * current vessel, and writes the part, a cargo entry, the reduced credits and a game log entry.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.PartForSale;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class PartsShopScreen extends SSActivity {
    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Set once in onCreate from the current Firebase user; clickBuyConfirmButton uses it as the
     * key for reading the player record.
     */
    public String mUserId;
    public ImageView mLoading;
    public RelativeLayout mMainLayout, mBuyPart;
    /**
     * Holds the price of the last shop entry handled by the loading loop; partsDisplayMessage
     * reads it to print the cost line.
     */
    public int mPartCost;
    ListView list;
    TextView mPartInfo;

    PartForSale mPartForSale;
    Part mPart;
    public Vessel mVessel;
    Cargo mCargo;
    GameLog mGameLog;
    /**
     * The row tapped last; its intA is the price that clickBuyConfirmButton checks against and
     * subtracts from the player's credits.
     */
    ListModel mTempValues;
    Player mPlayer;
    String mGameLogMessage;
    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    SSListAdapter adapter;
    /**
     * Backs the list adapter; it is cleared before each reload so rows are not added twice.
     */
    public ArrayList<ListModel> PartsListViewValuesArr = new ArrayList<ListModel>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parts_shop_screen);

        mLoading = findViewById(R.id.iv_loading);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        mUserId = mFirebaseUser.getUid();

        mMainLayout = findViewById(R.id.rl_add_part_layout);
        mBuyPart = findViewById(R.id.rl_buy_part);
        mPartInfo = findViewById(R.id.tv_buy_part);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is re-read from the database each
        // time, not only on first creation.
        checkVersion();
        setPartsShopScreen();
    }

    public void setPartsShopScreen() {
        selectLayout(mMainLayout);
        // While this indicator is visible, onItemClick ignores taps, so a row can't be chosen
        // before loading finishes.
        mLoading.setVisibility(View.VISIBLE);
        PartsListViewValuesArr.clear();

        // A single read, not a live listener: later changes to the shop show up only after the
        // next reload.
        partsShopRef.orderByChild("id").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (final DataSnapshot ds : snapshot.getChildren()) {
                    mPartForSale = ds.getValue(PartForSale.class);

                    ListModel item = new ListModel();
                    item.setLine1(mPartForSale.getPartName() + "\n[" + mPartForSale.getType() + "]");
                    item.setLine2(mPartForSale.getPrice() + "c");
                    // mPartCost must be set before partsDisplayMessage below, which reads both it
                    // and mPartForSale to build this row's detail text.
                    mPartCost = mPartForSale.getPrice();
                    item.setIcon1(getImageName(mPartForSale.getPartName()));
                    item.setStringA(partsDisplayMessage());
                    item.setId(mPartForSale.getId());
                    item.setIntA(mPartCost);
                    item.setStringB(mPartForSale.getPartName());
                    item.setPartForSale(mPartForSale);
                    PartsListViewValuesArr.add(item);

                    Resources res = getResources();
                    list = findViewById(R.id.partsList);
                    adapter = new SSListAdapter(mListOwner, PartsListViewValuesArr, res, "PartsShopScreen");
                    list.setAdapter(adapter);

                }
                // Also runs when the shop has no entries; in that case no adapter is set here and
                // the list shows nothing new.
                mLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });
    }

    /**
     * Builds the text from the shared fields mPartForSale and mPartCost, so the caller must set
     * both first. SIZ is always printed; every other stat appears only if it is nonzero. For
     * example, SIZ 2, THR 5, all others 0 and a cost of 300 give the name, the type in brackets,
     * "SIZ 2", "THR 5", then " cost: 300c" and the question.
     */
    public String partsDisplayMessage() {
        String message = mPartForSale.getPartName() + "\n\n[" + mPartForSale.getType() + "]\n\n";
        message += "SIZ " + mPartForSale.getSIZ() + "\n";
        if (mPartForSale.getMLS() != 0) {
            message += "MLS " + mPartForSale.getMLS() + "\n";
        }
        if (mPartForSale.getORR() != 0) {
            message += "ORR " + mPartForSale.getORR() + "\n";
        }
        if (mPartForSale.getMPR() != 0) {
            message += "MPR " + mPartForSale.getMPR() + "\n";
        }
        if (mPartForSale.getMEC() != 0) {
            message += "MEC " + mPartForSale.getMEC() + "\n";
        }
        if (mPartForSale.getIEC() != 0) {
            message += "IEC " + mPartForSale.getIEC() + "\n";
        }
        if (mPartForSale.getFEC() != 0) {
            message += "FEC " + mPartForSale.getFEC() + "\n";
        }
        if (mPartForSale.getTHR() != 0) {
            message += "THR " + mPartForSale.getTHR() + "\n";
        }
        if (mPartForSale.getCAP() != 0) {
            message += "CAP " + mPartForSale.getCAP() + "\n";
        }
        if (mPartForSale.getSCR() != 0) {
            message += "SCR " + mPartForSale.getSCR() + "\n";
        }
        if (mPartForSale.getSCS() != 0) {
            message += "SCS " + mPartForSale.getSCS() + "\n";
        }
        if (mPartForSale.getSEC() != 0) {
            message += "SEC " + mPartForSale.getSEC() + "\n";
        }
        if (mPartForSale.getLEC() != 0) {
            message += "LEC " + mPartForSale.getLEC() + "\n";
        }
        if (mPartForSale.getCPT() != 0) {
            message += "CPT " + mPartForSale.getCPT() + "\n";
        }
        if (mPartForSale.getMXC() != 0) {
            message += "MXC " + mPartForSale.getMXC() + "\n";
        }
        if (mPartForSale.getDUR() != 0) {
            message += "DUR " + mPartForSale.getDUR() + "\n";
        }
        if (mPartForSale.getINT() != 0) {
            message += "INT " + mPartForSale.getINT() + "\n";
        }
        if (mPartForSale.getTEC() != 0) {
            message += "TEC " + mPartForSale.getTEC() + "\n";
        }
        if (mPartForSale.getDAM() != 0) {
            message += "DAM " + mPartForSale.getDAM() + "\n";
        }
        if (mPartForSale.getWEC() != 0) {
            message += "WEC " + mPartForSale.getWEC() + "\n";
        }
        message += "\n cost: " + mPartCost + "c\n\nbuy this part?";
        return message;
    }

    @Override
    public void onItemClick(int position) {
        // Taps during loading return before the sound plays and leave the current selection
        // unchanged.
        if (mLoading.getVisibility() == View.VISIBLE) {
            return;
        } else {
            playListItemSelect();
        }
        mTempValues = PartsListViewValuesArr.get(position);
        selectLayout(mBuyPart);
        // mPartForSale is taken from the tapped row, because after loading it holds only the last
        // entry read, not the one the player chose.
        mPartForSale = mTempValues.getPartForSale();
        mPartInfo.setText(mTempValues.getStringA());

    }

    @Override
    public void selectLayout(RelativeLayout layout) {
        // Hides both layouts before showing the chosen one, so exactly one of the two is visible
        // afterwards.
        mMainLayout.setVisibility(View.INVISIBLE);
        mBuyPart.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Opens the menu screen with a fade and then finishes this one, so back does not return to
        // the shop.
        Intent intent = new Intent(PartsShopScreen.this, MenuScreen.class);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(PartsShopScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    public void clickBuyConfirmButton(View view) {
        playConfirmSelect();
        // push().getKey() only creates a new unique key on the client; nothing is written until
        // the setValue call after the credit check.
        String partId = partsRef.push().getKey();
        mPart = new Part();
        mPart.setPartId(partId);
        mPart.setSIZ(mPartForSale.getSIZ());
        mPart.setMLS(mPartForSale.getMLS());
        mPart.setORR(mPartForSale.getORR());
        mPart.setMPR(mPartForSale.getMPR());
        mPart.setMEC(mPartForSale.getMEC());
        mPart.setIEC(mPartForSale.getIEC());
        mPart.setFEC(mPartForSale.getFEC());
        mPart.setTHR(mPartForSale.getTHR());
        mPart.setCAP(mPartForSale.getCAP());
        mPart.setSCR(mPartForSale.getSCR());
        mPart.setSCS(mPartForSale.getSCS());
        mPart.setSEC(mPartForSale.getSEC());
        mPart.setLEC(mPartForSale.getLEC());
        mPart.setCPT(mPartForSale.getCPT());
        mPart.setMXC(mPartForSale.getMXC());
        mPart.setDUR(mPartForSale.getDUR());
        mPart.setINT(mPartForSale.getINT());
        mPart.setTEC(mPartForSale.getTEC());
        mPart.setDamage(mPartForSale.getDamage());
        mPart.setPartName(mPartForSale.getPartName());
        mPart.setType(mPartForSale.getType());

        // The player is read fresh at confirm time, so the check uses the current stored credits,
        // not a cached value.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);
                // The price comes from the tapped row. For example, 500 credits and a price of 300
                // pass the check, and the credits later become 200. A player with 250 credits gets
                // the notice and nothing is written.
                if (mPlayer.getCredits() >= mTempValues.getIntA()) {
                    vesselRef.child(mPlayer.getCurrentShip()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            mVessel = snapshot.getValue(Vessel.class);

                            // The part, cargo, player and log records are written by four separate
                            // setValue calls, each issued without waiting for the one before.
                            partsRef.child(mPart.getPartId()).setValue(mPart);
                            mCargo = new Cargo(mPart.getPartId(), mPlayer.getPlayerId(), mPlayer.getName(),
                                    "vessel", mPlayer.getCurrentShip(), mVessel.getName(), mPart.getPartName(),
                                    mPart.getTypeNum(), 1, mPart.getSIZ());
                            // The cargo position is the vessel's coordinates joined with an
                            // underscore. For example, x 3 and y 7 give "3_7".
                            mCargo.setXY(mVessel.getX() + "_" + mVessel.getY());
                            cargoRef.child(mCargo.getId()).setValue(mCargo);

                            // The player object read above is changed and written back whole,
                            // replacing the stored player record.
                            mPlayer.setCredits(mPlayer.getCredits() - mTempValues.getIntA());
                            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

                            ssToast("purchased 1 " + mPart.getPartName());
                            mGameLogMessage = "bought 1 " + mPart.getPartName() + " for " + mTempValues.getIntA() + "c";
                            String gameLogId = gameLogsRef.push().getKey();
                            mGameLog = new GameLog(
                                    gameLogId,
                                    mPlayer.getPlayerId(),
                                    "part",
                                    mGameLogMessage,
                                    nowInTurns()
                            );

                            gameLogsRef.child(gameLogId).setValue(mGameLog);
                            // Returns to the list without reloading it; the shop entries
                            // themselves are not changed by a purchase.
                            selectLayout(mMainLayout);
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
                } else {
                    notice("not enough credits");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public void clickBuyCancelButton(View view) {
        playCancelSelect();
        // Reloads the whole list, which also switches back to the main layout through
        // selectLayout.
        setPartsShopScreen();
    }

    @Override
    public void clickCurrentShipButton(View view) {
        // Only plays the menu sound; this screen does not navigate anywhere from this button.
        playMenuSelect();
    }

}
