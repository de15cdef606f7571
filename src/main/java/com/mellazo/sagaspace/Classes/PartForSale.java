/*
 * Holds one part offered for sale as a mutable bean: identifiers, a location, an integer price, a
 * name and type, and integer stats grouped by the kind of part they apply to. Nothing here checks
 * which stat group fits mType, so a caller fills whichever stats apply and the rest stay 0. Each
 * field is read and written only through its own getter and setter, and no method computes
 * anything.
 */
package com.mellazo.sagaspace.Classes;

public class PartForSale {

	private String mId;
	private String mDesignId;
	private String mLocation;
	/**
	 * Whole-number price with no range enforced, so zero or negative values are stored as given.
	 */
	private int mPrice;
	private String mPartName;
	private String mType;

	// Implant stats
	private int mInt;
	private int mTec;
	private int mCpt;
	private int mMxc;
	private int mDur;
	private int mDam;

	// Module Stats
	private int mCap;
	private int mScr;
	private int mScs;
	private int mSec;
	private int mLec;

	// Tool Stats
	private int mFec;
	private int mThr;

	// Wpn Stats
	private int mWec;
	/**
	 * Separate from mDam in the implant group: getDAM and getDamage read different fields, so
	 * setting one leaves the other unchanged.
	 */
	private int mDamage;

	// Mek Stats
	private int mMls;
	private int mOrr;
	private int mMpr;
	private int mMec;
	private int mIec;

	// Reactor Stats
	private int mSiz;

	/**
	 * Leaves every String null and every int 0 until the setters fill them.
	 */
	public PartForSale() {}

	/**
	 * Sets only the listing fields; mPartName, mType and all stats keep their defaults of null and
	 * 0 until their setters are called.
	 */
	public PartForSale(String mId, String mDesignId, String mLocation, int mPrice) {
		this.mId = mId;
		this.mDesignId = mDesignId;
		this.mLocation = mLocation;
		this.mPrice = mPrice;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getPartName() {
		return mPartName;
	}

	public void setPartName(String mPartName) {
		this.mPartName = mPartName;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getDesignId() {
		return mDesignId;
	}

	public void setDesignId(String mDesignId) {
		this.mDesignId = mDesignId;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public int getPrice() {
		return mPrice;
	}

	public void setPrice(int mPrice) {
		this.mPrice = mPrice;
	}

	/**
	 * The stat accessors use upper-case names such as getSIZ while the fields are camel-case like
	 * mSiz; each pair maps to exactly one field and passes the value through unchanged.
	 */
	public int getSIZ() {
		return mSiz;
	}

	public void setSIZ(int mSIZ) {
		this.mSiz = mSIZ;
	}

	public int getMLS() {
		return mMls;
	}

	public void setMLS(int mMLS) {
		this.mMls = mMLS;
	}

	public int getORR() {
		return mOrr;
	}

	public void setORR(int mORR) {
		this.mOrr = mORR;
	}

	public int getMPR() {
		return mMpr;
	}

	public void setMPR(int mMPR) {
		this.mMpr = mMPR;
	}

	public int getMEC() {
		return mMec;
	}

	public void setMEC(int mMEC) {
		this.mMec = mMEC;
	}

	public int getIEC() {
		return mIec;
	}

	public void setIEC(int mIEC) {
		this.mIec = mIEC;
	}

	public int getFEC() {
		return mFec;
	}

	public void setFEC(int mFEC) {
		this.mFec = mFEC;
	}

	public int getTHR() {
		return mThr;
	}

	public void setTHR(int mTHR) {
		this.mThr = mTHR;
	}

	public int getCAP() {
		return mCap;
	}

	public void setCAP(int mCAP) {
		this.mCap = mCAP;
	}

	public int getSCR() {
		return mScr;
	}

	public void setSCR(int mSCR) {
		this.mScr = mSCR;
	}

	public int getSCS() {
		return mScs;
	}

	public void setSCS(int mSCS) {
		this.mScs = mSCS;
	}

	public int getSEC() {
		return mSec;
	}

	public void setSEC(int mSEC) {
		this.mSec = mSEC;
	}

	public int getLEC() {
		return mLec;
	}

	public void setLEC(int mLEC) {
		this.mLec = mLEC;
	}

	public int getCPT() {
		return mCpt;
	}

	public void setCPT(int mCPT) {
		this.mCpt = mCPT;
	}

	public int getMXC() {
		return mMxc;
	}

	public void setMXC(int mMXC) {
		this.mMxc = mMXC;
	}

	public int getDUR() {
		return mDur;
	}

	public void setDUR(int mDUR) {
		this.mDur = mDUR;
	}

	public int getINT() {
		return mInt;
	}

	public void setINT(int mINT) {
		this.mInt = mINT;
	}

	public int getTEC() {
		return mTec;
	}

	public void setTEC(int mTEC) {
		this.mTec = mTEC;
	}

	public int getDAM() {
		return mDam;
	}

	public void setDAM(int mDAM) {
		this.mDam = mDAM;
	}

	public int getWEC() {
		return mWec;
	}

	public void setWEC(int mWEC) {
		this.mWec = mWEC;
	}

	public int getDamage() {
		return mDamage;
	}

	public void setDamage(int mDamage) {
		this.mDamage = mDamage;
	}
}
