/*
 * Holds the data for one list row that can carry a Stat, a resource need against the amount
 * available, or credits and turns needed against those available, plus an icon name and type. Five
 * int constants from 0 to 4 are declared with it. Only fields a caller sets are meaningful; unlike
 * ListModel, the string fields start as null and the ints as 0.
 */
package com.mellazo.sagaspace.Adapters;

import com.mellazo.sagaspace.Classes.Stat;

public class ListModel3 {

    private Stat mStat;
    /**
     * Public and also reachable through getActiveItem and setActiveItem, so it can be read or
     * changed either way.
     */
    public int mActiveItem;
    private String mResourceType;
    private int mResourceQuantityNeeded;
    private int mResourceQuantityAvailable;
    private int mCreditsNeeded;
    private int mTurnsNeeded;
    private int mCreditsAvailable;
    private int mTurnsAvailable;
    private String mIconString;

    private int iconType;

    /**
     * The class only declares these values; the code that builds the rows decides which field
     * carries them.
     */
    public static final int STAT = 0;
    public static final int RESOURCE = 1;
    public static final int CREDITS_TURNS = 2;
    public static final int BUILD_SAVE = 3;
    public static final int BUILD_CONFIRM = 4;

    public Stat getStat() {return mStat;}
    public void setStat(Stat m) {mStat = m;}

    public int getIconType() {return iconType;}
    public void setIconType(int m) {iconType = m;}

    public int getActiveItem() {return mActiveItem;}
    public void setActiveItem(int m) {mActiveItem = m;}

    public String getResourceType() { return mResourceType;}
    public void setResourceType(String m) { mResourceType = m;}

    public int getResourceQuantityNeeded() {return mResourceQuantityNeeded;}
    public void setResourceQuantityNeeded(int m) {mResourceQuantityNeeded = m;}

    public int getResourceQuantityAvailable() {return mResourceQuantityAvailable;}
    public void setResourceQuantityAvailable(int m) {mResourceQuantityAvailable = m;}

    public int getCreditsNeeded() {return mCreditsNeeded;}
    public void setCreditsNeeded(int m) {mCreditsNeeded = m;}

    public int getTurnsNeeded() {return mTurnsNeeded;}
    public void setTurnsNeeded(int m) {mTurnsNeeded = m;}

    public int getCreditsAvailable() {return mCreditsAvailable;}
    public void setCreditsAvailable(int m) {mCreditsAvailable = m;}

    public int getTurnsAvailable() {return mTurnsAvailable;}
    public void setTurnsAvailable(int m) {mTurnsAvailable = m;}

    public String getIconString() {return mIconString;}
    public void setIconString(String m) {mIconString = m;}
}
