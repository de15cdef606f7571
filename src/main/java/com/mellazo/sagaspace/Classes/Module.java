/*
 * Holds one module's ID, name, type and a set of integer stats, with a getter and setter for each.
 * The type is kept as a number code from 301 to 304 and converted to and from its display string:
 * setType maps a known string onto the code, and getType rebuilds the string from the code alone.
 * As a result, setTypeNum changes what getType returns. The stats are stored as given, with no
 * range checks.
 */
package com.mellazo.sagaspace.Classes;

public class Module {
    public static final String CONTROL_ROOM = "control room";
    public static final String WAREHOUSE = "warehouse";
    public static final String REFINERY = "refinery";
    public static final String MANUFACTORY = "manufactory";
    /**
     * These type codes are compared in getType and assigned by setType; each pairs with the string
     * constant of the same name above.
     */
    public static final int NUM_CONTROL_ROOM = 301;
    public static final int NUM_WAREHOUSE = 302;
    public static final int NUM_REFINERY = 303;
    public static final int NUM_MANUFACTORY = 304;

    private String mModuleId;
    private String mModuleName;
    /**
     * Written by setType but never read by getType, which always answers from mTypeNum.
     */
    private String mType;
    private int mTypeNum;
    private int mSIZ;
    private int mIEC;
    private int mEnergy;
    private int mSTO;
    private int mOPT;
    private int mRSU;
    private int mREF;
    private int mMEF;
    private int mMSU;


    public Module() {
    }


    public String getModuleId() {
        return mModuleId;
    }


    public void setModuleId(String id) {
        this.mModuleId = id;
    }


    public String getModuleName() {
        return mModuleName;
    }


    public void setModuleName(String name) {
        this.mModuleName = name;
    }


    /**
     * Any code outside 301 to 304, including the default 0 of a new Module, gives "unknown".
     */
    public String getType() {

        if (mTypeNum == NUM_CONTROL_ROOM)
            return CONTROL_ROOM;

        else if (mTypeNum == NUM_WAREHOUSE)
            return WAREHOUSE;

        else if (mTypeNum == NUM_REFINERY)
            return REFINERY;

        else if (mTypeNum == NUM_MANUFACTORY)
            return MANUFACTORY;

        else
            return "unknown";
    }


    /**
     * Matching is exact and case-sensitive. A string that matches no constant is still stored in
     * mType but leaves mTypeNum as it was. A null type throws NullPointerException at the first
     * equals call.
     */
    public void setType(String type) {
        this.mType = type;

        if (mType.equals(CONTROL_ROOM))
            mTypeNum = NUM_CONTROL_ROOM;

        else if (mType.equals(WAREHOUSE))
            mTypeNum = NUM_WAREHOUSE;

        else if (mType.equals(REFINERY))
            mTypeNum = NUM_REFINERY;

        else if (mType.equals(MANUFACTORY))
            mTypeNum = NUM_MANUFACTORY;
    }


    public int getTypeNum() {
        return mTypeNum;
    }


    public void setTypeNum(int typeNum) {
        this.mTypeNum = typeNum;
    }


    public int getSIZ() {
        return mSIZ;
    }


    public void setSIZ(int SIZ) {
        this.mSIZ = SIZ;
    }


    public int getIEC() {
        return mIEC;
    }


    public void setIEC(int IEC) {
        this.mIEC = IEC;
    }


    public int getEnergy() {
        return mEnergy;
    }


    public void setEnergy(int energy) {
        this.mEnergy = energy;
    }


    public int getSTO() {
        return mSTO;
    }


    public void setSTO(int STO) {
        this.mSTO = STO;
    }


    public int getOPT() {
        return mOPT;
    }


    public void setOPT(int OPT) {
        this.mOPT = OPT;
    }


    public int getRSU() {
        return mRSU;
    }


    public void setRSU(int RSU) {
        this.mRSU = RSU;
    }


    public int getREF() {
        return mREF;
    }


    public void setREF(int REF) {
        this.mREF = REF;
    }


    public int getMEF() {
        return mMEF;
    }


    public void setMEF(int MEF) {
        this.mMEF = MEF;
    }


    public int getMSU() {
        return mMSU;
    }


    public void setMSU(int MSU) {
        this.mMSU = MSU;
    }
}
