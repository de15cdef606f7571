/*
 * Shows another player's profile, chosen by the intent extra "id", to the signed-in user, and lets
 * them open that player's faction, start a message or send a faction invite. Each resume runs a
 * chain of one-shot database reads: the description, then the viewer's own record (which may start
 * a permissions check that reveals the invite button), then the viewed player's record, then the
 * faction icon. mPlayer and mViewPlayer are filled by these reads, and the click handlers depend
 * on them afterwards. Back navigation goes to the search screen or the menu, depending on the
 * "prev_activity" extra.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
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
import com.mellazo.sagaspace.Classes.Faction;
import com.mellazo.sagaspace.Classes.Invite;
import com.mellazo.sagaspace.Classes.Permissions;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

public class PlayerViewScreen extends SSActivity {

	private FirebaseAuth mFirebaseAuth;
	private FirebaseUser mFirebaseUser;
	RelativeLayout mDescriptionField;
	RelativeLayout mEditDescriptionField;
	public TextView mTvPlayerName;
	public TextView mTvFactionName;
	public TextView mTvCredits;
	public TextView mTvPoints;
	public TextView mTvDescription;
	public ImageView mLoading;
	public ImageView mIvPlayerIcon;
	public ImageView mIvFactionIcon;
	public Player mViewPlayer;
	public Player mPlayer;
	public String mViewPlayerId;
	public String mPlayerId;
	public String mPlayerName;
	private String mPrevActivity;

	DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
	DatabaseReference playerRef = rootRef.child("players");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_view_screen);
		mLoading = findViewById(R.id.iv_loading);

		Intent intent = getIntent();
		// Id of the player being viewed; mPlayerName comes from the intent rather than from the
		// database, and it is both the heading and the name passed to the message screen.
		mViewPlayerId = intent.getStringExtra("id");
		mPlayerName = intent.getStringExtra("player_name");
		mPrevActivity = intent.getStringExtra("prev_activity");
		// Defaulting to empty lets onBackPressed call equals without a null check.
		if(mPrevActivity == null){
			mPrevActivity = "";
		}

		mFirebaseAuth = FirebaseAuth.getInstance();
		mFirebaseUser = mFirebaseAuth.getCurrentUser();
		// getCurrentUser is used without a null check here; the uid identifies the viewer, whose
		// faction and permissions decide whether inviting is offered.
		mPlayerId = mFirebaseUser.getUid();

		mDescriptionField = findViewById(R.id.playerDesciptionField);
		mEditDescriptionField = findViewById(R.id.rl_edit_description_field);

		mTvPlayerName = findViewById(R.id.playerName);
		mTvFactionName = findViewById(R.id.factionName);
		mTvCredits = findViewById(R.id.playerCredits);
		mTvPoints = findViewById(R.id.playerPoints);

		mTvDescription = findViewById(R.id.playerDescription);
		mTvDescription.setMovementMethod(new ScrollingMovementMethod());

		mIvPlayerIcon = findViewById(R.id.imagePlayerIcon);
		mIvFactionIcon = findViewById(R.id.imageFaction);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkVersion();
		// Runs on every resume, so the screen is read again from the database each time the user
		// returns.
		setPlayerViewScreen();
	}


	/**
	 * Each read starts only inside the previous read's onDataChange, so a failed or cancelled read
	 * stops every step after it; the onCancelled handlers do nothing.
	 */
	public void setPlayerViewScreen(){
		playerDescriptionRef.child(mViewPlayerId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				String descriptionString = dataSnapshot.getValue(String.class);
				mTvDescription.setText(descriptionString);
				mTvPlayerName.setText(mPlayerName);

				// The viewer's own record is needed for the permission check and, later, for the
				// invite's sender and faction fields.
				playerRef.child(mPlayerId).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						mPlayer = dataSnapshot.getValue(Player.class);

						// The invite button and its label are only ever made visible, never
						// hidden, and only when the stored invite permission equals
						// Permissions.ON.
						if(mPlayer.getFactionId() != null){
							permissionsRef.child(mPlayer.getFactionId()).child(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot dataSnapshot) {
									Permissions permissions = dataSnapshot.getValue(Permissions.class);
									if(permissions.getInvite() == Permissions.ON){
										findViewById(R.id.btn_invite).setVisibility(View.VISIBLE);
										findViewById(R.id.tv_btn_invite).setVisibility(View.VISIBLE);
									}

								}

								@Override
								public void onCancelled(DatabaseError databaseError) {

								}
							});
						}

						// Starts at the same time as the permissions read, so either may finish
						// first.
						playerRef.child(mViewPlayerId).addListenerForSingleValueEvent(new ValueEventListener() {
							@Override
							public void onDataChange(DataSnapshot dataSnapshot) {
								mViewPlayer = dataSnapshot.getValue(Player.class);

								mTvFactionName.setText(mViewPlayer.getFactionName());

								// A missing status counts as "new player" on the local copy only;
								// it is not written back.
								if(mViewPlayer.getStatus() == null){
									mViewPlayer.setStatus("new player");
								}
								// "new player" and "near vet" both show the same label; any other
								// status leaves it as the layout has it.
								if(mViewPlayer.getStatus().equals("new player")){
									findViewById(R.id.tv_new_player).setVisibility(View.VISIBLE);

								}
								if(mViewPlayer.getStatus().equals("near vet")){
									findViewById(R.id.tv_new_player).setVisibility(View.VISIBLE);

								}

								// The icon path is "images/" plus the stored key, so key "abc"
								// loads "images/abc" into the player icon view.
								if(mViewPlayer.getIconString() != null){
									retrieveImage("images/" + mViewPlayer.getIconString(), mIvPlayerIcon);
								} else {
									mIvPlayerIcon.setImageResource(R.drawable.no_image);
								}
								if(mViewPlayer.getFactionId() != null){
									getFactionIcon();
								} else {
									mIvFactionIcon.setImageResource(R.drawable.no_faction);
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


	/**
	 * Reads the viewed player's faction; a faction without an icon string gets no_image, whereas
	 * no_faction is used only when the player has no faction id.
	 */
	private void getFactionIcon(){
		factionsRef.child(mViewPlayer.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				Faction faction = dataSnapshot.getValue(Faction.class);
				if(faction.getFactionIconString() != null) {
					retrieveImage("images/" + faction.getFactionIconString(), mIvFactionIcon);
				} else {
					mIvFactionIcon.setImageResource(R.drawable.no_image);
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	public void clickImageFaction(View view){
		// The viewed player is not read yet
		if(mViewPlayer == null){return;}
		playMenuSelect();
		// "NF" is handled like a null faction id and gives the "no faction" toast instead of
		// opening the faction screen.
		if(mViewPlayer.getFactionId() != null && !mViewPlayer.getFactionId().equals("NF")){
			Intent intent = new Intent(PlayerViewScreen.this, FactionViewScreen.class);
			intent.putExtra("factionId", mViewPlayer.getFactionId());
			startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(PlayerViewScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		} else {
			ssToast("no faction");
		}
	}

	/**
	 * Finishing here means leaving the comms screen does not come back to this profile.
	 */
	public void clickSendMessageButton(View view){
		playMenuSelect();
		Intent intent = new Intent(this, CommsScreen.class);
		intent.putExtra("name", mPlayerName);
		startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		finish();
	}

	public void clickSendInviteButton(View view){
		playMenuSelect();
		sendInvite();
	}

	/**
	 * Finds every invite addressed to the viewed player and scans them for one from the viewer's
	 * faction; only if none exists and the viewed player is not already in that faction is a new
	 * invite written.
	 */
	public void sendInvite(){
		factionInvitesRef.orderByChild("toPlayerId").equalTo(mViewPlayerId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				boolean reInvite = false;
				for(DataSnapshot ds: dataSnapshot.getChildren()) {
					Invite invite = ds.getValue(Invite.class);
					if(invite.getFactionId().equals(mPlayer.getFactionId())) {
						reInvite = true;
						notice("faction invite has already been sent");
						break;
					}
				}
				if(!reInvite) {
					if(mViewPlayer.getFactionId() != null && mViewPlayer.getFactionId().equals(mPlayer.getFactionId())) {
						notice(mViewPlayer.getName() + " is already in your faction");
					} else {
						// push().getKey() only generates a unique key locally; nothing is written
						// under factionsRef, and the key becomes both the invite's id and its
						// child name under factionInvitesRef.
						String inviteId = factionsRef.push().getKey();
						Invite invite = new Invite();
						invite.setInviteId(inviteId);
						invite.setFactionName(mPlayer.getFactionName());
						invite.setFactionId(mPlayer.getFactionId());
						invite.setFromPlayerId(mPlayer.getPlayerId());
						invite.setFromPlayerName(mPlayer.getName());
						invite.setToPlayerId(mViewPlayer.getPlayerId());
						invite.setToPlayerName(mViewPlayer.getName());
						invite.setInviteMessage("you have been invited by " + mPlayer.getName() + " to join " + mPlayer.getFactionName());
						// Stored with its toPlayerId, so the query at the start of the next call
						// finds it and blocks a second invite from the same faction.
						factionInvitesRef.child(invite.getInviteId()).setValue(invite);
						ssToast("invite sent");
					}
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only the exact value "SearchScreen" returns there; any other value, including the empty
		// default, goes to the menu, and finish keeps this screen off the back stack.
		if(mPrevActivity.equals("SearchScreen")){
			startActivity(new Intent(PlayerViewScreen.this, SearchScreen.class), ActivityOptionsCompat.makeCustomAnimation(PlayerViewScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		} else {
			startActivity(new Intent(PlayerViewScreen.this, MenuScreen.class), ActivityOptionsCompat.makeCustomAnimation(PlayerViewScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		}
		finish();
	}

	@Override
	public void selectLayout(RelativeLayout selectedLayout){
		mDescriptionField.setVisibility(View.INVISIBLE);
		mEditDescriptionField.setVisibility(View.INVISIBLE);
		selectedLayout.setVisibility(View.VISIBLE);
	}
}
