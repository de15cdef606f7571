/*
 * Holds a base's owner, timing values, energy, stored cargo and twelve named integer stats.
 * clearStats sets those twelve stats to zero and leaves id, owner, timing, energy and cargo as
 * they were. setAdminBaseStats does not change the object it is called on; it builds and returns a
 * new one with five stats preset. Every field starts at null or zero until a setter runs.
 */
package com.mellazo.sagaspace.Classes;

public class BaseStats {
    private String mId;
    private String mOwnerId;
    private String mOwnerName;
    private long mLastTimeCheck;
    private long mIdleTimeCheck;
    /**
     * Stored as an int; getEnergy widens it to long, and setEnergy accepts only an int.
     */
    private int mEnergy;
    private int mCargoStored;
    private int mSIZ;
    private int mIEC;
    private int mFEC;
    private int mOER;
    private int mETF;
    private int mHYD;
    private int mSTO;
    private int mRSU;
    private int mOPT;
    private int mREF;
    private int mMEF;
    private int mMSU;

    /**
     * Only the twelve stat fields are reset, so a cleared object keeps its identity, energy and
     * cargo.
     */
    public void clearStats() {
        mSIZ = 0;
        mIEC = 0;
        mFEC = 0;
        mOER = 0;
        mETF = 0;
        mHYD = 0;
        mSTO = 0;
        mRSU = 0;
        mOPT = 0;
        mREF = 0;
        mMEF = 0;
        mMSU = 0;
    }
    
    /**
     * The caller must use the returned object, since this instance is left untouched. On the
     * result RSU is 8, OPT 1, REF 1, MEF 5 and MSU 3; the other stats are zero, and id, owner,
     * timing, energy and cargo are null or zero.
     */
    public BaseStats setAdminBaseStats() {
        BaseStats baseStats = new BaseStats();

        baseStats.setRSU(8);
        baseStats.setOPT(1);
        baseStats.setREF(1);
        baseStats.setMEF(5);
        baseStats.setMSU(3);

        return baseStats;
    }
    
    public BaseStats() { }

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }

    public String getOwnerId() { return mOwnerId; }
    public void setOwnerId(String ownerId) { mOwnerId = ownerId; }

    public String getOwnerName() { return mOwnerName; }
    public void setOwnerName(String ownerName) { mOwnerName = ownerName; }

    public long getLastTimeCheck() { return mLastTimeCheck; }
    public void setLastTimeCheck(long lastTimeCheck) { mLastTimeCheck = lastTimeCheck; }

    public long getIdleTimeCheck() { return mIdleTimeCheck; }
    public void setIdleTimeCheck(long idleTimeCheck) { mIdleTimeCheck = idleTimeCheck; }

    public long getEnergy() { return mEnergy; }
    public void setEnergy(int energy) { mEnergy = energy; }

    public int getCargoStored() { return mCargoStored; }
    public void setCargoStored(int cargoStored) { mCargoStored = cargoStored; }

    public int getSIZ() { return mSIZ; }
    public void setSIZ(int SIZ) { mSIZ = SIZ; }

    public int getIEC() { return mIEC; }
    public void setIEC(int IEC) { mIEC = IEC; }

    public int getFEC() { return mFEC; }
    public void setFEC(int FEC) { mFEC = FEC; }

    public int getOER() { return mOER; }
    public void setOER(int OER) { mOER = OER; }

    public int getETF() { return mETF; }
    public void setETF(int ETF) { mETF = ETF; }

    public int getHYD() { return mHYD; }
    public void setHYD(int HYD) { mHYD = HYD; }

    public int getOPT() { return mOPT; }
    public void setOPT(int OPT) { mOPT = OPT; }

    public int getSTO() { return mSTO; }
    public void setSTO(int STO) { mSTO = STO; }

    public int getRSU() { return mRSU; }
    public void setRSU(int RSU) { mRSU = RSU; }

    public int getREF() { return mREF; }
    public void setREF(int REF) { mREF = REF; }

    public int getMEF() { return mMEF; }
    public void setMEF(int MEF) { mMEF = MEF; }

    public int getMSU() { return mMSU; }
    public void setMSU(int MSU) { mMSU = MSU; }

}
