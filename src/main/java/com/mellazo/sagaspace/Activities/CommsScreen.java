/*
 * Runs the player's communications screen: a message list that puts pending faction invites first,
 * then a "create new message" row, then received game messages, plus a game-log list and panes for
 * reading, writing and answering invites. onCreate binds the views and user id, onStart loads the
 * Player record once and prunes old logs and read messages, and onResume picks the opening pane
 * from the "name" intent extra. All data comes from Firebase Realtime Database through one-shot
 * listeners on references inherited from SSActivity. While mLoading is visible it acts as a busy
 * flag, and most click handlers return early. onItemClick stores the tapped row in mTempValues,
 * which the invite handlers read; sending and accepting need mPlayer to have loaded.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.GameLogsListAdapter;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.GameMessage;
import com.mellazo.sagaspace.Classes.Invite;
import com.mellazo.sagaspace.Classes.Member;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;

public class CommsScreen extends SSActivity{
    /**
     * Number of invite rows at the top of the message list; the "create new message" row goes at
     * this index and messages go after it.
     */
    public int mIndex = 0;

    public ImageView mLoading;

	/**
	 * Age limit in the units returned by nowInTurns(); any game log whose gameLogTime is at or
	 * before now minus this is deleted.
	 */
	private static final long STALE_LOG_TIME = 12960L;
	/**
	 * Age limit in nowInTurns() units for messages; only messages already marked "read" are
	 * deleted once past it.
	 */
	private static final long STALE_MESSAGE_TIME = 30240L;
	
	private FirebaseAuth mFirebaseAuth;
	private FirebaseUser mFirebaseUser;

    public Player mPlayer;
    
	public String mUserId;

	DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

	ListView gameLogsList;
	GameLogsListAdapter adapter;
	/**
	 * Rows behind the logs list; cleared and rebuilt on each clickBtnLogs call.
	 */
	public ArrayList<ListModel> GameLogsListViewArr = new ArrayList<>();
    /**
     * Cutoff last computed by clearStaleGameLogs.
     */
    public long mTargetTime;
    /**
     * Shared by clearStaleGameLogs and clickBtnLogs, so it holds whichever query was built last.
     */
    Query mGameLogsQuery;

    RelativeLayout mLogsTab;
    RelativeLayout mMessagesTab;
    RelativeLayout mComposeMessage;
    RelativeLayout mViewInvite;
    RelativeLayout mReadMessage;
    EditText mGameMessageTitle;
    EditText mGameMessageto;
    EditText mGameMessageBody;
    TextView mTvViewInvite;
    ListView gameMessagesList;
    GameLogsListAdapter messagesAdapter;
    /**
     * Rows behind the message list, in order: invites, the new-message row, then messages.
     */
    public ArrayList<ListModel> GameMessagesListViewArr = new ArrayList<>();
    /**
     * Row last tapped in the message list; accept and reject read its invite from here.
     */
    public ListModel mTempValues;
    TextView mReadMessageView;

    /**
     * Invite being accepted or rejected; the vessel update callback reads it after
     * clickBtnAcceptInvite sets it.
     */
    Invite mInvite;
    /**
     * Message last opened by readGameMessage; clickBtnReplyMessage builds its reply from it.
     */
    GameMessage mGameMessage;
    Query mGameMessagesQuery;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.comms_screen);

        mLoading = findViewById(R.id.iv_loading);
        mFirebaseAuth = FirebaseAuth.getInstance();
        mFirebaseUser = mFirebaseAuth.getCurrentUser();
        // getUid is called on the current user without a null check, so a user must already be
        // signed in.
        mUserId = mFirebaseUser.getUid();

        mLogsTab = findViewById(R.id.rl_logs);
        mMessagesTab = findViewById(R.id.rl_messages);
        mComposeMessage = findViewById(R.id.rl_compose_message);
        mViewInvite = findViewById(R.id.rl_view_invite);
        mGameMessageTitle = findViewById(R.id.et_message_title);
        mGameMessageto = findViewById(R.id.et_message_to);
        mGameMessageBody = findViewById(R.id.et_message_body);
        mReadMessage = findViewById(R.id.rl_read_message);
        mReadMessageView = findViewById(R.id.tv_read_message);
        mTvViewInvite = findViewById(R.id.tv_view_invite);
    }

    @Override
    protected void onStart(){
        super.onStart();

        // The load is asynchronous, so mPlayer stays null until this callback runs; send and
        // accept both dereference it.
        playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            mPlayer = dataSnapshot.getValue(Player.class);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {}
        });

        // Pruning runs on every start and covers all players' logs and messages, not just this
        // user's.
        clearStaleGameLogs();
        clearStaleMessages();

        // The loader is hidden at once without waiting for the queries above, so the tab handlers
        // called from onResume are not blocked by the busy check.
        mLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume(){
        super.onResume();
        checkVersion();

        // "lg" opens the logs, "." opens the messages, and any other value is taken as a recipient
        // name for a new message. equals is called on the extra directly, so it must be present.
        String name = getIntent().getStringExtra("name");

        if(name.equals("lg")){
            clickBtnLogs(null);
        } else if (!name.equals(".")){
            mGameMessageto.setText(name);
            selectLayout(mMessagesTab);
            createNewGameMessage();
        } else{
            clickBtnMessages(null);
        }
    }
	
	/**
	 * Rebuilds the message list with two chained queries: invites for this user first, then their
	 * messages, because message rows are placed using the invite count.
	 */
	public void clickBtnMessages(View v){
        playMenuSelect();
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        selectLayout(mMessagesTab);
        findViewById(R.id.tv_messages).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_logs).setVisibility(View.VISIBLE);

        mLoading.setVisibility(View.VISIBLE);
        // List and index are reset before querying so repeated taps do not keep earlier rows.
        GameMessagesListViewArr.clear();
        mIndex = 0;

        factionInvitesRef.orderByChild("toPlayerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                Invite model = ds.getValue(Invite.class);
                final ListModel item = new ListModel();
                item.setId(model.getInviteId());
                item.setLine1("invitation");
                item.setLine2(model.getFactionName());
                item.setStringA("invite");
                item.setIcon1("invite_indicator");
                item.setInvite(model);
                // Each invite goes to position 0, so invites appear in reverse of the order the
                // snapshot returns them.
                GameMessagesListViewArr.add(0, item);
                mIndex++;
            }

            final ListModel item = new ListModel();
            item.setLine2("---- CREATE NEW MESSAGE ----");
            item.setId("NEW MESSAGE");
            // For example, with 2 invites mIndex is 2, so this row sits at index 2 just below
            // them.
            GameMessagesListViewArr.add(mIndex, item);

            // Started inside the invite callback so that mIndex is final before any message is
            // inserted.
            mGameMessagesQuery = gameMessagesRef.orderByChild("toPlayerId").equalTo(mUserId);
            mGameMessagesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    GameMessage model = ds.getValue(GameMessage.class);
                    ListModel item = new ListModel();

                    item.setId(model.getGameMessageId());
                    item.setLine1(timeElapsed(model.getGameMessageTime()) + "\n" + "from " + model.getFromPlayerName());
                    item.setLine2(model.getGameMessageTitle());
                    // Only messages whose status is "unread" get the new-message icon.
                    if(model.getGameMessageStatus().equals("unread")){item.setIcon1("new_message");}
                    item.setStringA("message");
                    // Each message is placed at mIndex+1, right under the new-message row, so
                    // later rows push earlier ones down. With 2 invites, messages start at index
                    // 3.
                    GameMessagesListViewArr.add(mIndex+1, item);
                }

                // A new adapter is built on every refresh rather than updating the old one.
                mLoading.setVisibility(View.INVISIBLE);
                Resources res =getResources();
                gameMessagesList = findViewById(R.id.lv_game_messages);
                messagesAdapter = new GameLogsListAdapter(mListOwner, GameMessagesListViewArr, res);
                gameMessagesList.setAdapter(messagesAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                mLoading.setVisibility(View.INVISIBLE);
                // Either query failing clears the busy flag and shows the database error.
                notice(databaseError.getMessage());
            }
            });
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            mLoading.setVisibility(View.INVISIBLE);
            notice(databaseError.getMessage());
        }
        });
	}

    /**
     * Loads only this user's log entries and shows them as a list, newest insertion first.
     */
    public void clickBtnLogs(View v){

        playMenuSelect();
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        selectLayout(mLogsTab);
        mLoading.setVisibility(View.VISIBLE);
        GameLogsListViewArr.clear();

        mGameLogsQuery = gameLogsRef.orderByChild("playerId").equalTo(mUserId);

        mGameLogsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                GameLog model = ds.getValue(GameLog.class);

                ListModel item = new ListModel();

                // The log type picks the icon; any type not listed here leaves the row without
                // one.
                if(model.getGameLogType().equals("combat")
                || model.getGameLogType().equals("new_combat")) {
                    item.setIcon1("attack_indicator");
                } else if(model.getGameLogType().equals("build")) {
                    item.setIcon1("manufactory");
                } else if(model.getGameLogType().equals("cargo")) {
                    item.setIcon1("part");
                } else if(model.getGameLogType().equals("refinery")) {
                    item.setIcon1("refinery");
                } else if(model.getGameLogType().equals("mining")) {
                    item.setIcon1("mining");
                }

                item.setLine1(timeElapsed(model.getGameLogTime()));
                item.setLine3(model.getGameLogMessage());

                // Inserting at 0 reverses the order in which the snapshot returns entries.
                GameLogsListViewArr.add(0, item);
            }

            mLoading.setVisibility(View.INVISIBLE);
            Resources res =getResources();
            gameLogsList = findViewById(R.id.lv_game_logs);
            adapter = new GameLogsListAdapter(mListOwner, GameLogsListViewArr, res);
            gameLogsList.setAdapter(adapter);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            mLoading.setVisibility(View.INVISIBLE);
            notice(databaseError.getMessage());
        }
        });
    }

    @Override
    public void onBackPressed(){
        // From any pane other than the message list, Back returns to that list; from the list it
        // opens MenuScreen with a fade and closes this screen.
        if(mMessagesTab.getVisibility() != View.VISIBLE){
            clickBtnMessages(null);
        } else {
            startActivity(new Intent(CommsScreen.this, MenuScreen.class), ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            finish();
        }
    }

    @Override
    public void onItemClick(int position)
    {
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        // Taps are handled only while the message list is showing, because positions index
        // GameMessagesListViewArr.
        if(mMessagesTab.getVisibility() == View.INVISIBLE){return;}
        playListItemSelect();
        mTempValues = GameMessagesListViewArr.get(position);
        String id = mTempValues.getId();

        // The new-message row is matched by id first because it is never given a stringA; other
        // rows are messages or, failing that, invites.
        if(id.equals("NEW MESSAGE")){
            createNewGameMessage();
        }else if(mTempValues.getStringA().equals("message")){
            readGameMessage(id);
        } else{
            selectLayout(mViewInvite);
            mTvViewInvite.setText(mTempValues.getInvite().getInviteMessage());
        }
    }
	
	public void clearStaleMessages(){
        // Example: if nowInTurns() returns N, messages timed at or before N − 30240 are read,
        // since endAt includes the bound.
        long targetTime = nowInTurns() - STALE_MESSAGE_TIME;

        gameMessagesRef.orderByChild("gameMessageTime").endAt(targetTime).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                GameMessage model = ds.getValue(GameMessage.class);
            
                // Unread messages are kept no matter how old they are.
                if(model.getGameMessageStatus().equals("read")){
                    gameMessagesRef.child(model.getGameMessageId()).removeValue();
                }
               
            }
        }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
        });
	}

	public void readGameMessage(String messageId){
        // The pane shows at once and its text fills in when the fetch returns.
        selectLayout(mReadMessage);
        findViewById(R.id.tv_messages).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_logs).setVisibility(View.INVISIBLE);

        gameMessagesRef.child(messageId).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            mGameMessage = dataSnapshot.getValue(GameMessage.class);
            String messageText = "From: " + mGameMessage.getFromPlayerName()+ "\n\n" + "Title: " + mGameMessage.getGameMessageTitle() +"\n\n" + "---------------" + "\n\n" + mGameMessage.getGameMessageBody();
            mReadMessageView.setText(messageText);

            // Marking it read after display is what lets clearStaleMessages delete it once it is
            // old enough.
            gameMessagesRef.child(mGameMessage.getGameMessageId()).child("gameMessageStatus").setValue("read");
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
        });
	}

    public void clickBtnReplyMessage(View v){
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playMenuSelect();
        // Needs mGameMessage from an earlier readGameMessage call; the original body is quoted
        // below two blank lines and a divider.
        mGameMessageto.setText(mGameMessage.getFromPlayerName());
        mGameMessageTitle.setText("re: " + mGameMessage.getGameMessageTitle());
        String oldMessage = "\n\n" + "- - - - -" + "\n" + mGameMessage.getGameMessageBody();
        mGameMessageBody.setText(oldMessage);
        mReadMessage.setVisibility(View.INVISIBLE);
        createNewGameMessage();
    }
	
	public void clickBtnSendMessage(View v){
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playConfirmSelect();
        // An empty recipient stops the send before any lookup.
        if(mGameMessageto.getText().toString().equals("")){
            notice("to field is empty");
        } else {
            // Looks up the recipient by exact name and uses only the first match.
            playerRef.orderByChild("name").equalTo(mGameMessageto.getText().toString()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot playerSnapshot) {

                // When no player matches, the loop below has no children, so nothing is written.
                if(!playerSnapshot.exists()) {
                    notice("player does not exist");
                }

                for (DataSnapshot ds : playerSnapshot.getChildren()) {

                    Player toPlayer = ds.getValue(Player.class);

                    // The push key is used both as the node key and as the stored message id, so
                    // readGameMessage can later write back to the same node.
                    String messageId = gameMessagesRef.push().getKey();

                    // Sender fields come from mPlayer, which onStart loads asynchronously.
                    GameMessage gameMessage = new GameMessage
                    (
                    messageId,
                    toPlayer.getPlayerId(),
                    toPlayer.getName(),
                    mPlayer.getPlayerId(),
                    mPlayer.getName(),
                    mGameMessageTitle.getText().toString(),
                    mGameMessageBody.getText().toString(),
                    nowInTurns()
                    );

                    gameMessagesRef.child(messageId).setValue(gameMessage);

                    ssToast("message sent");
                    mGameMessageto.setText("");
                    mGameMessageTitle.setText("");
                    mGameMessageBody.setText("");
                    // Fields are cleared and the list reloaded after each write; with
                    // limitToFirst(1) this runs at most once.
                    clickBtnMessages(null);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError firebaseError) {}
            });
        }
	}

    public void createNewGameMessage(){
        // Any text already in the fields (a prefilled name or a reply) is kept.
        selectLayout(mComposeMessage);
        findViewById(R.id.tv_messages).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_logs).setVisibility(View.INVISIBLE);
    }
	
	public void clickBtnAcceptInvite(View v){
        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playConfirmSelect();
        // A null factionId or "NF" counts as having no faction; anything else blocks joining.
        if(mPlayer.getFactionId() != null && !mPlayer.getFactionId().equals("NF")){
            notice("you are already in a faction");
        } else {

            Member member = new Member();
            member.setMemberId(mPlayer.getPlayerId());
            member.setMemberName(mPlayer.getName());
            member.setTitle("member");
            member.setPosition(10);

            // The invite comes from the row last tapped in the list.
            mInvite = mTempValues.getInvite();

            mPlayer.setFactionId(mInvite.getFactionId());
            mPlayer.setFactionName(mInvite.getFactionName());
            mPlayer.setFactionTitle("member");

            // Runs in the background; its callback reads mInvite, which is set just above.
            updateVesselsWithFactionTitle(member);

            // The player record, the faction membership, the invite deletion and the permissions
            // are written separately and not awaited, so the toast and refresh happen before the
            // writes are confirmed.
            playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
            factionMembersRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).setValue(member);
            factionInvitesRef.child(mInvite.getInviteId()).removeValue();

            Permissions permissions = new Permissions(mPlayer.getPlayerId());
            permissionsRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).setValue(permissions);

            ssToast("you have joined " + mPlayer.getFactionName());
            clickBtnMessages(null);
        }
    }

    public void updateVesselsWithFactionTitle(final Member member){
        // Rewrites each vessel owned by the new member so it carries the member's title and the
        // faction name from mInvite.
        vesselRef.orderByChild("ownerId").equalTo(member.getMemberId()).addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                Vessel vessel = ds.getValue(Vessel.class);
                vessel.setOwnerFactionTitle(member.getTitle());
                vessel.setOwnerFactionName(mInvite.getFactionName());
                vesselRef.child(vessel.getID()).setValue(vessel);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {}
        });
    }

    public void clickBtnRejectInvite(View v){

        if(mLoading.getVisibility() == View.VISIBLE){return;}
        playCancelSelect();
        // Deletes the invite from the tapped row and reloads the list; nothing is written back to
        // the faction.
        mInvite = mTempValues.getInvite();
        factionInvitesRef.child(mInvite.getInviteId()).removeValue();
        ssToast("invite rejected");
        clickBtnMessages(null);
    }

    public void clearStaleGameLogs(){
        // Unlike messages, every log past the cutoff is deleted regardless of type or owner.
        mTargetTime = nowInTurns() - STALE_LOG_TIME;

        mGameLogsQuery = gameLogsRef.orderByChild("gameLogTime").endAt(mTargetTime);
        mGameLogsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot)
        {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                GameLog model = ds.getValue(GameLog.class);
                gameLogsRef.child(model.getGameLogId()).removeValue();
            }
        }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
        });
    }

    @Override
    public void selectLayout(RelativeLayout layout){
        mViewInvite.setVisibility(View.INVISIBLE);
        mComposeMessage.setVisibility(View.INVISIBLE);
        mReadMessage.setVisibility(View.INVISIBLE);
        mMessagesTab.setVisibility(View.INVISIBLE);
        mLogsTab.setVisibility(View.INVISIBLE);

        layout.setVisibility(View.VISIBLE);
    }

}
