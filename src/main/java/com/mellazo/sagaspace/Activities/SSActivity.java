package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.BuildConfig;
import com.mellazo.sagaspace.Classes.BackgroundSoundService;
import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.BaseStats;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Module;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.SSFunctions;
import com.mellazo.sagaspace.Classes.Tutorials.Tutorial;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Base of every screen: the signed-in player and vessel, the database references, the shared list
 * layout (list, text, quantity, build and attack panels), messages, sounds, tutorials and the dice
 * and distance helpers. The helpers work on a bare new SSActivity() as well.
 */
public class SSActivity extends android.app.Activity {

    public static final int UP = 1, DOWN = -1;

    private static final String AD_UNIT_ID = "rewarded_turns";
    private static final int PICK_IMAGE = 1;
    private static final long MAX_IMAGE_BYTES = 1024 * 1024;

    // One turn every 20 seconds; the references and dice are SSFunctions', made once
    private static SSFunctions sFunctions;

    String mUserId;
    long mTimeOffset;
    int mLoadingStack = 0;
    int mCurrentLayout;

    Player mPlayer, mSeller;
    Vessel mVessel, mSelectedVessel;
    Cargo mCargo = new Cargo();
    Base mBase;
    BaseStats mBaseStats;
    Module mModule;
    Part mPart;
    GameLog mGameLog;
    String mGameLogMessage;
    String mVesselId, mBaseId, mBaseName, mImageDestination;
    int mQty, mTurnsCost;

    DatabaseReference vesselRef, playerRef, cargoRef, gameLogsRef, basesRef, baseStatsRef, partsListRef,
            partsRef, factionsRef, factionMembersRef, factionInvitesRef, permissionsRef, cosmicBodiesRef,
            meteoroidsRef, meteorScanRef, buyRef, variablesRef, gameMessagesRef, modulesRef, modulesListRef,
            resourceDemandsRef, helpLinksRef, playerDescriptionRef, partsShopRef, designsRef, megaMeteorsRef,
            tutorialsRef, vesselMarketRef, playerIconsRef, orbitingVesselsCheckRef;
    StorageReference storageReference;

    // The shared layout; screens with a layout of their own replace it
    TextView mTvScreenTitle, mTvTurns, mTvCurrentVessel, mTvListText, mTvLeftHeader, mTvRightHeader,
            mTvHeaderText, mTvTextMessage, mTvLeft, mTvRight, mTvQuantityHead, mTvQuantity, mTvBuild,
            mTvTargetVessel;
    Spinner mSpinner;
    ImageView mLoadingIcon, mIvTextImage, mQuantityImage, mIvBuild;
    RelativeLayout mListLayout, mTextLayout, mQuantityLayout, mBuildLayout, mAttackLayout;
    ListView mList;
    EditText mEtQuantity;
    /**
     * This screen, handed to the list adapters so row taps reach its onItemClick. Inside an
     * anonymous listener "this" is the listener instead.
     */
    SSActivity mListOwner;
    ListAdapter mAdapter;
    ArrayList<ListModel> mListViewValuesArr = new ArrayList<>();

    // Queued in display order; each tap anywhere shows the next one
    ArrayDeque<Tutorial> mTutStack = new ArrayDeque<>();
    private Tutorial mShownTut;

    private static SSFunctions functions() {
        if (sFunctions == null) {
            sFunctions = new SSFunctions();
        }
        return sFunctions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mListOwner = this;

        SSFunctions f = functions();
        vesselRef = f.getVesselRef();
        playerRef = f.getPlayerRef();
        cargoRef = f.getCargoRef();
        gameLogsRef = f.getGameLogsRef();
        basesRef = f.getBasesRef();
        baseStatsRef = f.getBaseStatsRef();
        partsListRef = f.getPartsListRef();
        partsRef = f.getPartsRef();
        factionsRef = f.getFactionsRef();
        factionMembersRef = f.getFactionMembersRef();
        factionInvitesRef = f.getFactionInvitesRef();
        permissionsRef = f.getPermissionsRef();
        cosmicBodiesRef = f.getCosmicBodiesRef();
        meteoroidsRef = f.getMeteoroidsRef();
        meteorScanRef = f.getMeteorScanRef();
        buyRef = f.getBuyRef();
        variablesRef = f.getVariablesRef();
        gameMessagesRef = f.getGameMessagesRef();
        modulesRef = f.getModulesRef();
        modulesListRef = f.getModulesListRef();
        resourceDemandsRef = f.getResourceDemandsRef();
        helpLinksRef = f.getHelpLinksRef();
        playerDescriptionRef = f.getPlayerDescriptionRef();
        partsShopRef = f.getPartsShopRef();
        designsRef = f.getRootRef().child("designs");
        megaMeteorsRef = f.getRootRef().child("mega_meteors");
        tutorialsRef = f.getRootRef().child("tutorials");
        vesselMarketRef = f.getMarketRef().child("vessels_for_sale");
        playerIconsRef = f.getRootRef().child("player_icons");
        orbitingVesselsCheckRef = variablesRef.child("orbiting_vessels_check");
        storageReference = FirebaseStorage.getInstance().getReference();

        setContentView(R.layout.ss_activity);
        // Of the screens on this layout only AttackScreen has help (its link); the others offer none
        findViewById(R.id.btn_help).setVisibility(this instanceof AttackScreen ? View.VISIBLE : View.INVISIBLE);
        startService(new Intent(this, BackgroundSoundService.class));

        // Screens that never load the player themselves still read it
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (mPlayer == null) {
                    mPlayer = dataSnapshot.getValue(Player.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mTvScreenTitle = findViewById(R.id.tv_screen_title);
        mTvTurns = findViewById(R.id.textViewTurns);
        mTvCurrentVessel = findViewById(R.id.textViewCurrentShip);
        mSpinner = findViewById(R.id.sp_layout_select);
        mLoadingIcon = findViewById(R.id.iv_loading);
        mListLayout = findViewById(R.id.rl_list_layout);
        mTvListText = findViewById(R.id.tv_list_text);
        mTvLeftHeader = findViewById(R.id.tv_left_header);
        mTvRightHeader = findViewById(R.id.tv_right_header);
        mList = findViewById(R.id.lv_list);
        mTextLayout = findViewById(R.id.rl_text_layout);
        mIvTextImage = findViewById(R.id.iv_text_image);
        mTvHeaderText = findViewById(R.id.tv_header_text);
        mTvTextMessage = findViewById(R.id.tv_text_message);
        mTvLeft = findViewById(R.id.tv_left);
        mTvRight = findViewById(R.id.tv_right);
        mQuantityLayout = findViewById(R.id.rl_quantity_layout);
        mTvQuantityHead = findViewById(R.id.tv_quantity_head);
        mQuantityImage = findViewById(R.id.iv_quantity_image);
        mTvQuantity = findViewById(R.id.tv_quantity);
        mEtQuantity = findViewById(R.id.et_quantity);
        mBuildLayout = findViewById(R.id.rl_build_layout);
        mIvBuild = findViewById(R.id.iv_build);
        mTvBuild = findViewById(R.id.tv_build);
        mAttackLayout = findViewById(R.id.rl_attack_layout);
        mTvTargetVessel = findViewById(R.id.tv_target_vessel);
    }

    // ---- messages ----

    public void notice(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void ssToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void ssLog(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public void ssDebug(String message) {
        Log.d(getClass().getSimpleName(), message);
        if (BuildConfig.DEBUG) {
            ssToast(message);
        }
    }

    public void checkVersion() {
        functions().checkGameVersion(this);
    }

    // ---- sounds: the platform's own effects ----

    private void playEffect(int effect) {
        AudioManager audioManager = getSystemService(AudioManager.class);
        if (audioManager != null) {
            audioManager.playSoundEffect(effect);
        }
    }

    public void playMenuSelect() {
        playEffect(AudioManager.FX_KEY_CLICK);
    }

    public void playConfirmSelect() {
        playEffect(AudioManager.FX_KEYPRESS_RETURN);
    }

    public void playCancelSelect() {
        playEffect(AudioManager.FX_KEYPRESS_DELETE);
    }

    public void playListItemSelect() {
        playEffect(AudioManager.FX_KEYPRESS_STANDARD);
    }

    public void playMoveSelect() {
        playEffect(AudioManager.FX_FOCUS_NAVIGATION_UP);
    }

    public void playHexSelect() {
        playEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
    }

    // ---- tutorials ----

    public void addTut(Tutorial tutorial) {
        mTutStack.add(tutorial);
    }

    /**
     * Clears the tutorial on show and shows the next queued one; when none is left the screen
     * records the tutorial as seen.
     */
    public void displayTuts() {
        if (mShownTut != null) {
            mShownTut.clear();
        }
        mShownTut = mTutStack.poll();
        if (mShownTut != null) {
            mShownTut.show();
        } else {
            setTutorialInDatabase();
        }
    }

    public void setTutorialInDatabase() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mShownTut == null) {
            return super.dispatchTouchEvent(event);
        }
        // A tutorial is on show: a tap anywhere steps it on
        if (event.getAction() == MotionEvent.ACTION_UP) {
            displayTuts();
        }
        return true;
    }

    // ---- time, dice and distance ----

    public long nowInTurns() {
        return functions().now() + mTimeOffset / 20000L;
    }

    public String timeElapsed(long otherTime) {
        return functions().timeElapsed(otherTime);
    }

    public int randomNumber(int max) {
        return functions().randomNumber(max);
    }

    public int randomNumber(int min, int max) {
        return functions().randomNumber(min, max);
    }

    public int openRnd(int min, int max) {
        return functions().openRnd(min, max);
    }

    public int rnd(int min, int max) {
        return functions().rnd(min, max);
    }

    public int randomizer(int baseNumber, int factor) {
        return functions().randomizer(baseNumber, factor);
    }

    /**
     * Hexes between two points dx and dy apart: moving along x and y together costs one step, so
     * the larger delta counts when they share a sign and the sum when they don't.
     */
    public int getDistance(int dx, int dy) {
        if (Integer.signum(dx) * Integer.signum(dy) >= 0) {
            return Math.max(Math.abs(dx), Math.abs(dy));
        }
        return Math.abs(dx) + Math.abs(dy);
    }

    /**
     * A y that puts (x, y) distance hexes from the origin, on either side of the ring; |x| must not
     * exceed distance.
     */
    public int getYforDistance(int x, int distance) {
        if (randomNumber(2) == 1) {
            return x < 0 ? -distance : distance;
        }
        return x < 0 ? distance + x : x - distance;
    }

    // ---- loading and panels ----

    public void setLoading(int change) {
        mLoadingStack += change;
        if (mLoadingIcon != null) {
            mLoadingIcon.setVisibility(mLoadingStack > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void selectLayout(RelativeLayout layout) {
        for (View panel : new View[]{mListLayout, mTextLayout, mQuantityLayout, mBuildLayout, mAttackLayout}) {
            if (panel != null) {
                panel.setVisibility(View.INVISIBLE);
            }
        }
        layout.setVisibility(View.VISIBLE);
    }

    public void hideTextLayoutButtons() {
        mTvLeft.setVisibility(View.INVISIBLE);
        mTvRight.setVisibility(View.INVISIBLE);
    }

    public void showTextLayoutButtons() {
        mTvLeft.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.VISIBLE);
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = getSystemService(InputMethodManager.class);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onItemClick(int position) {
    }

    // ---- navigation ----

    /** Opens the screen with a fade; this one finishes unless it stays below, as help does. */
    protected void openScreen(Intent intent, boolean finish) {
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in,
                android.R.anim.fade_out).toBundle());
        if (finish) {
            finish();
        }
    }

    public void clickNavButton(View view) {
        playMenuSelect();
        openScreen(new Intent(this, NavScreen.class), true);
    }

    public void clickMenuButton(View view) {
        playMenuSelect();
        openScreen(new Intent(this, MenuScreen.class), true);
    }

    public void clickCurrentShipButton(View view) {
        playMenuSelect();
        openScreen(new Intent(this, CurrentShipScreen.class).putExtra("backTo", getClass().getSimpleName()), true);
    }

    public void clickHelpButton(View view) {
        clickHelpPagesButton(view);
    }

    /** Opens the help pages of this screen: their mode is its name, e.g. "Nav" for NavScreen. */
    public void clickHelpPagesButton(View view) {
        playMenuSelect();
        openScreen(new Intent(this, HelpScreen.class).putExtra("mode", getClass().getSimpleName().replace("Screen", "")), false);
    }

    public void clickBtnConfirm(View view) {
    }

    public void clickBtnCancel(View view) {
        hideSoftKeyboard(mEtQuantity);
    }

    // ---- rewarded ads ----

    /**
     * Loads and shows a rewarded ad; a watched ad credits the player's ad reward in turns and
     * starts the 15-turn wait before the next offer, then the screen reads the player again.
     */
    public void loadRewardedAdObject() {
        RewardedAd.load(this, AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                rewardedAd.show(SSActivity.this, rewardItem -> {
                    mPlayer.updateTurns(mPlayer.gtAdReward());
                    mPlayer.setAdTimeCheck(nowInTurns());
                    playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
                    onResume();
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                notice("no ad available right now");
            }
        });
    }

    // ---- images ----

    /** Opens the platform's image picker; the picked image is uploaded to mImageDestination. */
    public void chooseImage() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                image.write(buffer, 0, n);
            }
            storageReference.child(mImageDestination).putBytes(image.toByteArray())
                    .addOnSuccessListener(result -> imageUploadSuccess());
        } catch (IOException e) {
            notice("the image could not be read");
        }
    }

    public void imageUploadSuccess() {
    }

    /** Shows the stored image at path in the view once it has arrived; a missing one changes nothing. */
    public void retrieveImage(String path, final ImageView imageView) {
        storageReference.child(path).getBytes(MAX_IMAGE_BYTES).addOnSuccessListener(bytes ->
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    // ---- player, vessel and base data ----

    /**
     * Reads the signed-in player, then the vessel the screen names in mVesselId or else the
     * player's current ship, and shows turns and energy in the header.
     */
    public void loadPlayerAndVesselData() {
        setLoading(UP);
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                String vesselId = mVesselId != null ? mVesselId : mPlayer.getCurrentShip();
                vesselRef.child(vesselId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mVessel = dataSnapshot.getValue(Vessel.class);
                        if (mTvTurns != null) {
                            mTvTurns.setText("Turns: " + mPlayer.getTurns());
                        }
                        if (mTvCurrentVessel != null && mVessel != null) {
                            mTvCurrentVessel.setText(mVessel.getName() + "\nEnergy: " + mVessel.getEnergy());
                        }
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

    /**
     * Reads the base into mBase and its stats into mBaseStats; an admin base, or one without a
     * stats record, gets the admin stats.
     */
    public void getBaseStats(final String baseId) {
        setLoading(UP);
        basesRef.child(baseId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mBase = dataSnapshot.getValue(Base.class);
                if (mBase != null && mBase.getBaseServices() == -1) {
                    mBaseStats = new BaseStats().setAdminBaseStats();
                    setLoading(DOWN);
                    return;
                }
                baseStatsRef.child(baseId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        mBaseStats = dataSnapshot.getValue(BaseStats.class);
                        if (mBaseStats == null) {
                            mBaseStats = new BaseStats().setAdminBaseStats();
                        }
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

    /**
     * Moves every cargo record carried by the vessel to the vessel's hex.
     */
    public void updateCargoLocation(final Vessel vessel) {
        cargoRef.orderByChild("vesselId").equalTo(vessel.getID())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            Cargo cargo = snap.getValue(Cargo.class);
                            cargo.setXY(vessel.getXY());
                            cargoRef.child(cargo.getId()).setValue(cargo);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    // ---- drawables ----

    /**
     * The drawable name for a cargo, part, module or material type: a piece name such as "CM-3.1"
     * by its code, anything else with its spaces as underscores ("rion ore" gives rion_ore).
     */
    public String getImageName(String type) {
        if (type == null) {
            return "";
        }
        if (type.length() > 2 && type.charAt(2) == '-') {
            switch (type.substring(0, 2)) {
                case "CM": return "command_module";
                case "RC": return "reactor";
                case "TH": return "thruster";
                case "PC": return "power_cell";
                case "ML": return "mining_laser";
                case "TB": return "tractor_beam";
                case "CH": return "cargo_hold";
                case "WP": return "weapon";
                case "HD": return "hyperdrive";
                case "SC": return "scanner";
                case "CR": return "control_room";
                case "WH": return "warehouse";
                case "RF": return "refinery";
                case "MF": return "manufactory";
                case "RK": return "repair_kit";
            }
        }
        return type.toLowerCase().replace(' ', '_');
    }

    public String getImageName(int typeNum) {
        return getImageName(new Cargo().getTypeString(typeNum));
    }
}
