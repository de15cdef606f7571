/*
 * Models one buildable part, module or item chosen by a numeric build type, and works out its
 * derived stats, material and credit costs, turn cost and display name. A constructor picks a
 * setFor method that records the category, sets the type on the held Part, Module or Cargo, and
 * builds the ordered Stat list. calculateStats then dispatches by category and type string to a
 * calculate method. That method rewrites the derived stats' bases from the chosen ones, sums every
 * stat modifier into an enhancement cost multiplier, and sets the material and credit fields and
 * the name. calculateTurnsCost reads those fields, so it gives meaningful results only after
 * calculateStats, or after construction for the two fixed types.
 */
package com.mellazo.sagaspace.Classes;

import java.util.ArrayList;

public class BuildPiece {

	/**
	 * Category codes held in mPieceCategoryNum; calculateStats uses them to choose the calculation
	 * family.
	 */
	public static final int PART = 0;
	public static final int MODULE = 1;
	public static final int ITEM = 2;
	
	
	/**
	 * Scales most material and credit formulas; for example, a reactor with Size base 12 and no
	 * mods needs roundUp(12*5*0.16) = 10 rion blocks.
	 */
	private static final int MULT_FACTOR = 5;
	
	private int mPieceCategoryNum;
	/**
	 * The code given to a constructor: 201 to 210 are parts, 301 to 304 modules, and 401 the
	 * repair kit item.
	 */
	private int mBuildtype;
	/**
	 * Set by calculateEnhCostMod from mTotalMods and multiplied into the material and credit
	 * formulas of each calculated type.
	 */
	private float mEnhCostMod;
	private int mModCostMultiplier;
	/**
	 * Each calculate method adds stat modifiers into this, so calculateStats zeroes it first to
	 * keep repeated calls from accumulating.
	 */
	private int mTotalMods;
	
	private String mPieceName;
	/**
	 * The setFor methods set a type only on the holder matching the category; mCargo additionally
	 * receives the build type number for every piece.
	 */
	Part mPart = new Part();
	Module mModule = new Module();
	Cargo mCargo = new Cargo();
	
	private ArrayList<Stat> mStats = new ArrayList<Stat>();
	/**
	 * Scratch reference reused while reading and rewriting list entries; every method assigns it
	 * before reading it.
	 */
	Stat mStat;
	
	/**
	 * Material amounts are filled by the calculate methods and summed by calculateTurnsCost; a
	 * field that a type's formula never assigns stays zero unless set through its setter.
	 */
	private int mRionBlocksNeeded;
	private int mEzmerPowderNeeded;
	private int mAuriumRodsNeeded;
	private int mOreniumPlatesNeeded;
	private int mZorbiteCrystalsNeeded;
	private int mCreditsCost;
	/**
	 * Per-type multiplier applied to the material sum in calculateTurnsCost.
	 */
	private int mTurnsCostModifier;
	private int mTurnsCost;

	// Constructor for Preconstructing a BuildPiece
	public BuildPiece(int buildtype) {
		
		mBuildtype = buildtype;
		mStats.clear();
		
		// Each setFor method sets the category and type and appends that type's own stats, so they
		// take the first indices; an unknown code matches no branch and adds no stats here.
		if (buildtype == 201) {
			setForCommandModule();
		} else if (buildtype == 202) {
			setForReactor();
		} else if (buildtype == 203) {
			setForThruster();
		} else if (buildtype == 204) {
			setForPowerCell();
		} else if (buildtype == 205) {
			setForMiningLaser();
		} else if (buildtype == 206) {
			setForTractorBeam();
		} else if (buildtype == 207) {
			setForCargoHold();
		} else if (buildtype == 208) {
			setForWeapon();
		} else if (buildtype == 209) {
			setForHyperdrive();
		} else if (buildtype == 210) {
			setForScanner();
		} else if (buildtype == 301) {
			setForControlRoom();
		} else if (buildtype == 302) {
			setForWarehouse();
		} else if (buildtype == 303) {
			setForRefinery();
		} else if (buildtype == 304) {
			setForManufactory();
	    } else if (buildtype == 401) {
			setForRepairKit();
		}
		
		// Every build type, parts and modules included, is recorded on the cargo holder.
		mCargo.setTypeNum(buildtype);
		
		// Size and Idle Energy Cost are appended after the type's own stats, so they sit at the
		// last two indices each calculate method reads; a thruster ends up as THR, TEC, SIZ, IEC
		// at 0 to 3. The command module and control room get larger fixed values.
		if (buildtype == 201) {
			mStat = new Stat(0, "Size", "SIZ", 3, 0);
			mStats.add(mStat);
			mStat = new Stat(0, "Idle Energy Cost", "IEC", 1, 0);
			mStats.add(mStat);
		} else {
			if (buildtype == 301) {
				mStat = new Stat(0, "Size", "SIZ", 5, 0);
				mStats.add(mStat);
				mStat = new Stat(0, "Idle Energy Cost", "IEC", 2, 0);
				mStats.add(mStat);
			} else {
				mStat = new Stat(0, "Size", "SIZ", 1, 0);
				mStats.add(mStat);
				mStat = new Stat(0, "Idle Energy Cost", "IEC", 1, 0);
				mStats.add(mStat);
			}
		}
		//set up locked modifiers if necessary
		if (buildtype == 201) {
			calculateCommandModuleStats();
		}
		if (buildtype == 301) {
			calculateControlRoomStats();
		}
		
		
	}
	
	// Constructor for a BuildPiece with existing stats
	public BuildPiece(int buildtype, ArrayList<Stat> stats) {
		mBuildtype = buildtype;
		// The caller's list is kept, not copied, so later calculateStats calls rewrite derived
		// bases inside the caller's Stat objects. Nothing is appended or calculated here, so the
		// list must already follow the index layout the other constructor builds.
		mStats = stats;
		if (buildtype == 201) {
			// The command module and control room reuse their no-argument setups, which add no
			// stats.
			setForCommandModule();
		} else if (buildtype == 202) {
			setForReactor(stats);
		} else if (buildtype == 203) {
			setForThruster(stats);
		} else if (buildtype == 204) {
			setForPowerCell(stats);
		} else if (buildtype == 205) {
			setForMiningLaser(stats);
		} else if (buildtype == 206) {
			setForTractorBeam(stats);
		} else if (buildtype == 207) {
			setForCargoHold(stats);
		} else if (buildtype == 208) {
			setForWeapon(stats);
		} else if (buildtype == 209) {
			setForHyperdrive(stats);
		} else if (buildtype == 210) {
			setForScanner(stats);
		} else if (buildtype == 301) {
			setForControlRoom();
		} else if (buildtype == 302) {
			setForWarehouse(stats);
		} else if (buildtype == 303) {
			setForRefinery(stats);
		} else if (buildtype == 304) {
			setForManufactory(stats);
		}
		
		mCargo.setTypeNum(buildtype);
		
	}
	
	private void setForReactor(ArrayList<Stat> stats) {
		// The list-taking variants only set category and type and adopt the given list.
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("reactor");
	}

	private void setForRepairKit() {
		// Besides the fixed name, the first constructor still appends Size and Idle Energy Cost
		// for this item.
		mPieceCategoryNum = ITEM;
		
		mCargo.setType( "repair kit" );
		setPieceName("RK-1");
	}


	// Stat setup for preconstructing a BuildPiece -------------------------------------------

	private void setForCommandModule() {
		// No chosen stats; the appended Size and Idle Energy Cost are fixed later by
		// calculateCommandModuleStats.
		mPieceCategoryNum = PART;
		mPart.setType("command module");
		setPieceName("CM-3.1");
	}
	private void setForReactor() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Fuel to Energy Conversion", "FEC", 0, 0);
		// FEC is the only chosen stat; calculateReactorStats derives Size and Idle Energy Cost
		// from its base.
		mStats.add(mStat);
		
		mPart.setType("reactor");
	}
	private void setForThruster() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Thrust", "THR", 0, 0);
		mStats.add(mStat);
		// Like every stat whose base a calculate method overwrites, TEC is created with a first
		// argument of 0; THR, created with 1, is the stat that gets read.
		mStat = new Stat(0, "Thrust Energy Cost", "TEC", 1, 0);
		mStats.add(mStat);
		
		mPart.setType("thruster");
	}
	private void setForThruster(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("thruster");
	}
	private void setForPowerCell() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "MaXimum Charge", "MXC", 0, 0);
		mStats.add(mStat);
		
		mPart.setType("power cell");
	}
	private void setForPowerCell(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("power cell");
	}
	private void setForMiningLaser() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Mining Laser Strength", "MLS", 0, 0);
		// Layout is MLS, MPR, MEC, then SIZ and IEC at 3 and 4, matching the indices
		// calculateMiningLaserStats reads.
		mStats.add(mStat);
		mStat = new Stat(1, "Mining Precision", "MPR", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Mining Energy Cost", "MEC", 1, 0);
		mStats.add(mStat);
		
		mPart.setType("mining laser");
	}
	private void setForMiningLaser(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("mining laser");
	}
	private void setForTractorBeam() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Ore Recovery Rate", "ORR", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Mining Energy Cost", "MEC", 1, 0);
		// Uses the same MEC abbreviation as the mining laser, but here it sits at index 1.
		mStats.add(mStat);
		
		mPart.setType("tractor beam");
	}
	private void setForTractorBeam(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("tractor beam");
	}
	private void setForCargoHold() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Capacity", "CAP", 1, 0);
		// Capacity and Cargo Per Turn start at base 1, not 0; calculateCargoHoldStats stores the
		// third entry through setLEC.
		mStats.add(mStat);
		mStat = new Stat(1, "Cargo Per Turn", "CPT", 1, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Loading Turns Cost", "LTC", 1, 0);
		mStats.add(mStat);
		
		mPart.setType("cargo hold");
	}
	private void setForCargoHold(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("cargo hold");
	}
	private void setForWeapon() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Accuracy", "ACC", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(1, "Damage", "DAM", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Weapon Energy Cost", "WEC", 1, 0);
		mStats.add(mStat);
		
		mPart.setType("weapon");
		
	}
	private void setForWeapon(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("weapon");
	}
	private void setForHyperdrive() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Hyperdrive Energy Efficiency", "HEE", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(1, "Hyperdrive Turns Efficiency", "HTE", 0, 0);
		mStats.add(mStat);
		
		// No energy cost stat of its own; only the appended SIZ and IEC are derived.
		mPart.setType("hyperdrive");
	}
	private void setForHyperdrive(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("hyperdrive");
	}
	private void setForScanner() {
		mPieceCategoryNum = PART;
		
		// add available stats
		mStat = new Stat(1, "Scan Range", "SCR", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(1, "Scan Strength", "SCS", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Scan Energy Cost", "SEC", 1, 0);
		mStats.add(mStat);
		
		mPart.setType("scanner");
	}
	private void setForScanner(ArrayList<Stat> stats) {
		mPieceCategoryNum = PART;
		
		mStats = stats;
		
		mPart.setType("scanner");
	}
	private void setForControlRoom() {
		mPieceCategoryNum = MODULE;
		
		mModule.setType("control room");
		
		// Set directly; calculateControlRoomStats later gives the module the same name text.
		mPieceName = "CR-5.2";
	}
	private void setForWarehouse() {
		mPieceCategoryNum = MODULE;
		
		// add available stats
		mStat = new Stat(1, "Storage", "STO", 0, 0);
		// Storage is the only chosen stat, followed by Size and IEC at 1 and 2.
		mStats.add(mStat);
		
		mModule.setType("warehouse");
	}
	private void setForWarehouse(ArrayList<Stat> stats) {
		mPieceCategoryNum = MODULE;
		
		mStats = stats;
		
		mModule.setType("warehouse");
		
	}
	private void setForRefinery() {
		mPieceCategoryNum = MODULE;
		
		// add available stats
		mStat = new Stat(1, "Ore Per Turn", "OPT", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(1, "Refining Efficiency", "REF", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Refining Setup", "RSU", 1, 0);
		mStats.add(mStat);
		
		mModule.setType("refinery");
	}
	private void setForRefinery(ArrayList<Stat> stats) {
		mPieceCategoryNum = MODULE;
		
		mStats = stats;
		
		mModule.setType("refinery");
	}
	private void setForManufactory() {
		mPieceCategoryNum = MODULE;
		
		// add available stats
		mStat = new Stat(1, "Manufacturing Efficiency", "MEF", 0, 0);
		mStats.add(mStat);
		mStat = new Stat(0, "Manufacturing Setup", "MSU", 1, 0);
		mStats.add(mStat);
		
		mModule.setType("manufactory");
	}
	private void setForManufactory(ArrayList<Stat> stats) {
		mPieceCategoryNum = MODULE;
		
		mStats = stats;
		
		mModule.setType("manufactory");
	}
	
	
	public void calculateStats() {
		// At most one branch runs, since the category holds a single value.
		mModCostMultiplier = 0;
		mTotalMods = 0;
		if (mPieceCategoryNum == PART) {
			calculatePartStats();
		}
		if (mPieceCategoryNum == MODULE) {
			calculateModuleStats();
		}
		if (mPieceCategoryNum == ITEM) {
			calculateItemStats();
		}
		
	}
	
	private void calculatePartStats() {
		
		// Types are matched by the string their setFor method stored on the part.
		if (mPart.getType().equals("command module")) {
			calculateCommandModuleStats();
		}
		
		if (mPart.getType().equals("reactor")) {
			calculateReactorStats();
		}
		
		if (mPart.getType().equals("thruster")) {
			calculateThrusterStats();
		}
		
		if (mPart.getType().equals("power cell")) {
			calculatePowerCellStats();
		}
		
		if (mPart.getType().equals("mining laser")) {
			calculateMiningLaserStats();
		}
		
		if (mPart.getType().equals("tractor beam")) {
			calculateTractorBeamStats();
		}
		
		if (mPart.getType().equals("cargo hold")) {
			calculateCargoHoldStats();
		}
		
		if (mPart.getType().equals("weapon")) {
			calculateWeaponStats();
		}
		
		if (mPart.getType().equals("hyperdrive")) {
			calculateHyperdriveStats();
		}
		
		if (mPart.getType().equals("scanner")) {
			calculateScannerStats();
		}
		// The calculate method has just set the part's name, so the piece name follows it.
		mPieceName = mPart.getPartName();
		
	}
	
	private void calculateEnhCostMod() {
		// Grows with the square of the modifier total: 0 mods gives 1.0, 2 gives 1 + 3*2/20 = 1.3,
		// and 4 gives 2.0.
		mEnhCostMod = 1.00f + ((float)mTotalMods + 1)*mTotalMods / 20.00f;
	}
	
	private void calculateModuleStats() {
		if (mModule.getType().equals("control room")) {
			calculateControlRoomStats();
		}
		
		if (mModule.getType().equals("warehouse")) {
			calculateWarehouseStats();
		}
		
		if (mModule.getType().equals("refinery")) {
			calculateRefineryStats();
		}
		
		if (mModule.getType().equals("manufactory")) {
			calculateManufactoryStats();
		}
		// Mirrors the part case: the module name just computed becomes the piece name.
		mPieceName = mModule.getModuleName();
		
	}
	private void calculateItemStats() {
		if (mCargo.getType().equals(401)) {
			calculateRepairKitStats();
		}
	}
	
	private void calculateRepairKitStats() {
		mPieceCategoryNum = ITEM;
		
		//nothing else to do here. 
		
	}

	private void calculateControlRoomStats() {
		// Fixed values that ignore mStats; zorbite is never assigned here and no enhancement
		// factor is computed.
		mModule.setSIZ(5);
		mModule.setIEC(2);
		
		mRionBlocksNeeded=50;
		mEzmerPowderNeeded=25;
		mAuriumRodsNeeded=25;
		mOreniumPlatesNeeded=25;
		mCreditsCost=750;
		mTurnsCostModifier = 15;
		
		mModule.setModuleName("CR-" + "5.2");
		
	}

	private void calculateWarehouseStats() {
		// Index 0 is the chosen Storage; 1 and 2 are derived. Each derived base is rewritten
		// before its total is read, and IEC uses the new Size base, so the steps must stay in this
		// order.
		mModule.setSTO(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
			mTotalMods = mTotalMods + mStat.getStatMod();
		// roundUp returns an int, so the /10 truncates: a Storage base of 20 gives roundUp(30)/10
		// = 3.
		mStat.setStatBase(  roundUp(mStats.get(0).getStatBase()*1.5)/10 );
		mStats.set(1, mStat);
		mModule.setSIZ( mStats.get(1).getStatTotal() );
		mStat = mStats.get(2);
			mTotalMods = mTotalMods + mStat.getStatMod();
		// With Storage 20 and the new Size base 3, this gives roundUp(10 + 1.5) = 12, and 12/6 =
		// 2.
		mStat.setStatBase(  roundUp(mStats.get(0).getStatBase()*0.5 + mStats.get(1).getStatBase()*0.5)/6  );
		mStats.set(2, mStat);
		mModule.setIEC( mStats.get(2).getStatTotal() );
		
		// Runs only after all three modifiers are summed, because every formula below uses it.
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp(mStats.get(0).getStatBase()*0.045 * MULT_FACTOR * 0.35 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(0).getStatBase()*0.11 * MULT_FACTOR * 0.1 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(0).getStatBase()*0.11 * MULT_FACTOR * 0.1 * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp(mStats.get(0).getStatBase()*3 * 0.05 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp(mStats.get(0).getStatBase()* 0.01 *  mEnhCostMod);
		// Truncates after the /10: Storage 20 with no mods gives roundUp(450 + 50)/10 = 50
		// credits.
		mCreditsCost=roundUp(mStats.get(0).getStatBase()*4.5 * MULT_FACTOR * mEnhCostMod+50)/10;
		mTurnsCostModifier = 6;
		
		// With totals of 20, 3 and 2 the name reads "WH-20.3.2".
		mModule.setModuleName( "WH-" + mModule.getSTO()+"." + mModule.getSIZ()+"." + mModule.getIEC());

		
	}

	private void calculateRefineryStats() {
		// OPT and REF are chosen; RSU, Size and IEC at 2 to 4 are rebuilt. With OPT 2 and REF 4,
		// RSU is roundUp(1+2+7) = 10, Size roundUp(3+2+1) = 6 and IEC roundUp(1+2+1) = 4.
		mModule.setOPT(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mModule.setREF(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.5 + mStats.get(1).getStatBase()*0.5 + 7) );
		mStats.set(2, mStat);
		mModule.setRSU(mStats.get(2).getStatTotal());
		mStat = mStats.get(3);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*1.5 + mStats.get(1).getStatBase()*0.5 + 1) );
		mStats.set(3, mStat);
		mModule.setSIZ(mStats.get(3).getStatTotal());
		mStat = mStats.get(4);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.5 + mStats.get(1).getStatBase()*0.5 + 1) );
		mStats.set(4, mStat);
		mModule.setIEC(mStats.get(4).getStatTotal());
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*0.2* MULT_FACTOR * 0.5 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp((mStats.get(0).getStatBase()*0.5+mStats.get(1).getStatBase()*1.5)* MULT_FACTOR * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(0).getStatBase()*0.6* MULT_FACTOR * 0.1 * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp( (mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*2 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp(mStats.get(0).getStatBase()*0.5 *  mEnhCostMod);
		// With OPT 2, REF 4 and no mods, credits are (2+4)*16 = 96.
		mCreditsCost = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*16 * mEnhCostMod);
		mTurnsCostModifier = 6;
		
		mModule.setModuleName( "RF-" + mModule.getOPT()+"." + mModule.getREF()+"." 
								+ mModule.getRSU()+"." + mModule.getSIZ()+"."
								+ mModule.getIEC());
		
	}

	private void calculateManufactoryStats() {
		// MEF is the only chosen stat. A MEF base of 6 gives MSU roundUp(3) = 3, Size roundUp(9) =
		// 9 and IEC 3.
		mModule.setMEF(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.5) );
		mStats.set(1, mStat);
		mModule.setMSU(mStats.get(1).getStatTotal());
		mStat = mStats.get(2);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*1.5) );
		mStats.set(2, mStat);
		mModule.setSIZ(mStats.get(2).getStatTotal());
		mStat = mStats.get(3);
			mTotalMods = mTotalMods + mStat.getStatMod();
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.5) );
		mStats.set(3, mStat);
		mModule.setIEC(mStats.get(3).getStatTotal());
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp(mStats.get(0).getStatBase()*0.5* MULT_FACTOR * 0.5 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(0).getStatBase()*0.7* MULT_FACTOR * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(0).getStatBase()*0.6* MULT_FACTOR * 0.5 * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp(mStats.get(0).getStatBase()*2.5 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp(mStats.get(0).getStatBase()*0.5 *  mEnhCostMod);
		// A MEF base of 6 with no mods costs 6*19 = 114 credits.
		mCreditsCost = roundUp(mStats.get(0).getStatBase()*19 * mEnhCostMod);
		mTurnsCostModifier = 6;
		
		mModule.setModuleName( "MF-" + mModule.getMEF()+"." + mModule.getMSU()+"."
				+ mModule.getSIZ()+"." + mModule.getIEC());
		
	}

	private void calculateCommandModuleStats() {
		mPart.setSIZ(3);
		mPart.setIEC(1);
		// Both stats are forced back to their fixed base and a zero modifier, so any modifiers set
		// on them are discarded. The list must hold at least two entries.
		mStat = mStats.get(0);
		mStat.setStatBase(3);
		mStat.setStatMod(0);
		mStats.set(0, mStat);
		mStat = mStats.get(1);
		mStat.setStatBase(1);
		mStat.setStatMod(0);
		mStats.set(1, mStat);
		
		mRionBlocksNeeded=60;
		mEzmerPowderNeeded=30;
		mAuriumRodsNeeded=20;
		mOreniumPlatesNeeded=15;
		mCreditsCost=500;
		mTurnsCostModifier = 15;
		
		mPart.setPartName("CM-3.1");
		
	}
	
	private void calculateReactorStats() {
		mPart.setFEC(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
			mTotalMods = mTotalMods + mStat.getStatMod();
		// A FEC base of 5 gives roundUp(10.5) + 1 = 12.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*2.1) + 1 );
		mStats.set(1, mStat);
		mPart.setSIZ(mStats.get(1).getStatTotal());
		mStat = mStats.get(2);
		// Reads the Size base written just above, so this step must follow it.
		mStat.setStatBase(mStats.get(1).getStatBase()/4+1);
		mStats.set(2, mStat);
		mPart.setIEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		// Materials scale with the Size base: Size 12 with no mods gives roundUp(12*5*0.16) =
		// roundUp(9.6) = 10.
		mRionBlocksNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR *0.16 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR *0.5 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.19 * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.15 * mEnhCostMod);
		mCreditsCost = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR *2 * mEnhCostMod+50);
		mTurnsCostModifier = 12;
		
		mPart.setPartName( "RC-" + mPart.getFEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	private void calculateThrusterStats() {
		// Every derived base comes from the THR base: TEC is a third of it, Size a third plus one,
		// and IEC a fifth plus one.
		mPart.setTHR(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
		mStat.setStatBase(mStats.get(0).getStatBase()/3);
		mStats.set(1, mStat);
		mPart.setTEC(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(2);
		mStat.setStatBase(mStats.get(0).getStatBase()/3+1);
		mStats.set(2, mStat);
		mPart.setSIZ(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(mStats.get(0).getStatBase()/5+1);
		mStats.set(3, mStat);
		mPart.setIEC(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		// Orenium and zorbite are not assigned for a thruster.
		mRionBlocksNeeded=roundUp(mStats.get(0).getStatBase()* MULT_FACTOR * 0.222 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(0).getStatBase()* MULT_FACTOR *0.054 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(0).getStatBase()* MULT_FACTOR * 0.024 * mEnhCostMod);
		mCreditsCost = roundUp(mStats.get(0).getStatBase()* 4.5 * mEnhCostMod+50);
		mTurnsCostModifier = 10;
		
		mPart.setPartName("TH-" + mPart.getTHR() +"." + mPart.getTEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	private void calculatePowerCellStats() {
		// An MXC base of 10 gives Size roundUp(7.5) = 8 and IEC roundUp(1.0) = 1.
		mPart.setMXC(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.75));
		mStats.set(1, mStat);
		mPart.setSIZ(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(2);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.1) );
		mStats.set(2, mStat);
		mPart.setIEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR *0.32 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR *0.46 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.11 * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.11 * mEnhCostMod);
		// Credits use the MXC base while the materials above use the Size base: MXC 10 with no
		// mods gives 10*5*2 + 50 = 150.
		mCreditsCost = roundUp(mStats.get(0).getStatBase()* MULT_FACTOR * 2 * mEnhCostMod+50);
		mTurnsCostModifier = 15;
		
		mPart.setPartName("PC-" + mPart.getMXC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	private void calculateMiningLaserStats() {
		// With MLS 4 and MPR 2, MEC is roundUp(5.5) + roundUp(2.7) = 6 + 3 = 9, Size roundUp(3.2)
		// + roundUp(1.0) + 1 = 6, and IEC roundUp(2.8) = 3.
		mPart.setMLS(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mPart.setMPR(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()+1.5) + roundUp(mStats.get(1).getStatBase()+0.7));
		mStats.set(2, mStat);
		mPart.setMEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.8 ) + roundUp(mStats.get(1).getStatBase()*0.5) + 1 );
		mStats.set(3, mStat);
		mPart.setSIZ(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(4);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.7));
		mStats.set(4, mStat);
		mPart.setIEC(mStats.get(4).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		// MLS 4 and MPR 2 with no mods give roundUp(6.4 + 3.15) = 10 rion blocks.
		mRionBlocksNeeded=roundUp((mStats.get(0).getStatBase()* MULT_FACTOR *0.32+mStats.get(1).getStatBase()*1.5* MULT_FACTOR *0.21) * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(0).getStatBase()* MULT_FACTOR *0.67 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp((mStats.get(0).getStatBase()* MULT_FACTOR *0.8+mStats.get(1).getStatBase()* MULT_FACTOR)*0.12 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp(mStats.get(1).getStatBase()*0.5 * mEnhCostMod);
		mCreditsCost = roundUp(mStats.get(0).getStatBase()*0.8*MULT_FACTOR * mEnhCostMod+50);
		mTurnsCostModifier = 10;
		
		mPart.setPartName("ML-" + mPart.getMLS() +"." + mPart.getMPR() +"." + mPart.getMEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	public void calculateTractorBeamStats() {
		mPart.setORR(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mStat = mStats.get(1);
		// The 3.0 keeps the division fractional: ORR 6 gives roundUp(4.0) = 4, and ORR 5 gives
		// roundUp(3.33...) = 4.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*2/3.0));
		mStats.set(1, mStat);
		mPart.setMEC(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(2);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*1.05) + 1);
		mStats.set(2, mStat);
		mPart.setSIZ(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.2 ) );
		mStats.set(3, mStat);
		mPart.setIEC(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		// Materials and credits follow the MEC base at index 1, not ORR.
		mRionBlocksNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.91 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.02 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * 0.07 * mEnhCostMod);
		mCreditsCost = roundUp(mStats.get(1).getStatBase()* MULT_FACTOR * mEnhCostMod+50);
		mTurnsCostModifier = 12;
		
		mPart.setPartName("TB-" + mPart.getORR() +"." + mPart.getMEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	public void calculateCargoHoldStats() {
		mPart.setCAP(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mPart.setCPT(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
		// With CAP 100 and CPT 2, LEC is roundUp(2.5) + 2 = 5, Size roundUp(10.5 + 2) = 13, and
		// IEC roundUp(0.9) + roundUp(0.4) = 2.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.0250)+mStats.get(1).getStatBase() );
		mStats.set(2, mStat);
		mPart.setLEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.105+roundUp(mStats.get(1).getStatBase()*0.6) ) );
		mStats.set(3, mStat);
		mPart.setSIZ(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(4);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.009)+ roundUp(mStats.get(1).getStatBase()*0.2) );
		mStats.set(4, mStat);
		mPart.setIEC(mStats.get(4).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp(mStats.get(2).getStatBase() * MULT_FACTOR * 0.46 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(2).getStatBase()*MULT_FACTOR*0.35 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp(mStats.get(2).getStatBase()*MULT_FACTOR*0.19 * mEnhCostMod);
		// Credits take Capacity directly, so CAP 100 with no mods costs 150, while materials above
		// follow the LEC base.
		mCreditsCost = roundUp(mStats.get(0).getStatBase() * mEnhCostMod+50);
		mTurnsCostModifier = 7;
		
		mPart.setPartName("CH-" + mPart.getCAP() +"." + mPart.getCPT() +"." + mPart.getLEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	private void calculateWeaponStats() {
		mPart.setACC(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mPart.setDAM(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
		// With ACC 2 and DAM 4, WEC is roundUp(2.4) + roundUp(6.0) + 1 = 10, Size 3 + 2 + 1 = 6,
		// and IEC 1 + 2 + 1 = 4.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*1.2)+roundUp(mStats.get(1).getStatBase()*1.5)+1 );
		mStats.set(2, mStat);
		mPart.setWEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*1.2)+roundUp(mStats.get(1).getStatBase()*0.4)+1 );
		mStats.set(3, mStat);
		mPart.setSIZ(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(4);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.5)+ roundUp(mStats.get(1).getStatBase()*0.5)+1 );
		mStats.set(4, mStat);
		mPart.setIEC(mStats.get(4).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp((mStats.get(0).getStatBase()*MULT_FACTOR*0.8+mStats.get(1).getStatBase()*1.5*MULT_FACTOR)*0.35 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(0).getStatBase()*0.8*MULT_FACTOR*0.1 * mEnhCostMod);
		mAuriumRodsNeeded = roundUp((mStats.get(0).getStatBase()*MULT_FACTOR*0.8+mStats.get(1).getStatBase()* MULT_FACTOR)*0.1 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp((mStats.get(0).getStatBase()*3+mStats.get(1).getStatBase()*4)*0.35 * mEnhCostMod);
		mCreditsCost = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*4.5*MULT_FACTOR * mEnhCostMod+50);
		mTurnsCostModifier = 17;
		
		mPart.setPartName("WP-" + mPart.getACC() +"." + mPart.getDAM() +"." + mPart.getWEC() +"." + mPart.getSIZ() +"." + mPart.getIEC() );
		
	}
	
	public void calculateHyperdriveStats() {
		mPart.setHEE(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mPart.setHTE(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
		// With HEE 3 and HTE 2, Size is roundUp(3 + 4) = 7 and IEC roundUp(9 + 1) = 10.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()+mStats.get(1).getStatBase()*2));
		mStats.set(2, mStat);
		mPart.setSIZ(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*3+mStats.get(1).getStatBase()*0.5));
		mStats.set(3, mStat);
		mPart.setIEC(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*2*MULT_FACTOR * mEnhCostMod);
		mOreniumPlatesNeeded=roundUp((mStats.get(0).getStatBase()*2+mStats.get(1).getStatBase())*MULT_FACTOR * mEnhCostMod);
		mEzmerPowderNeeded = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase()*2)*MULT_FACTOR * mEnhCostMod);
		mAuriumRodsNeeded = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*1.5* MULT_FACTOR * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase()*0.5)*MULT_FACTOR * mEnhCostMod);
		// HEE 3 and HTE 2 with no mods give (3+2)*12*5 + 50 = 350 credits.
		mCreditsCost = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase())*12*MULT_FACTOR * mEnhCostMod + 50);
		mTurnsCostModifier = 17;
		
		mPart.setPartName("HD-" + mPart.getHEE() +"." + mPart.getHTE()+"."  + mPart.getSIZ()+"." + mPart.getIEC() );
		
	}
	
	public void calculateScannerStats() {
		mPart.setSCR(mStats.get(0).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(0).getStatMod();
		mPart.setSCS(mStats.get(1).getStatTotal());
		mTotalMods = mTotalMods + mStats.get(1).getStatMod();
		mStat = mStats.get(2);
		// With SCR 4 and SCS 6, SEC is 2 + 3 + 1 = 6, Size roundUp(1.6) + roundUp(3.6) = 6, and
		// IEC roundUp(1.2) + roundUp(1.2) = 4.
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.5)+roundUp(mStats.get(1).getStatBase()*0.5) + 1);
		mStats.set(2, mStat);
		mPart.setSEC(mStats.get(2).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(3);
		mStat.setStatBase(roundUp( mStats.get(0).getStatBase()*0.4 ) + roundUp(mStats.get(1).getStatBase()*0.6) );
		mStats.set(3, mStat);
		mPart.setSIZ(mStats.get(3).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		mStat = mStats.get(4);
		mStat.setStatBase(roundUp(mStats.get(0).getStatBase()*0.3)+ roundUp(mStats.get(1).getStatBase()*0.2) );
		mStats.set(4, mStat);
		mPart.setIEC(mStats.get(4).getStatTotal());
		mTotalMods = mTotalMods + mStat.getStatMod();
		
		calculateEnhCostMod();
		
		mRionBlocksNeeded=roundUp((mStats.get(0).getStatBase()* MULT_FACTOR * 0.8 + mStats.get(1).getStatBase() * 0.5 * MULT_FACTOR) * 0.25 * mEnhCostMod);
		mEzmerPowderNeeded=roundUp(mStats.get(1).getStatBase() * 0.8 * MULT_FACTOR * mEnhCostMod);
		mOreniumPlatesNeeded = roundUp((mStats.get(0).getStatBase() * MULT_FACTOR * 1.2 + mStats.get(1).getStatBase() * MULT_FACTOR)*0.3 * mEnhCostMod);
		mZorbiteCrystalsNeeded = roundUp((mStats.get(0).getStatBase())*0.8+(mStats.get(1).getStatBase()*1.2)*0.1 * mEnhCostMod);
		mCreditsCost = roundUp((mStats.get(0).getStatBase()+mStats.get(1).getStatBase()*4.5*MULT_FACTOR) * mEnhCostMod+50);
		mTurnsCostModifier = 17;
		
		mPart.setPartName("SC-" + mPart.getSCR() +"." + mPart.getSCS()+"."  + mPart.getSEC()+"."+ mPart.getSIZ()+"." + mPart.getIEC() );
		
	}
	
	public void calculateTurnsCost(int characterTPMod) {
		// Credits are left out of the sum; 10+5+3+2+0 = 20 materials times a modifier of 12 gives
		// 240.
		mTurnsCost = (mRionBlocksNeeded + mEzmerPowderNeeded + mAuriumRodsNeeded + mOreniumPlatesNeeded + mZorbiteCrystalsNeeded)*mTurnsCostModifier;
		// Fixed totals replace the material-based sum for the command module (500) and the repair
		// kit (50) before scaling.
		if (mPieceCategoryNum == PART && mPart.getType().equals("command module") ) {
			mTurnsCost = 500;
		}
		if (mPieceCategoryNum == ITEM && mCargo.getType().equals("repair kit") ) {
			mTurnsCost = 50;
		}
		// Integer division truncates: 240 with characterTPMod 20 becomes 24000/120 = 200. A
		// characterTPMod of -100 divides by zero and throws ArithmeticException.
		mTurnsCost = mTurnsCost * 100 / ( characterTPMod + 100);
	}
	
///////////////////////////////////////////SETTERS AND GETTERS  ///////////////////////////////////////////////////////
	
	public int getRionBlocksNeeded() {
		return mRionBlocksNeeded;
	}
	/**
	 * Material setters hold only until the next calculateStats, which reassigns whichever fields
	 * its type's formula sets.
	 */
	public void setRionBlocksNeeded(int rionBlocksNeeded) {
		mRionBlocksNeeded = rionBlocksNeeded;
	}

	public int getEzmerPowderNeeded() {
		return mEzmerPowderNeeded;
	}
	public void setEzmerPowderNeeded(int ezmerPowderNeeded) {
		mEzmerPowderNeeded = ezmerPowderNeeded;
	}


	public int getAuriumRodsNeeded() {
		return mAuriumRodsNeeded;
	}
	public void setAuriumRodsNeeded(int auriumRodsNeeded) {
		mAuriumRodsNeeded = auriumRodsNeeded;
	}


	public int getOreniumPlatesNeeded() {
		return mOreniumPlatesNeeded;
	}
	public void setOreniumPlatesNeeded(int oreniumPlatesNeeded) {
		mOreniumPlatesNeeded = oreniumPlatesNeeded;
	}


	public int getZorbiteCrystalsNeeded() {
		return mZorbiteCrystalsNeeded;
	}
	public void setZorbiteCrystalsNeeded(int zorbiteCrystalsNeeded) {
		mZorbiteCrystalsNeeded = zorbiteCrystalsNeeded;
	}


	public int getCreditsCost() {
		return mCreditsCost;
	}
	public void setCreditsCost(int creditsCost) {
		mCreditsCost = creditsCost;
	}


	public int getTurnsCost() {
		return mTurnsCost;
	}
	/**
	 * Overwritten by the next calculateTurnsCost.
	 */
	public void setTurnsCost(int turnsCost) {
		mTurnsCost = turnsCost;
	}


	public String getPieceName() {
		return mPieceName;
	}
	/**
	 * Overwritten from the part or module name whenever calculateStats runs for a part or module.
	 */
	public void setPieceName(String pieceName) {
		mPieceName = pieceName;
	}


	public Part getPart() {
		return mPart;
	}
	/**
	 * Replacing the part also replaces the type string that calculatePartStats dispatches on.
	 */
	public void setPart(Part part) {
		mPart = part;
	}


	public Module getModule() {
		return mModule;
	}

	public Cargo getCargo() {
		return mCargo;
	}
	public void setCargo(Cargo cargo) {
		mCargo = cargo;
	}

	public ArrayList<Stat> getStats() {
		// Returns the live list, so changes made through it alter what the next calculateStats
		// reads.
		return mStats;
	}
	
	public int getBuildtype() {
		return mBuildtype;
	}
	/**
	 * Changes only the stored code; the category, type and stats keep what the constructor set.
	 */
	public void setBuildtype(int buildtype) {
		mBuildtype = buildtype;
	}
	public void setStats(ArrayList<Stat> stats) {
		// Swaps the list without recalculating; the new list must follow the type's index layout.
		mStats = stats;
	}
	public void setStats(int index, Stat stat) {
		// Replaces one entry in place; derived stats, costs and name stay stale until
		// calculateStats runs.
		mStats.set(index, stat);
		
	}

	public int getPieceCategoryNum() {
		return mPieceCategoryNum;
	}

	public void setPieceCategoryNum(int pieceCategoryNum) {
		// Changes which calculation family calculateStats runs; the stats list is not adjusted to
		// match.
		mPieceCategoryNum = pieceCategoryNum;
	}
	
	public String enhancedCostMessage(){
		// Reports the values from the most recent calculation, for example a total of 2 with a
		// factor of 1.3.
		return "mods total: " + mTotalMods + "\nenhanced cost Mod:" + mEnhCostMod;
	}
	
	public int roundUp( double x ){
		// Rounds any fractional part up: 2.1 gives 3 and 4.0 gives 4. Every derived base and cost
		// above goes through it.
		if (x % 1 == 0 ) {
			return (int) x;
		}
		return (int)x+1 ; 
	}
	
}
