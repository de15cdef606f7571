package com.mellazo.sagaspace.Activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellazo.sagaspace.Adapters.ListModel;
import com.mellazo.sagaspace.Adapters.SSListAdapter;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.GameLog;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.Player;
import com.mellazo.sagaspace.Classes.SSFunctions;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen for fitting parts onto a vessel from cargo at its position and for stripping them back
 * into cargo. Each change costs turns and recomputes the vessel's stats from its full parts list.
 */
public class BuildVesselScreen extends SSActivity  {

	SSListAdapter adapter;

	private static final String ADD_PARTS_TAB = "add_parts_tab";
	private static final String REMOVE_PARTS_TAB = "remove_parts_tab";

	public String mUserId;
	private FirebaseAuth mFirebaseAuth;
	private FirebaseUser mFirebaseUser;

	public ArrayList<Part> mParts = new ArrayList<>();

	ListView list;
	TextView mPartBuildText, mPartRemoveText;
	RelativeLayout mAddPartLayout, mRemovePartLayout, mSelectAddPartLayout, mSelectRemovePartLayout;
	public ImageView mLoading;
	String mGameLogMessage;
	GameLog mGameLog;
	String mCurrentTab;


	Player mPlayer;
	Vessel mVessel;
	Part mPart;
	Cargo mCargo;
	ListModel mTempValues;
	private String mShipId;
	int mMinSCS, mMinORR, mMinMPR, mMinMLS, mMinCAP, mMinFEC, mMinACC, mMinDAM;
	int mTractorBeams, mWeapons, mMiningLasers, mPowerCells, mReactors, mThrusters, mCargoHolds, mMinTHR, mMinMXC, mTurnsCost, mShipX, mShipY;

	public ArrayList<ListModel> PartsListViewValuesArr = new ArrayList<ListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_vessel_screen);

		mLoading = findViewById(R.id.iv_loading);
		mAddPartLayout = findViewById(R.id.rl_add_part_layout);
		mRemovePartLayout = findViewById(R.id.rl_remove_part_layout);
		mSelectAddPartLayout = findViewById(R.id.rl_select_add_part);
		mSelectRemovePartLayout = findViewById(R.id.rl_select_remove_part);
		mPartBuildText = findViewById(R.id.tv_build_part);
		mPartRemoveText = findViewById(R.id.tv_remove_part);

		mShipId = getIntent().getStringExtra("shipId");
		mShipX = getIntent().getIntExtra("shipX", 38);
		mShipY = getIntent().getIntExtra("shipY", 298);

		mFirebaseAuth = FirebaseAuth.getInstance();
		mFirebaseUser = mFirebaseAuth.getCurrentUser();
		// This assumes a signed-in user. With none, getCurrentUser returns null and this line
		// throws.
		mUserId = mFirebaseUser.getUid();

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkVersion();
		setScreenForAddParts();
	}

	/**
	 * This runs on every resume and after each build, so the screen always comes back to the add
	 * tab.
	 */
	public void setScreenForAddParts() {
		selectLayout(mAddPartLayout);
		mCurrentTab = ADD_PARTS_TAB;
		mLoading.setVisibility(View.VISIBLE);

		// The same list backs both tabs, so it is emptied before each reload, and a new adapter is
		// set once the read finishes.
		PartsListViewValuesArr.clear();

		// FIND CARGO PARTS AT THE CURRENT SHIP'S LOCATION AND IF NOT COMMAND MODULE SHOW THOSE
		vesselRef.child(mShipId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				mVessel = dataSnapshot.getValue(Vessel.class);
				// UPDATE PLAYER FROM FRESHLY TAPPED DATABASE ONCE
				playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						mPlayer = dataSnapshot.getValue(Player.class);
					}
					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});

				// READ THE PLAYER'S CARGO ONCE
				cargoRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {

						// This uses the same "x_y" form written to the cargo's XY when a part is
						// removed, so removed parts show up again here at the vessel's position.
						String myXY = mVessel.getX() + "_" + mVessel.getY();

						for (DataSnapshot currentData : dataSnapshot.getChildren()) {

							Cargo cargo = currentData.getValue(Cargo.class);

							if (cargo.getVesselType().equals("vessel") && cargo.getXY() != null) {
								// The type must be at least two characters or substring throws.
								// Types starting with "CM" are kept out of the add list.
								if (cargo.getXY().equals(myXY) && cargo.isPart() && !cargo.getType().substring(0, 2).equals("CM")) {

									final ListModel item = new ListModel();

									item.setIcon1(getImageName(cargo.getType()));
									item.setLine1(cargo.getQuantity() + " " + cargo.getType());
									item.setLine2(cargo.getVesselName());
									item.setStringA(cargo.getType());
									item.setType(cargo.getType());
									item.setCargo(cargo);
									PartsListViewValuesArr.add(item);
								}
							}
						}

						Collections.sort(PartsListViewValuesArr, ListModel.sortCargoByType);
						Resources res = getResources();
						list = findViewById(R.id.add_parts_list);
						adapter = new SSListAdapter(mListOwner, PartsListViewValuesArr, res, "BuildVesselScreen");
						list.setAdapter(adapter);

						mLoading.setVisibility(View.INVISIBLE);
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

	public void addParts(int position) {
		mTempValues = PartsListViewValuesArr.get(position);
		selectLayout(mSelectAddPartLayout);
		mLoading.setVisibility(View.VISIBLE);


		mCargo = mTempValues.getCargo();
		// Part records are keyed by the cargo's ID.
		partsRef.child(mTempValues.getCargo().getId()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				mPart = dataSnapshot.getValue(Part.class);

				mPartBuildText.setText(mTempValues.getType() + "\n\nadd this part onto\n\n" + mVessel.getName() + "?\n\n" + partsDisplayMessage());
				mLoading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	public void removeParts(int position) {
		mTempValues =  PartsListViewValuesArr.get(position);
		selectLayout(mSelectRemovePartLayout);
		mLoading.setVisibility(View.VISIBLE);


		mPart = mTempValues.getPart();
		partsListRef.child(mVessel.getID()).child(mTempValues.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				mPart = dataSnapshot.getValue(Part.class);
				String partDetails = partsDisplayMessage();
				// A part of type "command module" switches the text to the destroy warning,
				// matching the branch taken on confirm.
				if(mPart.getType().equals("command module")) {
					mPartRemoveText.setText("!!WARNING!!\n\nremoving the command module will destroy the vessel\n\nremove command module?\n\n" + partDetails);
				}
				else {
					mPartRemoveText.setText("remove this part from\n\n" + mTempValues.getLine2() + "?\n\n" + partDetails);
				}

				mLoading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	@Override
	public void onItemClick(int position) {
		// A second selection is blocked while a read is pending, since each selection replaces
		// mTempValues and mPart, which the confirm buttons use.
		if (mLoading.getVisibility() == View.VISIBLE) { return; } // PROHIBIT USER FROM CLICKING IF LOADING

		playListItemSelect();

		if (mCurrentTab.equals(ADD_PARTS_TAB))
		{
			addParts(position);
		}
		else if (mCurrentTab.equals(REMOVE_PARTS_TAB))
		{
			removeParts(position);
		}
	}


	public void setScreenForRemoveParts() {
		selectLayout(mRemovePartLayout);
		mLoading.setVisibility(View.VISIBLE);
		mCurrentTab = REMOVE_PARTS_TAB;

		// UPDATE PLAYER FROM FRESHLY TAPPED DATABASE ONCE
		playerRef.child(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				mPlayer = dataSnapshot.getValue(Player.class);
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});

		PartsListViewValuesArr.clear();

		// LIST THE PARTS BUILT ONTO THE CURRENT VESSEL
		partsListRef.child(mVessel.getID()).orderByChild("partId").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				for (DataSnapshot currentData : dataSnapshot.getChildren()) {

					mPart = currentData.getValue(Part.class);
					String id = mPart.getPartId();

					final ListModel part = new ListModel();

					part.setIcon1(getImageName(mPart.getPartName()));
					part.setLine1(mPart.getPartName());
					part.setLine2(mVessel.getName());
					part.setId(id);
					part.setType(mPart.getPartName());
					part.setStringA(mPart.getPartName());
					part.setIntA(mPart.getSIZ());
					part.setPart(mPart);
					PartsListViewValuesArr.add(part);
				}

				Collections.sort(PartsListViewValuesArr, ListModel.sortCargoByType);
				Resources res = getResources();
				list = findViewById(R.id.remove_parts_list);
				adapter = new SSListAdapter(mListOwner, PartsListViewValuesArr, res, "BuildVesselScreen");
				list.setAdapter(adapter);

				mLoading.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	//////////////////
	// ADD PARTS TAB
	//////////////////

	public void clickTabAddParts(View button) { playMenuSelect(); setScreenForAddParts(); }


	//////////////////
	// REMOVE PARTS TAB
	//////////////////

	public void clickTabRemoveParts(View button) { playMenuSelect(); setScreenForRemoveParts(); }


	@Override
	public void selectLayout(RelativeLayout selection) {
		// Exactly one of the four layouts is visible after this.
		mAddPartLayout.setVisibility(View.INVISIBLE);
		mRemovePartLayout.setVisibility(View.INVISIBLE);
		mSelectAddPartLayout.setVisibility(View.INVISIBLE);
		mSelectRemovePartLayout.setVisibility(View.INVISIBLE);

		selection.setVisibility(View.VISIBLE);
	}



	//////////////////
	// SELECT ADD PART
	//////////////////


	public void clickAddPartConfirmButton(View button) {
		playConfirmSelect();

		// A player with exactly mTurnsCost turns can still build. The deduction stays local until
		// the player is saved.
		if(mPlayer.getTurns() < mTurnsCost) { notice("not enough turns"); return; }

		mPlayer.updateTurns(-mTurnsCost); // LOSE COST OF TURNS



		// FREE THE PART'S SPACE ON THE VESSEL CARRYING IT
		if (mVessel.getID().equals(mCargo.getVesselId())) // IF VESSEL IS THE SAME
		{
			mVessel.setCargoAmount(mVessel.getCargoAmount() - mPart.getSIZ());
			vesselRef.child(mVessel.getID()).setValue(mVessel);
		}
		else // IF VESSEL IS NOT THE SAME
		{
			vesselRef.child(mCargo.getVesselId()).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {

					Vessel vessel = dataSnapshot.getValue(Vessel.class);
					vessel.setCargoAmount(vessel.getCargoAmount() - mPart.getSIZ());
					vesselRef.child(vessel.getID()).setValue(vessel);
				}
				@Override
				public void onCancelled(DatabaseError databaseError) {
				}
			});
		}

		// ADD THE PART INTO PARTS LIST, DELETE THE PART CARGO AND FIREBASE
		partsListRef.child(mVessel.getID()).child(mPart.getPartId()).setValue(mPart);
		partsRef.child(mPart.getPartId()).removeValue();
		cargoRef.child(mPart.getPartId()).removeValue();


		final Vessel vessel = mVessel;
		final ArrayList<Part> parts = new ArrayList<>();

		// BUILD VESSEL UPDATING ALL COMPONENT AND POWER SUMS
		partsListRef.child(vessel.getID()).orderByChild("partId").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				for (DataSnapshot currentData : dataSnapshot.getChildren()) {
					final Part part = currentData.getValue(Part.class);
					parts.add(part);
				}

				buildVessel(vessel, parts);

				ssToast(mPart.getPartName() + " added to " + mVessel.getName());

				mGameLogMessage = mPart.getPartName() + " added to " + mVessel.getName();
				String gameLogId = gameLogsRef.push().getKey();
				mGameLog = new GameLog(gameLogId, mPlayer.getPlayerId(), "build", mGameLogMessage, nowInTurns());
				gameLogsRef.child(gameLogId).setValue(mGameLog);

			}
			@Override public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	public void clickAddPartCancelButton(View button) {
		playCancelSelect();
		setScreenForAddParts();
	}



	//////////////////
	// SELECT REMOVE PART
	//////////////////


	public void clickRemovePartConfirmButton(View button) {
		playConfirmSelect();

		if(mPlayer.getTurns() < mTurnsCost) { notice("not enough turns"); return; }

		// A command module is paid for only once the vessel is found not to be the last one.
		if (!mPart.getType().equals("command module"))
		{
			mPlayer.updateTurns(-mTurnsCost); // LOSE COST OF TURNS


			// GIVE THE PART'S SPACE BACK TO THE VESSEL'S CARGO
			int cargoSpace = mVessel.getCargoAmount() + mPart.getSIZ();
			mVessel.setCargoAmount(cargoSpace);
			vesselRef.child(mVessel.getID()).setValue(mVessel);
			// SAVE THE PLAYER AND PUT THE PART BACK INTO THE PARTS LIST
			playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
			partsRef.child(mPart.getPartId()).setValue(mPart);
		}


		if (mPart.getType().equals("command module")) // IF REMOVED PART IS A COMMAND MODULE
		{
			// LIST PLAYER VESSELS
			vesselRef.orderByChild("ownerId").equalTo(mUserId).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {

					long childrenCount = dataSnapshot.getChildrenCount();

					// The vessel is deleted only while the player owns another vessel.
					if (childrenCount > 1) { // IF THERE ARE MORE THAN ONE

						mPlayer.updateTurns(-mTurnsCost); // LOSE COST OF TURNS, SAVED BY deleteVessel
						deleteVessel();
					}
					else // IF THERE ARE NOT MORE THAN ONE
					{
						notice("cannot delete your last vessel");
					}
				}
				@Override
				public void onCancelled(DatabaseError databaseError) {
				}
			});
		}
		else // IF NOT REMOVING COMMAND MODULE
		{
			// TURN THE PART INTO CARGO AND REMOVE IT FROM THE VESSEL

			mCargo =  new Cargo(mPart.getPartId(), mPlayer.getPlayerId(), mPlayer.getName(), "vessel", mVessel.getID(), mVessel.getName(), mPart.getPartName(), mPart.getTypeNum(), 1, mTempValues.getIntA());
			mCargo.setXY(mVessel.getX() + "_" + mVessel.getY());
			cargoRef.child(mCargo.getId()).setValue(mCargo);
			// This is removed before the re-read, so the rebuilt stats no longer count this part.
			partsListRef.child(mVessel.getID()).child(mPart.getPartId()).removeValue();



			final Vessel vessel = mVessel;
			final ArrayList<Part> parts = new ArrayList<>();

			// REBUILD VESSEL UPDATING ALL COMPONENT AND POWER SUMS
			partsListRef.child(vessel.getID()).orderByChild("partId").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {

					for (DataSnapshot currentData : dataSnapshot.getChildren()) {
						final Part part = currentData.getValue(Part.class);
						parts.add(part);
					}

					buildVessel(vessel, parts);

					ssToast(mPart.getPartName() + " removed from " + mVessel.getName());

					mGameLogMessage = mPart.getPartName() + " removed from " + mVessel.getName();
					String gameLogId = gameLogsRef.push().getKey();
					mGameLog = new GameLog(gameLogId, mPlayer.getPlayerId(), "build", mGameLogMessage, nowInTurns());
					gameLogsRef.child(gameLogId).setValue(mGameLog);

				}
				@Override public void onCancelled(DatabaseError databaseError) { }
			});


		}
	}

	public void clickRemovePartCancelButton(View button) {
		playCancelSelect();
		setScreenForRemoveParts();
	}


	public void deleteVessel() {
		String vesselId = mVessel.getID();
		// Deletion order: the parts list, the vessel, then every cargo entry aboard and its part
		// record, which shares the cargo's ID.
		partsListRef.child(vesselId).removeValue();
		// DELETE VESSEL
		vesselRef.child(vesselId).removeValue();
		// DELETE ALL CARGO AND PARTS
		cargoRef.orderByChild("vesselId").equalTo(vesselId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				for (DataSnapshot currentData : dataSnapshot.getChildren()) {
					mCargo = currentData.getValue(Cargo.class);

					cargoRef.child(mCargo.getId()).removeValue(); // REMOVE CARGO
					partsRef.child(mCargo.getId()).removeValue(); // REMOVE PART
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});



		notice(mVessel.getName() + " has been destroyed");


		// CHANGE TO NEXT CURRENT VESSEL
		vesselRef.orderByChild("ownerId").equalTo(mUserId).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				for (DataSnapshot currentData : dataSnapshot.getChildren()) {
					Vessel vessel = currentData.getValue(Vessel.class);
					mPlayer.setCurrentShip(vessel.getID());
					playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer);
				}

				// If the query still returned the deleted vessel, the player is left with "none"
				// as the current ship.
				if (mPlayer.getCurrentShip().equals(mVessel.getID()))
				{
					mPlayer.setCurrentShip("none");
					playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer); // TAP PLAYER SERVICE
				}
				clickCurrentShipButton(null);
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}


	/////////
	// VESSEL
	/////////

	public void buildVessel(Vessel vessel, ArrayList<Part> parts) {

		// Stats are rebuilt from scratch over the full parts list each time, so the result never
		// depends on the vessel's previous values.
		vessel.clearStats(); // CLEAR VESSEL STATS

		// PART FORMULA VARIABLES
		int thrusterDivisor, miningLaserDivisor, tractorBeamDivisor, reactorDivisor, weaponsDivisor;

		// HIGHEST VALUE OF ANY SINGLE PART FOR EACH STAT
		int minSCS = 0, minORR = 0, minMPR = 0, minMLS = 0, minCAP = 0, minFEC = 0, minACC = 0, minMXC = 0, minTHR = 0, minDAM = 0;

		// NUMBER OF PARTS OF EACH TYPE
		int thrusters = 0, cargoHolds = 0, miningLasers = 0, tractorBeams = 0, powerCells = 0, reactors = 0, weapons = 0;

		// BUILD STATS FROM EACH COMPONENT IN THE PARTS LIST
		for (int m = 0; m < parts.size(); m++) {

			Part part = parts.get(m); // SET THE PART FROM THE PARTS ARRAYLIST

			vessel.setSIZ(vessel.getSIZ() + part.getSIZ()); // SUM THE SIZE OF ALL PARTS TOGETHER
			vessel.setMLS(vessel.getMLS() + part.getMLS());
			vessel.setORR(vessel.getORR() + part.getORR());
			vessel.setMPR(vessel.getMPR() + part.getMPR());
			vessel.setMEC(vessel.getMEC() + part.getMEC());
			vessel.setIEC(vessel.getIEC() + part.getIEC());
			vessel.setFEC(vessel.getFEC() + part.getFEC());
			vessel.setTHR(vessel.getTHR() + part.getTHR());
			vessel.setCAP(vessel.getCAP() + part.getCAP());
			vessel.setSCS(vessel.getSCS() + part.getSCS());
			vessel.setSEC(vessel.getSEC() + part.getSEC());
			vessel.setCPT(vessel.getCPT() + part.getCPT());
			vessel.setMXC(vessel.getMXC() + part.getMXC());
			vessel.setTEC(vessel.getTEC() + part.getTEC());
			vessel.setWEC(vessel.getWEC() + part.getWEC());
			vessel.setDAM(vessel.getDAM() + part.getDAM());
			vessel.setACC(vessel.getACC() + part.getACC());
			vessel.setLEC(vessel.getLEC() + part.getLEC());
			vessel.setHEE(vessel.getHEE() + part.getHEE());
			vessel.setHTE(vessel.getHTE() + part.getHTE());

			minSCS = (part.getSCS() > minSCS) ? part.getSCS() : minSCS; // TRACK THE HIGHEST SHIELD STRENGTH
			minORR = (part.getORR() > minORR) ? part.getORR() : minORR; // TRACK THE HIGHEST ORR
			minMPR = (part.getMPR() > minMPR) ? part.getMPR() : minMPR; // TRACK THE HIGHEST MPR
			minMLS = (part.getMLS() > minMLS) ? part.getMLS() : minMLS; // TRACK THE HIGHEST MLS
			minCAP = (part.getCAP() > minCAP) ? part.getCAP() : minCAP; // TRACK THE HIGHEST CAPACITY
			minFEC = (part.getFEC() > minFEC) ? part.getFEC() : minFEC; // TRACK THE HIGHEST FEC
			minACC = (part.getACC() > minACC) ? part.getACC() : minACC; // TRACK THE HIGHEST ACCURACY
			minMXC = (part.getMXC() > minMXC) ? part.getMXC() : minMXC; // TRACK THE HIGHEST MXC
			minTHR = (part.getTHR() > minTHR) ? part.getTHR() : minTHR; // TRACK THE HIGHEST THRUST
			minDAM = (part.getDAM() > minDAM) ? part.getDAM() : minDAM; // TRACK THE HIGHEST DAMAGE

			if (part.getSCR() > vessel.getSCR()) { vessel.setSCR(part.getSCR()); } // KEEP THE HIGHEST SCR

			// COUNT THE PARTS BY TYPE
			String type = part.getType();
			if(type.equals("thruster")) { // IF THE PART IS A THRUSTER
				++thrusters;
			}
			else if(type.equals("cargo hold")) { // IF THE PART IS A CARGO HOLD
				++cargoHolds;
			}
			else if(type.equals("mining laser")) { // IF THE PART IS A MINING LASER
				++miningLasers;
			}
			else if(type.equals("tractor beam")) { // IF THE PART IS A TRACTOR BEAM
				++tractorBeams;
			}
			else if(type.equals("power cell")) { // IF THE PART IS A POWER CELL
				++powerCells;
			}
			else if(type.equals("reactor")) { // IF THE PART IS A REACTOR
				++reactors;
			}
			else if(type.equals("weapon")) { // IF THE PART IS A WEAPON
				++weapons;
			}

		}

		// SHIP COMPONENTS: SUMMED STATS ARE SCALED BY (COUNT + 1) / (COUNT * 2) AND NEVER DROP BELOW THE BEST SINGLE PART
		// THRUSTER
		if(thrusters > 0) {
			thrusterDivisor = thrusters * 2;
			// Worked example: thrusters with THR 10, 20 and 30 sum to 60, and 60 * 4 / 6 = 40. A
			// single thruster keeps its own value (x * 2 / 2). The product is taken before
			// dividing, so integer truncation happens only once.
			vessel.setTHR((vessel.getTHR() * (thrusters + 1)) / thrusterDivisor);
		} else { vessel.setTHR(0); } // IF THERE ARE NO THRUSTERS
		// This floor applies even after the branch above zeroed THR, so with no thrusters the
		// vessel still gets the highest THR any part carries.
		if(vessel.getTHR() < minTHR) { vessel.setTHR(minTHR); }
		// CARGO HOLD: CAPACITY AND LEC ARE AVERAGED OVER THE HOLDS
		if(cargoHolds > 0) { // IF THERE IS AT LEAST A CARGO HOLD
			// Integer average over the holds: CPT 10 and 25 give 35 / 2 = 17. With no holds only
			// CPT is zeroed, and LEC keeps its sum.
			vessel.setCPT(vessel.getCPT() / cargoHolds);
			vessel.setLEC(vessel.getLEC() / cargoHolds);
		} else { vessel.setCPT(0); } // IF THERE ARE NO CARGO HOLDS
		// MINING LASER: MLS & MPR SHOULD NOT BE LOWER THAN MINIMUMS
		if (miningLasers > 0) { // IF THERE IS AT LEAST A MINING LASER
			miningLaserDivisor = miningLasers * 2;
			// Both stats share one divisor. Two lasers with MLS 8 and 12 give 20 * 3 / 4 = 15,
			// which stays above the best single laser's 12.
			vessel.setMLS((vessel.getMLS() * (miningLasers + 1)) / miningLaserDivisor);
			vessel.setMPR((vessel.getMPR() * (miningLasers + 1)) / miningLaserDivisor);
		} else { vessel.setMLS(0); vessel.setMPR(0); } // IF THERE ARE NO MINING LASERS
		if (vessel.getMLS() < minMLS) { vessel.setMLS(minMLS); }
		if (vessel.getMPR() < minMPR) { vessel.setMPR(minMPR); }
		// TRACTOR BEAM
		if(tractorBeams > 0) { // IF THERE IS AT LEAST A TRACTOR BEAM
			tractorBeamDivisor = tractorBeams * 2;
			vessel.setORR((vessel.getORR() * (tractorBeams + 1)) / tractorBeamDivisor);
		} else { vessel.setORR(0); } // IF THERE ARE NO TRACTOR BEAMS
		if (vessel.getORR() < minORR) { vessel.setORR(minORR); }
		// POWER CELL: NO MAX CAPACITY WITHOUT A POWER CELL
		if(powerCells <= 0) {
			vessel.setMXC(0);
		}
		// REACTOR
		if(reactors > 0) { // IF THERE IS AT LEAST A REACTOR
			reactorDivisor = reactors * 2;
			vessel.setFEC((vessel.getFEC() * (reactors + 1)) / reactorDivisor);
		} else { vessel.setFEC(0); } // IF THERE ARE NO REACTORS
		if (vessel.getFEC() < minFEC) { vessel.setFEC(minFEC); }
		// WEAPONS
		if(weapons > 0) { // IF THERE IS AT LEAST ONE WEAPON
			weaponsDivisor = weapons * 2;
			vessel.setACC((vessel.getACC() * (weapons + 1)) / weaponsDivisor);
			vessel.setDAM((vessel.getDAM() * (weapons + 1)) / weaponsDivisor);
		} else { vessel.setACC(0); vessel.setDAM(0); vessel.setWEC(0); } // IF THERE ARE NO WEAPONS
		if (vessel.getACC() < minACC) { vessel.setACC(minACC); }
		if (vessel.getDAM() < minDAM) { vessel.setDAM(minDAM); }

		// This must follow the summing loop, because IEC is read here as the total over all parts.
		// Multiplying before dividing keeps the result from truncating early.
		vessel.setIdleTimeCheck(nowInTurns() * vessel.getIEC() / SSFunctions.TURNS_PER_DAY);

		vesselRef.child(vessel.getID()).setValue(vessel); // SAVE THE VESSEL STAT UPDATES
		// On the add path this is the only save of the player, and it persists the turns deducted
		// on confirm.
		playerRef.child(mPlayer.getPlayerId()).setValue(mPlayer); // TAP PLAYER SERVICE

        // Reloading the add tab reads the vessel again, replacing mVessel with the saved copy.
        setScreenForAddParts();
	}

	////////////////////
	////////////////////
	// PARTS STRING
	////////////////////
	////////////////////



	public String partsDisplayMessage() {

		// Builds the confirm text for mPart and sets mTurnsCost as a side effect. Stats equal to
		// zero are left out, and SIZ is always shown.
		String partsStats;

		// BUILD THE PARTS DISPLAY STATS
		partsStats = mPart.getPartName() + "\n\n";
		partsStats += "[" + mPart.getType() + "]" + "\n\n";
		partsStats += "SIZ " + mPart.getSIZ() + "\n";
		partsStats += (mPart.getACC() != 0) ? "ACC " + mPart.getACC() + "\n" : "";
		partsStats += (mPart.getMLS() != 0) ? "MLS " + mPart.getMLS() + "\n" : "";
		partsStats += (mPart.getMPR() != 0) ? "MPR " + mPart.getMPR() + "\n" : "";
		partsStats += (mPart.getORR() != 0) ? "ORR " + mPart.getORR() + "\n" : "";
		partsStats += (mPart.getDAM() != 0) ? "DAM " + mPart.getDAM() + "\n" : "";
		partsStats += (mPart.getMEC() != 0) ? "MEC " + mPart.getMEC() + "\n" : "";
		partsStats += (mPart.getIEC() != 0) ? "IEC " + mPart.getIEC() + "\n" : "";
		partsStats += (mPart.getFEC() != 0) ? "FEC " + mPart.getFEC() + "\n" : "";
		partsStats += (mPart.getTHR() != 0) ? "THR " + mPart.getTHR() + "\n" : "";
		partsStats += (mPart.getCAP() != 0) ? "CAP " + mPart.getCAP() + "\n" : "";
		partsStats += (mPart.getSCR() != 0) ? "SCR " + mPart.getSCR() + "\n" : "";
		partsStats += (mPart.getSCS() != 0) ? "SCS " + mPart.getSCS() + "\n" : "";
		partsStats += (mPart.getSEC() != 0) ? "SEC " + mPart.getSEC() + "\n" : "";
		partsStats += (mPart.getLEC() != 0) ? "LEC " + mPart.getLEC() + "\n" : "";
		partsStats += (mPart.getCPT() != 0) ? "CPT " + mPart.getCPT() + "\n" : "";
		partsStats += (mPart.getMXC() != 0) ? "MXC " + mPart.getMXC() + "\n" : "";
		partsStats += (mPart.getTEC() != 0) ? "TEC " + mPart.getTEC() + "\n" : "";
		partsStats += (mPart.getWEC() != 0) ? "WEC " + mPart.getWEC() + "\n" : "";

		// The confirm buttons depend on mTurnsCost being set here. A part of SIZ 4 costs 60 turns,
		// and any command module costs 750 whatever its size.
		mTurnsCost = (mPart.getSIZ() * 15) ;
		mTurnsCost = (mPart.getType().equals("command module")) ? 750 : mTurnsCost;

		partsStats += "\ncost:\n" + mTurnsCost + " turns";


		return partsStats;
	}






}
