/*
 * Shows a list that a spinner switches between recently active players and cosmic bodies, with
 * each body's distance from the player's current ship. Each list is rebuilt from database reads
 * into SearchListViewArr and handed to a new SSListAdapter. mCurrentTab records which list is
 * shown, so onItemClick knows whether to open a player view or a cosmic-body info screen. The
 * planet list first loads the player and then that player's current vessel, because distances are
 * measured from the vessel. Item clicks are ignored while the loading counter is above zero.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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
import com.mellazo.sagaspace.Classes.CosmicBody;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class SearchScreen extends SSActivity {

    /**
     * The backing list for the adapter; its positions are the positions onItemClick receives.
     */
    public ArrayList<ListModel> SearchListViewArr = new ArrayList<ListModel>();

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;

    public String mUserId;
    public Spinner mSpinner;

    ListView list;
    RelativeLayout mSearchMain;
    SSListAdapter adapter;
    private static final String PLAYERS_TAB = "players_tab";
    private static final String PLANETS_TAB = "planets_tab";

    String mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_screen);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // A signed-in user is required, because getUid is called on the result of getCurrentUser.
        mUserId = mFirebaseUser.getUid();

        mSearchMain = findViewById(R.id.rl_search_main);

        list = findViewById(R.id.lv_list);

    }

    @Override
    protected void onResume() {
        super.onResume();

        checkVersion();
        // Fills mPlayer, whose current ship the planet-tab click passes on.
        getPlayerInfo();
        // Setting the adapter makes the spinner report its initial selection, which loads the
        // first list.
        setSpinner();
    }


    public void setSpinner() {
        mSpinner = findViewById(R.id.sp_layout_select);
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.search_spinner, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 shows players and 1 shows planets; any other position falls back to
                // players.
                if(position == 0){
                    setScreenForPlayerList();
                }else if(position==1){
                    setScreenForPlanetList();
                }else{
                    setScreenForPlayerList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    public void getPlayerInfo() {
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    public void setScreenForPlayerList() {
        selectLayout(mSearchMain);
        setLoading(UP);
        mCurrentTab = PLAYERS_TAB;

        SearchListViewArr.clear();
        // Ordering by lastTimeCheck up to now and keeping the last 15 gives the 15 most recently
        // active players whose check time is not in the future.
        Query playerKeysQuery = playerRef.orderByChild("lastTimeCheck").endAt( nowInTurns() ).limitToLast(15);
        playerKeysQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    Player player = item.getValue(Player.class);
                    ListModel m = new ListModel();
                    m.setId(player.getPlayerId());
                    m.setLine1(player.getName());
                    // A missing status is treated as a new player; this changes only the local
                    // copy and is not written back.
                    if ( player.getStatus() == null ) {
                        player.setStatus("new player");
                    }
                    // Players whose status is "new player" or "near vet" get the new-player tag.
                    // Other players get a faction line only when a faction id is present and is
                    // not "NF"; otherwise their second line stays unset.
                    if ( player.getStatus().equals("new player") || player.getStatus().equals("near vet") ) {
                        m.setLine2("* NEW PLAYER *");
                    } else {
                        if ( player.getFactionId() != null ) {
                            if (!player.getFactionId().equals("NF")) {
                                m.setLine2(player.getFactionTitle() + " of " + player.getFactionName());
                            }
                        }
                    }
                    // Inserting at index 0 reverses the query's ascending order; for example,
                    // A(10), B(20), C(30) are listed as C, B, A, most recent first.
                    SearchListViewArr.add( 0, m);

                }
                Resources res = getResources();
                // A new adapter is built on every load instead of refreshing the old one.
                adapter = new SSListAdapter(mListOwner, SearchListViewArr, res, "SearchScreen");
                list.setAdapter(adapter);
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    public void setScreenForPlanetList() {
        selectLayout(mSearchMain);
        setLoading(UP);
        mCurrentTab = PLANETS_TAB;
        // cosmicBodyList is local, so every call starts with an empty set of bodies.
        SearchListViewArr.clear();
        final ArrayList<CosmicBody> cosmicBodyList = new ArrayList<>();

        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                mPlayer = dataSnapshot.getValue(Player.class);
                // The current ship is read so that mVessel holds the reference position for the
                // distances.
                vesselRef.child(mPlayer.getCurrentShip()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        mVessel = dataSnapshot.getValue(Vessel.class);
                        // Ordering by name keeps the bodies alphabetical inside each type group
                        // built below.
                        cosmicBodiesRef.orderByChild("name").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                for (DataSnapshot item : dataSnapshot.getChildren()) {
                                    CosmicBody body = item.getValue(CosmicBody.class);
                                    // The body with id "caravan" is left out of the list.
                                    if (!body.getID().equals("caravan")) {
                                        cosmicBodyList.add(body);
                                    }
                                }

                                // list bodies grouped by type: 0, then 1 and 2, then 4, then 3
                                for ( CosmicBody body : cosmicBodyList ) {
                                    // Each pass scans the same name-ordered list, so name order
                                    // holds within each group; a body whose type matches none of
                                    // the passes is not listed.
                                    if ( body.getType() == CosmicBody.STAR ) {
                                        addCosmicBodyToList( body );
                                    }
                                }

                                for ( CosmicBody body : cosmicBodyList ) {
                                    if ( body.getType() == CosmicBody.TERRESTRIAL_PLANET || body.getType() == CosmicBody.GAS_GIANT) {
                                        addCosmicBodyToList( body );
                                    }
                                }

                                for ( CosmicBody body : cosmicBodyList ) {
                                    if ( body.getType() == CosmicBody.MOON ) {
                                        addCosmicBodyToList( body );
                                    }
                                }

                                for ( CosmicBody body : cosmicBodyList ) {
                                    if ( body.getType() == CosmicBody.ASTEROID ) {
                                        addCosmicBodyToList( body );
                                    }
                                }

                                Resources res = getResources();
                                adapter = new SSListAdapter( mListOwner, SearchListViewArr, res, "SearchScreen" );
                                list.setAdapter(adapter);
                                setLoading(DOWN);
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

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    private void addCosmicBodyToList(CosmicBody body) {
        ListModel m = new ListModel();
        // The body id serves both as the icon key and as the id passed on when the item is
        // clicked.
        m.setIcon1(body.getID());
        m.setId(body.getID());
        m.setLine1(body.getName());

        // Distance is taken from the offsets to the vessel; for example, a body at (5,7) and a
        // vessel at (2,3) pass (3,4).
        int dist = getDistance((body.getX() - mVessel.getX()),(body.getY() - mVessel.getY()));
        // This builds a second line such as "(5,7) dist: 5" from the body's coordinates and the
        // computed distance.
        m.setLine2("(" + body.getX() + "," + body.getY() + ") " + "dist: " + dist );

        SearchListViewArr.add(m);
    }

    @Override
    public void onItemClick(int position) {
        // Clicks are ignored during loading, so SearchListViewArr is not read while it is being
        // rebuilt.
        if ( mLoadingStack > 0 ) {
            return;
        }

        playListItemSelect();
        ListModel item = SearchListViewArr.get(position);
        // The tab recorded by the last list load decides which screen opens.
        if  (mCurrentTab.equals(PLAYERS_TAB)) {
            Intent intent = new Intent(SearchScreen.this, PlayerViewScreen.class);
            intent.putExtra("id",item.getId());
            intent.putExtra("player_name",item.getLine1());
            intent.putExtra("prev_activity","SearchScreen");
            startActivity(intent,ActivityOptionsCompat.makeCustomAnimation(this,android.R.anim.fade_in,android.R.anim.fade_out).toBundle());
            finish();
        } else if  (mCurrentTab.equals(PLANETS_TAB)) {
            Intent intent = new Intent(SearchScreen.this, CosmicBodyInfoScreen.class);
            // The current ship comes from mPlayer, which was loaded by getPlayerInfo or by the
            // planet list read; name and location are passed as empty strings.
            intent.putExtra("vesselId",mPlayer.getCurrentShip());
            intent.putExtra("vesselName","");
            intent.putExtra("cb_id",item.getId());
            intent.putExtra("vessel_location","");
            startActivity(intent,ActivityOptionsCompat.makeCustomAnimation(this,android.R.anim.fade_in,android.R.anim.fade_out).toBundle());
            finish();
        }
    }

    @Override
    public void selectLayout(RelativeLayout layout) {
        // Hides mSearchMain first and then shows the requested layout, so passing mSearchMain
        // itself leaves it visible.
        mSearchMain.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void clickHelpButton(View v) {
        playMenuSelect();
        // The help URL is stored in the database under the "SearchScreen" key and is opened with
        // an ACTION_VIEW intent.
        helpLinksRef.child("SearchScreen").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String link = dataSnapshot.getValue(String.class);
                Uri helpUri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                startActivity(intent);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always leads to MenuScreen, and this screen is finished.
        Intent intent = new Intent(SearchScreen.this, MenuScreen.class);
        startActivity(intent);
        finish();
    }

}
