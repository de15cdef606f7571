/*
 * Shows one faction's name, leader, description, icon and member list, read from the Firebase
 * Realtime Database using the id passed in the launching intent. Each resume reloads everything:
 * the faction node is read once, then its members are read in "position" order and turned into
 * list rows for SSListAdapter, and a separate read fills in the icon. Tapping a member row opens
 * PlayerViewScreen for that member and closes this screen. The loading indicator, database
 * references and helpers such as notice and retrieveImage are inherited from SSActivity.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Faction;
import com.mellazo.sagaspace.Classes.Member;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class FactionViewScreen extends SSActivity {

    /**
     * Reused for each child while the member rows are built; after a load it holds the last member
     * read.
     */
    Member mMember;
    public Faction mFaction;
    TextView mTvFactionName;
    TextView mTvFactionLeaderName;
    TextView mTvFactionDescription;
    TextView mTvFactionMembersList;
    RelativeLayout mFactionDescription;
    RelativeLayout mFactionInfo;
    ImageView mFactionIcon;

    /**
     * Rows backing the member ListView; the positions passed to onItemClick index into this list,
     * so its order must match the adapter's.
     */
    public ArrayList<ListModel> FactionMemberListViewArr = new ArrayList<>();
    public ImageView mLoading;

    SSListAdapter adapter;
    ListView list;

    /**
     * Key of the faction node under factionsRef; it is set once in onCreate and used by every
     * reload.
     */
    String mViewFactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_view_screen);

        mLoading = findViewById(R.id.iv_loading);
        mFactionDescription = findViewById(R.id.rl_set_faction_description);
        mTvFactionName = findViewById(R.id.tv_faction_name);
        mFactionInfo = findViewById(R.id.rl_faction_info);
        mTvFactionLeaderName = findViewById(R.id.tv_faction_leader_name);
        mTvFactionDescription = findViewById(R.id.tv_faction_description);
        mTvFactionMembersList = findViewById(R.id.tv_faction_members_list);
        mFactionIcon  = findViewById(R.id.faction_icon);

        //get faction id from intent
        mViewFactionId = getIntent().getStringExtra("factionId");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen fetches the faction and its
        // members again rather than keeping the old rows.
        checkVersion();
        setFactionViewScreen();
    }

    public void setFactionViewScreen() {
        selectLayout(mFactionInfo);
        // Cleared first because each load appends rows; without this a second resume would list
        // every member twice.
        this.FactionMemberListViewArr.clear();
        // Paired with setLoading(DOWN) once the member list is attached; onItemClick ignores taps
        // while the loading view is visible.
        setLoading(UP);

        factionsRef.child(mViewFactionId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The member query below needs mFaction, so it only starts inside this callback.
                mFaction = snapshot.getValue(Faction.class);
                getFactionIcon();
                mTvFactionName.setText(mFaction.getFactionName());
                mTvFactionLeaderName.setText("Leader: " + mFaction.getFactionLeaderName());
                // A missing description still shows the header, with "..." in place of the text.
                mTvFactionDescription.setText(mFaction.getDescription() == null ? "---description---\n..." : "---description---\n" + mFaction.getDescription());

                // Children arrive sorted by their "position" value and the loop keeps that order,
                // so row 0 is the lowest position.
                factionMembersRef.child(mFaction.getFactionId()).orderByChild("position").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        ListModel listModel;

                        // Each child becomes one row, with the name on the first line, the title
                        // on the second and the member id kept for the click handler.
                        for (DataSnapshot snap : snapshot.getChildren()) {
                            mMember = snap.getValue(Member.class);
                            listModel = new ListModel();
                            listModel.setLine1(mMember.getMemberName());
                            listModel.setLine2(mMember.getTitle());
                            listModel.setId(mMember.getMemberId());
                            FactionMemberListViewArr.add(listModel);
                        }

                        Resources res = getResources();
                        // The list is looked up and the adapter attached only after all rows are
                        // added.
                        list = findViewById(R.id.lv_faction_members_list);
                        //send member list to ListAdapter
                        adapter = new SSListAdapter(mListOwner, FactionMemberListViewArr, res, "FactionViewScreen");
                        list.setAdapter(adapter);
                        setLoading(DOWN);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // The loader is hidden on failure as well, because otherwise onItemClick
                        // would keep ignoring taps.
                        setLoading(DOWN);
                        notice(error.getMessage());
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                setLoading(DOWN);
                notice(error.getMessage());
            }
        });
    }

    //listener for click in member list
    @Override
    public void onItemClick(int position) {
        if (mLoading.getVisibility() == View.VISIBLE)
            return;
        playListItemSelect();
        // position is the tapped row's index, so it reads the same entry the adapter drew from
        // FactionMemberListViewArr.
        ListModel item = FactionMemberListViewArr.get(position);

        Intent intent = new Intent(this, PlayerViewScreen.class);
        // PlayerViewScreen receives the member id and the displayed name under these keys.
        intent.putExtra("id", item.getId());
        intent.putExtra("player_name", item.getLine1());
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());

        // Closes this screen, so going back from the player screen does not return here.
        finish();
    }

    @Override
    public void selectLayout(RelativeLayout layout) {
        // Only mFactionInfo is hidden here; the layout passed in is then made visible, so passing
        // mFactionInfo simply shows it.
        mFactionInfo.setVisibility(View.INVISIBLE);

        layout.setVisibility(View.VISIBLE);
    }

    private void getFactionIcon() {
        // Reads the faction node again by the loaded faction's id, separately from the main load;
        // a cancelled read leaves the icon unchanged.
        factionsRef.child(mFaction.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Faction faction = snapshot.getValue(Faction.class);
                if (faction.getFactionIconString() != null) {
                    // The stored icon string is prefixed with "images/" to form the path that
                    // retrieveImage loads into mFactionIcon; a null string falls back to the
                    // no_image drawable.
                    retrieveImage("images/" + faction.getFactionIconString(), mFactionIcon);
                } else {
                    mFactionIcon.setImageResource(R.drawable.no_image);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
