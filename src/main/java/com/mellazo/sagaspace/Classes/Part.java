/*
 * Holds one part's ID, name, type name, damage and a long list of integer stats, most of them read
 * and written through a matching getter and setter. No method checks or derives a value: each
 * setter stores exactly what it is passed, and the type is kept as a free-form string rather than
 * tied to the constants below. Values therefore carry whatever rules the calling code applies, and
 * a new Part starts empty until those setters are called.
 */
package com.mellazo.sagaspace.Classes;

public class Part {
    private String mPartId;
    private String mPartName;
    /**
     * Any string is accepted; setType does not compare it with the ten type-name constants.
     */
    private String mType;
    private int mDamage;
    /**
     * The stat fields from here down start at 0 in a new Part and hold whatever the setters last
     * stored; negative or oversized values are not rejected.
     */
    private int mSIZ;
    private int mMLS;
    private int mORR;
    private int mMPR;
    private int mMEC;
    private int mIEC;
    private int mFEC;
    private int mTHR;
    private int mCAP;
    private int mSCR;
    private int mSCS;
    private int mSEC;
    private int mLEC;
    private int mCPT;
    private int mMXC;
    private int mTEC;
    private int mDUR;
    private int mINT;
    private int mACC;
    private int mDAM;
    private int mWEC;
    private int mHEE;
    private int mHTE;
    private int mTypeNum;

    /**
     * These are type names as plain strings; nothing in this class refers to them or enforces
     * them.
     */
    public static final String COMMAND_MODULE = "command module";
    public static final String WEAPON = "weapon";
    public static final String HYPERDRIVE = "hyperdrive";
    public static final String REACTOR = "reactor";
    public static final String POWER_CELL = "power cell";
    public static final String THRUSTER = "thruster";
    public static final String SCANNER = "scanner";
    public static final String TRACTOR_BEAM = "tractor beam";
    public static final String MINING_LASER = "mining laser";
    public static final String CARGO_HOLD = "cargo hold";


    /**
     * The no-argument constructor leaves the ID, name and type null and every int field at 0 until
     * the setters fill them in.
     */
    public Part() {
    }


    public String getPartId() {
        return mPartId;
    }

    
    /**
     * The ID is not checked here for null, emptiness or uniqueness.
     */
    public void setPartId(String id) {
        this.mPartId = id;
    }


    public String getPartName() {
        return mPartName;
    }


    public void setPartName(String name) {
        this.mPartName = name;
    }


    public String getType() {
        return mType;
    }


    public void setType(String type) {
        this.mType = type;
    }


    public int getDamage() {
        return mDamage;
    }


    /**
     * Damage is stored as given, with no bound against DUR or any other stat.
     */
    public void setDamage(int damage) {
        this.mDamage = damage;
    }


    public int getSIZ() {
        return mSIZ;
    }


    public void setSIZ(int SIZ) {
        this.mSIZ = SIZ;
    }


    public int getMLS() {
        return mMLS;
    }


    public void setMLS(int MLS) {
        this.mMLS = MLS;
    }


    public int getORR() {
        return mORR;
    }


    public void setORR(int ORR) {
        this.mORR = ORR;
    }


    public int getMPR() {
        return mMPR;
    }


    public void setMPR(int MPR) {
        this.mMPR = MPR;
    }


    public int getMEC() {
        return mMEC;
    }


    public void setMEC(int MEC) {
        this.mMEC = MEC;
    }


    public int getIEC() {
        return mIEC;
    }


    public void setIEC(int IEC) {
        this.mIEC = IEC;
    }


    public int getFEC() {
        return mFEC;
    }


    public void setFEC(int FEC) {
        this.mFEC = FEC;
    }


    public int getTHR() {
        return mTHR;
    }


    public void setTHR(int THR) {
        this.mTHR = THR;
    }


    public int getCAP() {
        return mCAP;
    }


    public void setCAP(int CAP) {
        this.mCAP = CAP;
    }


    public int getSCR() {
        return mSCR;
    }


    public void setSCR(int SCR) {
        this.mSCR = SCR;
    }


    public int getSCS() {
        return mSCS;
    }


    public void setSCS(int SCS) {
        this.mSCS = SCS;
    }


    public int getSEC() {
        return mSEC;
    }


    public void setSEC(int SEC) {
        this.mSEC = SEC;
    }


    public int getLEC() {
        return mLEC;
    }


    public void setLEC(int LEC) {
        this.mLEC = LEC;
    }


    public int getCPT() {
        return mCPT;
    }


    public void setCPT(int CPT) {
        this.mCPT = CPT;
    }


    public int getMXC() {
        return mMXC;
    }


    public void setMXC(int MXC) {
        this.mMXC = MXC;
    }


    public int getTEC() {
        return mTEC;
    }


    public void setTEC(int TEC) {
        this.mTEC = TEC;
    }


    public int getDUR() {
        return mDUR;
    }


    public void setDUR(int DUR) {
        this.mDUR = DUR;
    }


    public int getINT() {
        return mINT;
    }


    public void setINT(int INT) {
        this.mINT = INT;
    }


    public int getACC() {
        return mACC;
    }


    public void setACC(int ACC) {
        this.mACC = ACC;
    }


    public int getDAM() {
        return mDAM;
    }


    public void setDAM(int DAM) {
        this.mDAM = DAM;
    }


    public int getWEC() {
        return mWEC;
    }


    public void setWEC(int WEC) {
        this.mWEC = WEC;
    }


    public int getHEE() {
        return mHEE;
    }


    public void setHEE(int HEE) {
        this.mHEE = HEE;
    }


    public int getHTE() {
        return mHTE;
    }


    public void setHTE(int HTE) {
        this.mHTE = HTE;
    }


    public int getTypeNum() {
        return mTypeNum;
    }


    public void rename() {
    }
}
