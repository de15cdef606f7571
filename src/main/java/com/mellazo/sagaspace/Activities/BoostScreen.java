/*
 * Lets the signed-in player spend Boost Points to add turns, in fixed steps of 100 or 500 or by as
 * much as the limits allow. onCreate resolves the user id and the views, and every resume redraws
 * the status text from a fresh read of the player. Each boost button records its choice in
 * mBoostChoice and calls boostTurns, which re-reads the player, applies updateTurnsAndBoost with
 * mTimeOffset and dispatches to boost or maxBoost. Every boost path ends by redrawing the status
 * through setBoostScreen.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

public class BoostScreen extends SSActivity {

    public TextView mTextViewX;
    public TextView mTextViewY;
    public TextView mTextViewTurns;
    public TextView mCurrentShip;
    public TextView mBoostStatus;
    public String mBoostChoice;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    private String mUserId;

    private static final String BOOST100 = "boost100";
    private static final String BOOST500 = "boost500";
    private static final String MAXBOOST = "max boost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_screen);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // A signed-in user is needed here, because every player read and write on this screen is
        // keyed by this uid.
        mUserId = mFirebaseUser.getUid();

        mTextViewX = findViewById(R.id.textViewX);
        mTextViewY = findViewById(R.id.textViewY);
        mTextViewTurns = findViewById(R.id.textViewTurns);
        mCurrentShip = findViewById(R.id.textViewCurrentShip);
        mBoostStatus = findViewById(R.id.tv_current_boost_status);
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkVersion();

        setBoostScreen();
    }

    /**
     * Makes a single read of the player record and shows it as three paragraphs: available boost,
     * points and turns.
     */
    public void setBoostScreen(){
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                String boostStatus = "Boost available: " + mPlayer.getBoost();
                boostStatus += "\n\nBoost Points: " + mPlayer.getPoints();
                boostStatus += "\n\nTurns: " + mPlayer.getTurns();
                mBoostStatus.setText(boostStatus);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void clickHelpButton(View v) {
        playMenuSelect();
        // The help page address is stored in the database under helpLinksRef/BoostScreen, and it
        // is opened with a view intent once the read returns.
        helpLinksRef.child("BoostScreen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Uri uri = Uri.parse(dataSnapshot.getValue(String.class));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void clickGetPointsButton(View v) {

    }

    /**
     * The three boost buttons differ only in the choice they record; boostTurns reads that choice
     * later, inside its callback.
     */
    public void clickBoost100Button(View v) {
        playConfirmSelect();
        mBoostChoice = BOOST100;
        boostTurns();
    }

    public void clickBoost500Button(View v) {
        playConfirmSelect();
        mBoostChoice = BOOST500;
        boostTurns();
    }

    public void clickMaxBoostButton(View v) {
        playConfirmSelect();
        mBoostChoice = MAXBOOST;
        boostTurns();
    }

    public void boostTurns(){
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                // updateTurnsAndBoost is applied with mTimeOffset before any check, so boost and
                // maxBoost work with the values it produces.
                mPlayer.updateTurnsAndBoost(mTimeOffset);

                if(mBoostChoice.equals(BOOST100)){
                    boost(100);
                } else if(mBoostChoice.equals(BOOST500)){
                    boost(500);
                } else if(mBoostChoice.equals(MAXBOOST)){
                    maxBoost();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Refuses the boost when points or available boost are below amount, or when a fixed step
     * would push turns past Player.TURNS_MAX; a max boost skips the cap test. For example, with
     * 4950 turns a 100 boost is refused because 5050 is over the cap.
     */
    public void boost(int amount){
        if(mPlayer.getPoints() < amount){
            notice("not enough Boost Points");
            setBoostScreen();
            return;
        }
        if(mPlayer.getBoost() < amount){
            notice("not enough Boost available");
            setBoostScreen();
            return;
        }
        // 5000 is the turn cap; a max boost is already sized to fit under it
        if(mPlayer.getTurns() + amount > Player.TURNS_MAX && !mBoostChoice.equals(MAXBOOST)){
            notice("too many turns to boost " + amount);
            setBoostScreen();
            return;
        }

        // On success the same amount is taken from both points and available boost, turns rise
        // through updateTurns, and the whole player object is written back.
        mPlayer.setPoints(mPlayer.getPoints() - amount);
        mPlayer.updateTurns(amount);
        mPlayer.setBoost(mPlayer.getBoost() - amount);
        playerRef.child(mUserId).setValue(mPlayer);

        ssToast("boosted " + amount + " turns!");
        setBoostScreen();
    }

    public void maxBoost(){
        // Boost by the smallest of: room left under the cap, points, available boost
        int amount = Player.TURNS_MAX - mPlayer.getTurns();
        // Example: with 4700 turns the room is 300; with points 200 and boost 250 the amount
        // becomes 200, but with points 400 and boost 350 neither test holds and it stays 300.
        if(amount >= mPlayer.getPoints() || amount >= mPlayer.getBoost()){
            if(mPlayer.getPoints() <= amount && mPlayer.getPoints() <= mPlayer.getBoost()){
                amount= mPlayer.getPoints();
            } else if(mPlayer.getBoost() <= amount && mPlayer.getBoost() <= mPlayer.getPoints()){
                amount = mPlayer.getBoost();
            } else {
                amount = 0;
            }
        }
        // Zero or negative room, or zero points or boost, stops here with a notice instead of
        // reaching boost.
        if(amount <= 0){
            notice("no turns to boost");
            setBoostScreen();
            return;
        }

        // boost still checks points and available boost against this amount, but it skips the cap
        // test because mBoostChoice is MAXBOOST.
        boost(amount);
    }
}
