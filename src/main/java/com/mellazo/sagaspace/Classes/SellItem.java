/*
 * Holds one sell order for the market: the order id, the player and vessel the goods go to, the
 * cargo type name, unit size, quantity, total size and cost per unit. The constructor and setters
 * store the fields as given, with no check that total size equals size times quantity. getTypeNum
 * derives a numeric category from the cargo type name.
 */
package com.mellazo.sagaspace.Classes;

public class SellItem {

    private String mId, mSellToId, mSellToName, mSellToVesselType, mSellToVesselId, mSellToVesselName,
                    mCargoType;
    private int mQuantity, mSize, mTotalSize, mCostEach;

    private int mTypeNum;

    /**
     * Leaves every field at its default: null for strings and zero for numbers.
     */
    public SellItem() {
    }

    /**
     * Takes size before quantity and stores cost as the per-unit cost; this constructor does not
     * set the type number.
     */
    public SellItem(String id, String sellToId, String sellToName, String sellToVesselType, String sellToVesselId,
                                                String sellToVesselName, String cargoType, int size, int quantity, int totalSize, int cost) {
        mId = id;
        mSellToId = sellToId;
        mSellToName = sellToName;
        mSellToVesselType = sellToVesselType;
        mSellToVesselId = sellToVesselId;
        mSellToVesselName = sellToVesselName;
        mCargoType = cargoType;
        mQuantity = quantity;
        mSize = size;
        mTotalSize = totalSize;
        mCostEach = cost;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getSellToId() {
        return mSellToId;
    }

    public void setSellToId(String mSellToId) {
        this.mSellToId = mSellToId;
    }

    public String getSellToName() {
        return mSellToName;
    }

    public void setSellToName(String mSellToName) {
        this.mSellToName = mSellToName;
    }

    public String getSellToVesselType() {
        return mSellToVesselType;
    }

    public void setSellToVesselType(String mSellToVesselType) {
        this.mSellToVesselType = mSellToVesselType;
    }

    public String getSellToVesselId() {
        return mSellToVesselId;
    }

    public void setSellToVesselId(String mSellToVesselId) {
        this.mSellToVesselId = mSellToVesselId;
    }

    public String getSellToVesselName() {
        return mSellToVesselName;
    }

    public void setSellToVesselName(String mSellToVesselName) {
        this.mSellToVesselName = mSellToVesselName;
    }

    public String getCargoType() {
        return mCargoType;
    }

    public void setCargoType(String mCargoType) {
        this.mCargoType = mCargoType;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(int mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public int getCostEach() {
        return mCostEach;
    }

    public void setCostEach(int mCostEach) {
        this.mCostEach = mCostEach;
    }

    /**
     * Computes the code from the cargo type string alone, so the value given to setTypeNum does
     * not affect the result. Exact names are tried first: the five ores give 1 to 5, and the
     * processed goods and fuel give 101 to 106. Other types are matched by their first two
     * letters, case-sensitively, into 201 to 209, 301 to 304 and 401; for example, a type starting
     * with "TB" gives 206. Anything else gives 0. A null cargo type throws NullPointerException,
     * and a non-matching name shorter than two characters throws StringIndexOutOfBoundsException
     * from substring.
     */
    public int getTypeNum() {

        if      (getCargoType().equals("rion ore"))     return 1;
        else if (getCargoType().equals("ezmer ore"))    return 2;
        else if (getCargoType().equals("aurium ore"))   return 3;
        else if (getCargoType().equals("orenium ore"))  return 4;
        else if (getCargoType().equals("zorbite ore"))  return 5;

        else if (getCargoType().equals("rion block"))       return 101;
        else if (getCargoType().equals("ezmer powder"))     return 102;
        else if (getCargoType().equals("aurium rod"))       return 103;
        else if (getCargoType().equals("orenium plate"))    return 104;
        else if (getCargoType().equals("zorbite crystal"))  return 105;
        else if (getCargoType().equals("fuel"))             return 106;

        else if (getCargoType().substring(0,2).equals("CM"))    return 201;
        else if (getCargoType().substring(0,2).equals("RC"))    return 202;
        else if (getCargoType().substring(0,2).equals("TH"))    return 203;
        else if (getCargoType().substring(0,2).equals("PC"))    return 204;
        else if (getCargoType().substring(0,2).equals("ML"))    return 205;
        else if (getCargoType().substring(0,2).equals("TB"))    return 206;
        else if (getCargoType().substring(0,2).equals("CH"))    return 207;
        else if (getCargoType().substring(0,2).equals("WP"))    return 208;
        else if (getCargoType().substring(0,2).equals("HD"))    return 209;

        else if (getCargoType().substring(0,2).equals("CR"))    return 301;
        else if (getCargoType().substring(0,2).equals("WH"))    return 302;
        else if (getCargoType().substring(0,2).equals("RF"))    return 303;
        else if (getCargoType().substring(0,2).equals("MF"))    return 304;

        else if (getCargoType().substring(0,2).equals("RK"))    return 401;

        else return 0;
    }

    public void setTypeNum(int mTypeNum) {
        this.mTypeNum = mTypeNum;
    }
}
