/*
 * Shows the signed-in user's own profile and lets them replace their icon and edit their
 * description. setProfileScreen reads the player record once, fills the icon, faction, points,
 * credits and status, then reads the description; it runs on each resume and again after every
 * edit. An icon change starts in clickImagePlayerIcon, which reserves a new storage key before
 * chooseImage, and finishes in imageUploadSuccess, which repoints the record and deletes the old
 * image. Description editing switches between the display and edit layouts through selectLayout.
 */
package com.mellazo.sagaspace.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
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
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.R;

public class ProfileScreen extends SSActivity {

	private FirebaseAuth mFirebaseAuth;
	private FirebaseUser mFirebaseUser;

	RelativeLayout mDescriptionField;
	RelativeLayout mEditDescriptionField;
	public TextView mTvPlayerName;
	public EditText mEditDescriptionFieldEntry;
	public TextView mTvFactionName;
	public TextView mTvCredits;
	public TextView mTvPoints;
	public TextView mTvDescription;
	public ImageView mLoading;
	public ImageView mPlayerIcon;
	public ImageView mFactionIcon;
	/**
	 * Key of the icon being uploaded; set in clickImagePlayerIcon and read in imageUploadSuccess,
	 * so it must stay unchanged between those two calls.
	 */
	public String mIconString = "";
	public String mFactionIconString = "";
	public Player mPlayer;

	DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
	DatabaseReference playerRef = rootRef.child("players");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);
		mLoading = findViewById(R.id.iv_loading);
		mFirebaseAuth = FirebaseAuth.getInstance();
		mFirebaseUser = mFirebaseAuth.getCurrentUser();

		mDescriptionField = findViewById(R.id.playerDesciptionField);
		mEditDescriptionField = findViewById(R.id.rl_edit_description_field);
		mEditDescriptionFieldEntry = findViewById(R.id.et_edit_description_field);

		mTvPlayerName = findViewById(R.id.playerName);
		mTvFactionName = findViewById(R.id.factionName);
		mTvCredits = findViewById(R.id.playerCredits);
		mTvPoints = findViewById(R.id.playerPoints);

		mTvDescription = findViewById(R.id.playerDescription);
		mTvDescription.setMovementMethod(new ScrollingMovementMethod());

		mPlayerIcon = findViewById(R.id.imagePlayerIcon);
		mFactionIcon = findViewById(R.id.imageFaction);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkVersion();
		setProfileScreen();
	}


	public void setProfileScreen(){
		// Always returns to the display layout, which is how confirming or cancelling an edit
		// closes the editor.
		selectLayout(mDescriptionField);
		// The loading image is hidden again only once the player read succeeds.
		mLoading.setVisibility(View.VISIBLE);
		playerRef.child(mFirebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				mPlayer = dataSnapshot.getValue(Player.class);

				if(mPlayer.getIconString() != null) {
					retrieveImage("images/" + mPlayer.getIconString(), mPlayerIcon);
				} else {
					mPlayerIcon.setImageResource(R.drawable.no_image);
				}
				// An empty faction id is handled like null, both for the icon and for the "no
				// faction" label.
				if(mPlayer.getFactionId() != null && !mPlayer.getFactionId().equals("")){
					getFactionIcon();
				} else {
					mFactionIcon.setImageResource(R.drawable.no_faction);
				}
				mTvPlayerName.setText(mPlayer.getName());
				if(mPlayer.getFactionId() == null || mPlayer.getFactionId().equals("")){ mTvFactionName.setText("no faction");} else { mTvFactionName.setText(mPlayer.getFactionName());}
				// A player with 12 points shows "Points: 12".
				mTvPoints.setText("Points: " + mPlayer.getPoints());
				mTvCredits.setText("Credits: " + mPlayer.getCredits());
				mLoading.setVisibility(View.INVISIBLE);

				if(mPlayer.getStatus() == null){
					mPlayer.setStatus("new player");
				}
				if(mPlayer.getStatus().equals("new player")){
					findViewById(R.id.tv_new_player).setVisibility(View.VISIBLE);
				}if(mPlayer.getStatus().equals("near vet")){
					findViewById(R.id.tv_new_player).setVisibility(View.VISIBLE);
				}

				// Read only after the player record, since it is keyed by that player's id; when
				// no description is stored, the text already shown is left as it is.
				playerDescriptionRef.child(mPlayer.getPlayerId()).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						String descriptionString = dataSnapshot.getValue(String.class);
						if(dataSnapshot.exists()) {
							mTvDescription.setText(descriptionString);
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

	private void getFactionIcon(){
		factionsRef.child(mPlayer.getFactionId()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				Faction faction = dataSnapshot.getValue(Faction.class);
				if (faction.getFactionIconString() != null) {
					retrieveImage("images/" + faction.getFactionIconString(), mFactionIcon);
				} else {
					mFactionIcon.setImageResource(R.drawable.no_image);
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}



	public void clickImagePlayerIcon(View view){
		playMenuSelect();
		// push().getKey() creates a unique key without writing anything; key "k1" gives the upload
		// destination "images/k1", and mImageDestination is set before chooseImage runs.
		mIconString = playerIconsRef.child(mPlayer.getPlayerId()).push().getKey();
		mImageDestination = "images/" + mIconString;
		chooseImage();
	}

	@Override
	public void imageUploadSuccess(){
		// Point the player at the new icon, then delete the old image
		String oldIconString = mPlayer.getIconString();
		mPlayer.setIconString(mIconString);
		// Writes only the icon field, so the display-only status and the other stored values stay
		// as they are.
		playerRef.child(mPlayer.getPlayerId()).child("iconString").setValue(mIconString);
		// A player who had no icon has nothing to delete.
		if(oldIconString != null) {
			storageReference.child("images/" + oldIconString).delete();
		}
		// Re-reads the record so the new icon is loaded from storage.
		setProfileScreen();
	}

	public void clickImageFaction(View view){
		playMenuSelect();
		startActivity(new Intent(this, FactionScreen.class), ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		finish();
	}


	public void clickPlayerDescription(View view){
		playMenuSelect();
		selectLayout(mEditDescriptionField);
		// Fills the editor with the text currently shown, so editing starts from the existing
		// description.
		mEditDescriptionFieldEntry.setText(mTvDescription.getText());
	}


	@Override
	public void onBackPressed() {
		startActivity(new Intent(ProfileScreen.this, MenuScreen.class), ActivityOptionsCompat.makeCustomAnimation(ProfileScreen.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
		finish();
	}

	public void clickBtnProfileChangeConfirm(View view){
		playMenuSelect();
		// Writes whatever was entered, including an empty string, replacing the stored
		// description, then refreshes the display.
		playerDescriptionRef.child(mPlayer.getPlayerId()).setValue(mEditDescriptionFieldEntry.getText().toString());
		setProfileScreen();
	}

	public void clickBtnProfileChangeCancel(View view) {
		playCancelSelect();
		// Returns to the display layout without writing, discarding the entered text.
		setProfileScreen();
	}

	@Override
	public void selectLayout(RelativeLayout selectedLayout){
		mDescriptionField.setVisibility(View.INVISIBLE);
		mEditDescriptionField.setVisibility(View.INVISIBLE);
		selectedLayout.setVisibility(View.VISIBLE);
	}

}
