/*
 * Shows the signed-in player's faction and lets them create one, edit its description, information
 * and icon, manage members' permissions, titles and ranks, or leave it. onResume reads the player
 * record, then shows either the no-faction panel or, through setFactionScreen, the faction's
 * details and member list. Each panel is a RelativeLayout, and selectLayout makes exactly one of
 * them visible. The manage buttons set mMode, which decides what a tap on the member list does in
 * onItemClick. The list models, the loaded player, faction, member and permissions objects are
 * shared fields that the asynchronous Firebase callbacks overwrite, so what a method sees depends
 * on which panel was opened last.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Faction;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Member;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class FactionScreen extends SSActivity {

    private FirebaseAuth mFirebaseAuth;
    private FirebaseUser mFirebaseUser;
    /**
     * Read once in onCreate and used only for the first player lookup; later code identifies the
     * player through mPlayer.getPlayerId().
     */
    private String mUserID;

    /**
     * mNewFactionName keeps the name checked by clickBtnNewFactionNameEnter until the confirm
     * button uses it. mMode is "" on the info panel and "permissions", "titles" or "positions"
     * after a manage button, and it selects the action in onItemClick.
     */
    String mNewFactionName, mMode;

    SSListAdapter adapter;
    ListView list;

    RelativeLayout
            mPlayerHasNoFactionLayout, mCreateNewFactionLayout, mCreateFactionConfirmation,
            mFactionInfo, mManageFaction, mFactionDescription, mSetFactionInfo, mLeaveFaction,
            mSetPermissions, mPermissionsForMember, mTitleEntry, mPositionLayout;

    EditText mEtNewFactionNameEntry, mEtFactionDescription, mEtPositionEntry, mEtFactionInfo;

    TextView mTvCreateFactionConfirmation, mEtTitleEntry,
            mTvFactionName, mTvFactionLeaderName, mTvFactionDescription, mTvFactionMembersList,
            mTvTitleEntry, mTvFactionInfo, mTvPositionEntry;

    public Player mPlayer;
    public Faction mFaction;
    /**
     * One list backs three different ListViews: the faction members, the members eligible for a
     * management action, and the six permission rows of one member. onItemClick indexes into it by
     * tap position, so every builder clears it first and its contents must match the panel on
     * screen.
     */
    public ArrayList<ListModel> FactionMemberListViewArr = new ArrayList<ListModel>();
    public ImageView mLoading;
    Vessel mVessel;
    /**
     * Holds the player's own member record after setFactionScreen, but setTitleLayout and
     * setPositionLayout replace it with the selected member. Code that reads it as "self" relies
     * on setFactionScreen having reloaded it since.
     */
    Member mMember;
    /**
     * Permissions of the member being edited on the per-member panel; the toggles in onItemClick
     * change it and write it back whole.
     */
    Permissions mPermissions;
    GameLog mGameLog;
    int mLoadingStack = 0;
    /**
     * The editor's own rank, saved in setPositionLayout before mMember is replaced by the target,
     * and used as the lower bound in clickBtnPositionEnter.
     */
    int mOwnPosition;

    ImageView mFactionIcon;
    /**
     * Storage key for a new faction icon; set before the image chooser opens and written to the
     * faction once the upload succeeds.
     */
    public String mIconString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they would all
        // return null.
        setContentView(R.layout.faction_screen);

        mLoading = findViewById(R.id.iv_loading);

        mPlayerHasNoFactionLayout = findViewById(R.id.rl_player_has_no_faction);
        mCreateNewFactionLayout = findViewById(R.id.rl_new_faction_name_entry);
        mCreateFactionConfirmation = findViewById(R.id.rl_create_faction_confirmation);
        mFactionInfo = findViewById(R.id.rl_faction_info);
        mManageFaction = findViewById(R.id.rl_manage_faction);
        mFactionDescription = findViewById(R.id.rl_set_faction_description);
        mSetFactionInfo = findViewById(R.id.rl_set_faction_info);
        mLeaveFaction = findViewById(R.id.rl_leave_faction);
        mSetPermissions = findViewById(R.id.rl_set_permissions);
        mPermissionsForMember = findViewById(R.id.rl_permissions_for_member);
        mTitleEntry = findViewById(R.id.rl_title_entry);
        mEtPositionEntry = findViewById(R.id.et_position_entry);
        mTvPositionEntry = findViewById(R.id.tv_position_entry);
        mPositionLayout = findViewById(R.id.rl_position_entry);

        mEtNewFactionNameEntry = findViewById(R.id.et_new_faction_name_entry);
        mEtFactionDescription = findViewById(R.id.et_faction_description);
        mEtTitleEntry = findViewById(R.id.et_title_entry);

        mTvCreateFactionConfirmation = findViewById(R.id.tv_create_faction_confirmation);

        mTvFactionName = findViewById(R.id.tv_faction_name);
        mTvFactionLeaderName = findViewById(R.id.tv_faction_leader_name);
        mTvFactionDescription = findViewById(R.id.tv_faction_description);
        mTvFactionMembersList = findViewById(R.id.tv_faction_members_list);
        mTvFactionInfo = findViewById(R.id.tv_faction_info);
        mTvTitleEntry = findViewById(R.id.tv_title_entry);
        mEtFactionInfo = findViewById(R.id.et_faction_info);

        mFactionIcon = findViewById(R.id.faction_icon);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // Requires a signed-in user, since getUid is called directly on the current user.
        mUserID = mFirebaseUser.getUid();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkVersion();
        // Runs on every resume, so the faction data is read again whenever the activity returns to
        // the foreground.
        checkIfPlayerHasFaction();
    }

    /**
     * A null, "NF" or empty factionId all count as having no faction and show the create prompt.
     * Any other value goes to setFactionScreen.
     */
    public void checkIfPlayerHasFaction() {
        setLoading(UP);
        // A single-value read fetches the player once; later changes to the record do not refresh
        // this screen.
        playerRef.child(mUserID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mPlayer = snapshot.getValue(Player.class);
                if(mPlayer.getFactionId() != null){
                    if(!mPlayer.getFactionId().equals("NF") && !mPlayer.getFactionId().equals("")) {
                        setFactionScreen();
                    }else{
                        selectLayout(mPlayerHasNoFactionLayout);
                    }
                }else{
                    selectLayout(mPlayerHasNoFactionLayout);
                }
                // Lowered in both branches; setFactionScreen raises and lowers the indicator for
                // its own reads.
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    public void clickBtnCreate (View view) {
        playConfirmSelect();
        // Only a player whose status is exactly "veteran" can reach the name entry panel.
        if(!mPlayer.getStatus().equals("veteran")){
            notice("new players cannot create factions");
        }else {
            selectLayout(mCreateNewFactionLayout);
        }
    }

    @Override
    public void clickBtnCancel (View view) {
        playCancelSelect();
        startActivity(new Intent(this,ProfileScreen.class), ActivityOptionsCompat.makeCustomAnimation(this,android.R.anim.fade_in,android.R.anim.fade_out).toBundle());
        finish();
    }

    public void clickBtnNewFactionNameEnter (View view) {
        playConfirmSelect();
        mNewFactionName = mEtNewFactionNameEntry.getText().toString();
        // The length check runs before any query. For example, "ab" only shows the notice, while
        // "abc" goes on to the uniqueness lookup.
        if(mNewFactionName.length() < 3){
            notice("enter at least 3 characters in the faction's name");
            return;
        }
        // An exact equalTo match on factionName, limited to one result, is enough to tell whether
        // the name is taken, so at most one child is returned.
        factionsRef.orderByChild("factionName").equalTo(mNewFactionName).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // any match means the name is already taken
                for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                    notice("\""+mNewFactionName+"\" is not available");
                    return;
                }
                selectLayout(mCreateFactionConfirmation);
                mTvCreateFactionConfirmation.setText("this faction will be created\n\n" + mNewFactionName + "\n\n" + "proceed?");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    /**
     * Builds a faction under a new push key, makes the player its leader at position 0, and writes
     * the player, faction and member records as three separate calls. It then stamps the faction
     * name on the player's vessels in a later callback, logs the event, and redraws the screen
     * from the updated mPlayer.
     */
    public void clickBtnCreateConfirm (View view) {
        playConfirmSelect();
        // push().getKey() only generates a unique key on the client; nothing is written until the
        // setValue calls below.
        String key = factionsRef.push().getKey();
        mFaction = new Faction();
        mFaction.setFactionId(key);
        mFaction.setFactionName(mNewFactionName);
        mFaction.setFactionLeaderId(mPlayer.getPlayerId());
        mFaction.setFactionLeaderName(mPlayer.getName());
        mFaction.setDescription("");
        mFaction.setInformation("");

        mPlayer.setFactionId(key);
        mPlayer.setFactionName(mNewFactionName);
        mPlayer.setFactionTitle("Leader");

        mMember = new Member();
        mMember.setMemberId(mPlayer.getPlayerId());
        mMember.setMemberName(mPlayer.getName());
        // Position 0 is what marks the leader elsewhere: setFactionScreen grants full permissions
        // for it, and the rank and listing filters compare against it.
        mMember.setPosition(0);
        mMember.setTitle("Leader");

        playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
        factionsRef.child(mFaction.getFactionId()).setValue(mFaction);
        factionMembersRef.child(mFaction.getFactionId()).child(mMember.getMemberId()).setValue(mMember);

        // Every vessel whose ownerId is this player gets the new faction name, so the faction
        // shows with the ships; the loop is empty if the player owns none.
        vesselRef.orderByChild("ownerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                    Vessel vessel = idSnapshot.getValue(Vessel.class);
                    vessel.setOwnerFactionName(mNewFactionName);
                    vesselRef.child(vessel.getID()).setValue(vessel);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
        ssToast("the faction \"" + mNewFactionName+"\" has been created");

        String logKey = gameLogsRef.push().getKey();
        // The log entry is written under its own push key, with "faction" as its category and the
        // faction name in its text.
        GameLog gameLog = new GameLog(logKey, mPlayer.getPlayerId(), "faction", "created " + mFaction.getFactionName(), nowInTurns());
        gameLogsRef.child(logKey).setValue(gameLog);

        setFactionScreen();
    }

    /**
     * Shows the info panel and clears mMode, then starts two independent read chains: own
     * permissions followed by own member record, and faction record followed by the members
     * ordered by rank. Each chain raises the loading indicator and lowers it in its innermost
     * callback. The early return covers a player whose faction id was cleared.
     */
    public void setFactionScreen() {
        if(mPlayer.getFactionId() == null) { return; }
        selectLayout(mFactionInfo);
        mMode = "";

        // The icon uses its own read of the faction record, separate from the one below.
        getFactionIcon();

        setLoading(UP);
        permissionsRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Permissions permissions = snapshot.getValue(Permissions.class);

                // A member with no stored permissions record is checked against a freshly built
                // Permissions for their id instead of failing on null.
                if (permissions == null) {
                    permissions = new Permissions(mPlayer.getPlayerId());
                }
                // Each management button is only made visible here when its flag equals
                // Permissions.ON.
                if (permissions.getPermissions() == Permissions.ON) {
                    findViewById(R.id.iv_btn_set_permissions).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_btn_set_permissions).setVisibility(View.VISIBLE);
                }
                if (permissions.getTitle() == Permissions.ON) {
                    findViewById(R.id.iv_btn_set_title).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_btn_set_title).setVisibility(View.VISIBLE);
                }
                if (permissions.getPosition() == Permissions.ON) {
                    findViewById(R.id.iv_btn_set_position).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_btn_set_position).setVisibility(View.VISIBLE);
                }

                factionMembersRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        mMember = snapshot.getValue(Member.class);
                        setLoading(DOWN);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        // Cleared before the asynchronous read starts, so rows left over from another panel cannot
        // mix with the member rows.
        FactionMemberListViewArr.clear();

        setLoading(UP);
        factionsRef.child(mPlayer.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mFaction = snapshot.getValue(Faction.class);
                mTvFactionName.setText(mFaction.getFactionName());
                mTvFactionLeaderName.setText("Leader: " + mFaction.getFactionLeaderName());
                // A missing description or information shows "..." under its heading instead of
                // "null".
                String text = "...";
                if(mFaction.getDescription() == null) {
                    text = "---description---\n"+text;
                }else{
                    text = "---description---\n"+mFaction.getDescription();
                }
                mTvFactionDescription.setText(text);
                text = "...";
                if(mFaction.getInformation() == null) {
                    text = "---information---\n"+text;
                }else{
                    text = "---information---\n"+mFaction.getInformation();
                }
                mTvFactionInfo.setText(text);

                // Ordering by "position" makes the children come back in ascending rank, so the
                // leader at 0 is listed first.
                factionMembersRef.child(mFaction.getFactionId()).orderByChild("position").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                            Member member = idSnapshot.getValue(Member.class);
                            final ListModel item = new ListModel();
                            item.setLine1(member.getMemberName());
                            item.setLine2(member.getTitle());
                            item.setId(member.getMemberId());

                            FactionMemberListViewArr.add(item);

                            // the leader (position 0) always gets every permission
                            if(member.getMemberId().equals(mPlayer.getPlayerId()) && member.getPosition() == 0){
                                // Whenever the leader opens the screen, their permissions record
                                // is rewritten with every flag on. This is also the only place in
                                // this code where the manage button is made visible.
                                Permissions permissions = new Permissions(mPlayer.getPlayerId());
                                permissions.setAllPermsOn();
                                permissionsRef.child(mFaction.getFactionId()).child(mPlayer.getPlayerId()).setValue(permissions);
                                findViewById(R.id.iv_faction_manage_button).setVisibility(View.VISIBLE);
                                findViewById(R.id.tv_faction_manage_button).setVisibility(View.VISIBLE);
                            }
                        }
                        Resources res = getResources();
                        list = findViewById(R.id.lv_faction_members_list);  // List defined in XML
                        /**************** Create Custom Adapter *********/
                        adapter = new SSListAdapter(mListOwner, FactionMemberListViewArr, res, "FactionScreen");
                        list.setAdapter(adapter);

                        setLoading(DOWN);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    /**
     * Taps are ignored while a load is showing, because the list may be half rebuilt. On the
     * member selection panel, mMode picks the action for the tapped member. On the per-member
     * panel, the row's label picks which flag to flip, and the whole record is saved and redrawn.
     */
    @Override
    public void onItemClick(int position) {
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playListItemSelect();

        if(mSetPermissions.getVisibility() == View.VISIBLE) {
            ListModel item = FactionMemberListViewArr.get(position);

            if(mMode.equals("permissions")){
                getPermissions(item.getId());
            }else if(mMode.equals("titles")){
                setTitleLayout(item.getId());
            }else if(mMode.equals("positions")){
                setPositionLayout(item.getId());
            }
        }else if(mPermissionsForMember.getVisibility() == View.VISIBLE) {
            ListModel item = FactionMemberListViewArr.get(position);
            // For example, tapping the "title" row while getTitle() is ON toggles it to OFF, saves
            // the record, and the redrawn row shows an x_mark.
            if(item.getLine1().equals("position"))          {mPermissions.setPosition(         toggle(mPermissions.getPosition())          );}
            else if(item.getLine1().equals("title"))        {mPermissions.setTitle(            toggle(mPermissions.getTitle())             );}
            else if(item.getLine1().equals("dismissal"))    {mPermissions.setDismissal(        toggle(mPermissions.getDismissal())         );}
            else if(item.getLine1().equals("permissions"))  {mPermissions.setPermissions(      toggle(mPermissions.getPermissions())       );}
            else if(item.getLine1().equals("message all"))  {mPermissions.setMessageAll(       toggle(mPermissions.getMessageAll())        );}
            else if(item.getLine1().equals("invite"))       {mPermissions.setInvite(           toggle(mPermissions.getInvite())            );}

            permissionsRef.child(mFaction.getFactionId()).child(mPermissions.getMemberId()).setValue(mPermissions);
            displayMemberPermissions();
        }
    }

    /**
     * The editor's own rank is copied before the read replaces mMember with the target member,
     * which is what the bound in clickBtnPositionEnter needs.
     */
    public void setPositionLayout(String id){
        selectLayout(mPositionLayout);
        mEtPositionEntry.setText("");
        mOwnPosition = mMember.getPosition();
        setLoading(UP);
        factionMembersRef.child(mFaction.getFactionId()).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mMember = snapshot.getValue(Member.class);
                mTvPositionEntry.setText("current position: " + mMember.getPosition());
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    /**
     * Replaces mMember with the selected member, so clickBtnTitleEnter writes the title to that
     * member rather than to the editor.
     */
    public void setTitleLayout(String id){
        selectLayout(mTitleEntry);
        mEtTitleEntry.setText("");

        setLoading(UP);
        factionMembersRef.child(mFaction.getFactionId()).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                mMember = snapshot.getValue(Member.class);
                mTvTitleEntry.setText(mMember.getMemberName() + "\n\n" + mMember.getTitle() + "\n");
                setLoading(DOWN);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Ignored while the target member is still loading, and when the field is empty.
     */
    public void clickBtnPositionEnter (View view) {
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playConfirmSelect();
        if(mEtPositionEntry.getText().toString().equals("")){
            return;
        }
        int position = Integer.parseInt(mEtPositionEntry.getText().toString());
        // below the leader, only a rank below one's own may be given
        if(position < 0 || (mOwnPosition > 0 && position <= mOwnPosition)) position = mMember.getPosition();

        ssToast("changed position to " + position);
        mMember.setPosition(position);
        // mMember is the target loaded by setPositionLayout, so only that member's record changes.
        factionMembersRef.child(mFaction.getFactionId()).child(mMember.getMemberId()).setValue(mMember);
        setFactionScreen();
    }

    /**
     * Loads the chosen member's permissions. If none are stored, it creates a default record and
     * writes it before showing the per-member panel.
     */
    public void getPermissions(String memberId){

        setLoading(UP);
        permissionsRef.child(mFaction.getFactionId()).child(memberId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    mPermissions = snapshot.getValue(Permissions.class);
                }else{
                    mPermissions = new Permissions(memberId);
                    permissionsRef.child(mFaction.getFactionId()).child(memberId).setValue(mPermissions);
                }
                setLoading(DOWN);
                displayMemberPermissions();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }

    /**
     * Rebuilds the shared list as six rows in a fixed order, each showing a check or x mark for
     * its flag. The row labels must match the strings compared in onItemClick, or tapping a row
     * changes nothing.
     */
    public void displayMemberPermissions(){
        selectLayout(mPermissionsForMember);
        FactionMemberListViewArr.clear();

        final ListModel positionItem = new ListModel();
        positionItem.setLine1("position");
        if(mPermissions.getPosition() == Permissions.ON){
            positionItem.setIcon1("check_mark");
        }else{
            positionItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(positionItem);

        final ListModel titleItem = new ListModel();
        titleItem.setLine1("title");
        if(mPermissions.getTitle() == Permissions.ON){
            titleItem.setIcon1("check_mark");
        }else{
            titleItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(titleItem);

        final ListModel dismissalItem = new ListModel();
        dismissalItem.setLine1("dismissal");
        if(mPermissions.getDismissal() == Permissions.ON){
            dismissalItem.setIcon1("check_mark");
        }else{
            dismissalItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(dismissalItem);

        final ListModel permissionsItem = new ListModel();
        permissionsItem.setLine1("permissions");
        if(mPermissions.getPermissions() == Permissions.ON){
            permissionsItem.setIcon1("check_mark");
        }else{
            permissionsItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(permissionsItem);

        final ListModel messageAllItem = new ListModel();
        messageAllItem.setLine1("message all");
        if(mPermissions.getMessageAll() == Permissions.ON){
            messageAllItem.setIcon1("check_mark");
        }else{
            messageAllItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(messageAllItem);

        final ListModel inviteItem = new ListModel();
        inviteItem.setLine1("invite");
        if(mPermissions.getInvite() == Permissions.ON){
            inviteItem.setIcon1("check_mark");
        }else{
            inviteItem.setIcon1("x_mark");
        }
        FactionMemberListViewArr.add(inviteItem);

        Resources res = getResources();
        list = findViewById(R.id.lv_list_of_permissions_for_member);  // List defined in XML
        /**************** Create Custom Adapter *********/
        adapter = new SSListAdapter(mListOwner, FactionMemberListViewArr, res, "FactionScreen");
        list.setAdapter(adapter);
    }

    public void clickBtnManageFaction(View view) {
        playMenuSelect();
        selectLayout(mManageFaction);
    }

    public void clickBtnManageDescription(View view) {
        playMenuSelect();
        selectLayout(mFactionDescription);
        // Prefills the editor with the description held in mFaction since the last
        // setFactionScreen.
        mEtFactionDescription.setText(mFaction.getDescription());
    }
    public void clickBtnDescriptionConfirm (View view) {
        playConfirmSelect();
        mFaction.setDescription(mEtFactionDescription.getText().toString());
        // The whole faction object is written back, so every other field is saved from the local
        // copy loaded earlier.
        factionsRef.child(mFaction.getFactionId()).setValue(mFaction);
        ssToast("faction description updated");
        setFactionScreen();
    }
    public void clickBtnDescriptionCancel (View view) {
        playCancelSelect();
        setFactionScreen();
    }

    public void clickBtnManageInfo(View view) {
        playMenuSelect();
        selectLayout(mSetFactionInfo);
        // Prefills the editor with the information text held in mFaction.
        mEtFactionInfo.setText(mFaction.getInformation());
    }
    public void clickBtnInfoConfirm (View view) {
        playConfirmSelect();
        mFaction.setInformation(mEtFactionInfo.getText().toString());
        // As with the description, this writes the whole local faction object.
        factionsRef.child(mFaction.getFactionId()).setValue(mFaction);
        ssToast("faction information updated");
        setFactionScreen();
    }
    public void clickBtnLeaveFaction(View view) {
        playMenuSelect();
        selectLayout(mLeaveFaction);
    }
    /**
     * Reads all members first. A sole member is told to disband instead. Otherwise the player's
     * member record is removed, a leader hands over the lead, and the player's faction fields and
     * vessels are cleared. Only after the vessel read does it log the departure and return to the
     * profile.
     */
    public void clickBtnLeaveConfirm (View view) {
        playConfirmSelect();
        factionMembersRef.child(mPlayer.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The snapshot was taken before the removal below, so the count still includes the
                // leaving player; 1 means they are alone.
                int memberCount = (int)snapshot.getChildrenCount();

                if(memberCount == 1){
                    notice("faction must be disbanded");
                }else {
                    factionMembersRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).removeValue();
                    // a departing leader hands the faction to the next ranked member
                    if(mPlayer.getPlayerId().equals(mFaction.getFactionLeaderId())){
                        // Picks the remaining member with the lowest position number, keeping the
                        // first one seen on ties. For example, with self at 0, A at 3 and B at 1,
                        // B becomes the leader at position 0.
                        Member next = null;
                        for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                            Member member = idSnapshot.getValue(Member.class);
                            if(!member.getMemberId().equals(mPlayer.getPlayerId()) && (next == null || member.getPosition() < next.getPosition())){
                                next = member;
                            }
                        }
                        next.setPosition(0);
                        factionMembersRef.child(mFaction.getFactionId()).child(next.getMemberId()).setValue(next);
                        // Only the two leader fields are written here, leaving the rest of the
                        // faction record untouched.
                        factionsRef.child(mFaction.getFactionId()).child("factionLeaderId").setValue(next.getMemberId());
                        factionsRef.child(mFaction.getFactionId()).child("factionLeaderName").setValue(next.getMemberName());
                    }

                    // Null faction fields are what checkIfPlayerHasFaction reads as "no faction"
                    // the next time.
                    mPlayer.setFactionName(null);
                    mPlayer.setFactionId(null);
                    mPlayer.setFactionTitle(null);
                    playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);

                    vesselRef.orderByChild("ownerId").equalTo(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot idSnapshot : snapshot.getChildren()) {
                                Vessel ves = idSnapshot.getValue(Vessel.class);
                                ves.setOwnerFactionName(null);
                                ves.setOwnerFactionTitle(null);
                                vesselRef.child(ves.getID()).setValue(ves);
                            }
                            // The notice, log entry and navigation wait until the vessel read
                            // returns, so the profile screen opens after the vessels are updated.
                            notice("left "+mFaction.getFactionName());
                            String key = gameLogsRef.push().getKey();
                            GameLog gameLog = new GameLog(key, mPlayer.getPlayerId(), "faction", "left " + mFaction.getFactionName(), nowInTurns());
                            gameLogsRef.child(key).setValue(gameLog);
                            startActivity(new Intent(FactionScreen.this, ProfileScreen.class), ActivityOptionsCompat.makeCustomAnimation(FactionScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
                            finish();
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }
    public void clickBtnInfoCancel (View view) {
        playCancelSelect();
        setFactionScreen();
    }
    public void clickBtnManagePermissions(View view) {
        playMenuSelect();
        // The mode must be set before the list is built, since onItemClick reads it when a member
        // is tapped.
        mMode = "permissions";
        setUpPermissionsLayout();
    }
    public void clickBtnManageTitles(View view) {
        playMenuSelect();
        mMode = "titles";
        setUpPermissionsLayout();
    }
    public void clickBtnManagePositions(View view) {
        playMenuSelect();
        mMode = "positions";
        setUpPermissionsLayout();
    }

    /**
     * Sets the trimmed title, which may be empty, on the member loaded by setTitleLayout. The same
     * title is copied to that member's record, their player record and every vessel they own, and
     * these copies are written separately.
     */
    public void clickBtnTitleEnter(View view) {
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playConfirmSelect();
        String title = mEtTitleEntry.getText().toString().trim();

        mMember.setTitle(title);
        factionMembersRef.child(mFaction.getFactionId()).child(mMember.getMemberId()).setValue(mMember);

        playerRef.child(mMember.getMemberId()).child("factionTitle").setValue(title);

        vesselRef.orderByChild("ownerId").equalTo(mMember.getMemberId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                    // Writing only the ownerFactionTitle child leaves the rest of each vessel
                    // record unchanged.
                    vesselRef.child(idSnapshot.getKey()).child("ownerFactionTitle").setValue(title);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        ssToast("title set to " + title);
        setFactionScreen();
    }

    /**
     * Lists only the members the editor may act on, reading mMode's target set from the fields.
     * The filter treats mMember as the editor's own record, which setFactionScreen reloads before
     * the manage panel can be reached.
     */
    public void setUpPermissionsLayout(){
        selectLayout(mSetPermissions);
        FactionMemberListViewArr.clear();

        setLoading(UP);
        factionMembersRef.child(mFaction.getFactionId()).orderByChild("position").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot idSnapshot: snapshot.getChildren()) {
                    Member member = idSnapshot.getValue(Member.class);
                    // only members ranked below the current one, plus the leader themself
                    if((member.getPosition()) > (mMember.getPosition()) || (member.getMemberId().equals(mMember.getMemberId()) && mMember.getPosition() == 0)){
                        final ListModel item = new ListModel();
                        item.setLine1(member.getMemberName());
                        item.setLine2(member.getTitle() + "("+member.getPosition()+")");
                        item.setId(member.getMemberId());
                        FactionMemberListViewArr.add(item);
                    }
                }
                Resources res = getResources();
                list = findViewById(R.id.lv_faction_members_permissions_list);  // List defined in XML

                adapter = new SSListAdapter(mListOwner, FactionMemberListViewArr, res, "FactionScreen");
                list.setAdapter(adapter);
                setLoading(DOWN);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }


    @Override
    public void onBackPressed() {
        // Back from the info panel leaves for the profile screen. From any other panel it returns
        // to the info panel by reloading everything.
        if(mFactionInfo.getVisibility() == View.VISIBLE){
            startActivity(new Intent(this,ProfileScreen.class), ActivityOptionsCompat.makeCustomAnimation(this,android.R.anim.fade_in,android.R.anim.fade_out).toBundle());
            finish();
        }else {
            setFactionScreen();
        }
    }

    /**
     * Hides all twelve panels and then shows the chosen one. A new panel must be added to this
     * list, or it stays visible over the others.
     */
    @Override
    public void selectLayout(RelativeLayout selectedLayout){
        mPlayerHasNoFactionLayout.setVisibility(View.INVISIBLE);
        mCreateNewFactionLayout.setVisibility(View.INVISIBLE);
        mCreateFactionConfirmation.setVisibility(View.INVISIBLE);
        mFactionInfo.setVisibility(View.INVISIBLE);
        mManageFaction.setVisibility(View.INVISIBLE);
        mFactionDescription.setVisibility(View.INVISIBLE);
        mSetFactionInfo.setVisibility(View.INVISIBLE);
        mLeaveFaction.setVisibility(View.INVISIBLE);
        mSetPermissions.setVisibility(View.INVISIBLE);
        mPermissionsForMember.setVisibility(View.INVISIBLE);
        mTitleEntry.setVisibility(View.INVISIBLE);
        mPositionLayout.setVisibility(View.INVISIBLE);

        selectedLayout.setVisibility(View.VISIBLE);
    }

    public void clickSetFactionIcon(View view) {
        playMenuSelect();
        // A fresh push key under this player's icon node becomes the file name, so each upload
        // goes to a new path under "images/".
        mIconString = playerIconsRef.child(mPlayer.getPlayerId()).push().getKey();
        mImageDestination = "images/" + mIconString;

        chooseImage();
    }

    @Override
    public void imageUploadSuccess(){
        // The previous key is read before being replaced, so the old file can be deleted after the
        // faction record points to the new one.
        String oldIconName = mFaction.getFactionIconString();
        mFaction.setFactionIconString(mIconString);
        factionsRef.child(mFaction.getFactionId()).setValue(mFaction);
        storageReference.child("images/" + oldIconName).delete();
        setFactionScreen();
    }

    /**
     * Loads the faction's icon from storage by its saved key, or shows the no_image drawable when
     * no key is set.
     */
    private void getFactionIcon(){
        factionsRef.child(mPlayer.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Faction faction = snapshot.getValue(Faction.class);
                if(faction.getFactionIconString() != null){
                    retrieveImage("images/" + faction.getFactionIconString(), mFactionIcon);
                }else{
                    mFactionIcon.setImageResource(R.drawable.no_image);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Returns ON for OFF, and OFF for any other value, including ON.
     */
    public int toggle(int num){
        if(num == Permissions.OFF){return Permissions.ON;}
        return Permissions.OFF;
    }
}
