/*
 * Holds one scan result: a numeric object type, the same type as text, and a distance. Each value
 * is stored and returned as given by plain getters and setters, with no check that the number and
 * the text agree.
 */
package com.mellazo.sagaspace.Classes;

public class ScanObject {

    private int mScanObjectTypeNum, mDistance;
    private String mScanObjetcTypeString;

    public int getScanObjectTypeNum() {
        return mScanObjectTypeNum;
    }

    public void setScanObjectTypeNum(int mScanObjectTypeNum) {
        this.mScanObjectTypeNum = mScanObjectTypeNum;
    }

    public String getScanObjetcTypeString() {
        return mScanObjetcTypeString;
    }

    public void setScanObjetcTypeString(String mScanObjetcTypeString) {
        this.mScanObjetcTypeString = mScanObjetcTypeString;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int mDistance) {
        this.mDistance = mDistance;
    }
}
