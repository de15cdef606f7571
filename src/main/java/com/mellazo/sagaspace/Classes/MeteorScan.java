/*
 * Records what a scan found at one grid cell: a cell key, the turn of the scan and, if a meteor is
 * there, its mineral type number, size and hardness. A scan is either rolled fresh by
 * createMeteorScan, which takes the current turn and random draws from SSActivity, or rebuilt from
 * its saved text by the two-argument constructor. getMeteorString writes that same
 * "_turns.type.size.hardness" layout back out. Type number 0 marks an empty cell, and isNone and
 * getTypeString both work from mTypeNum.
 */
package com.mellazo.sagaspace.Classes;

import com.mellazo.sagaspace.Activities.SSActivity;

public class MeteorScan {
    public static final int NONE_NUM = 0;
    public static final String NONE = "none";
    public static final int RION_NUM = 1;
    public static final String RION_STRING = "rion";
    public static final int EZMER_NUM = 2;
    public static final String EZMER_STRING = "ezmer";
    public static final int AURIUM_NUM = 3;
    public static final String AURIUM_STRING = "aurium";
    public static final int ORENIUM_NUM = 4;
    public static final String ORENIUM_STRING = "orenium";
    public static final int ZORBITE_NUM = 5;
    public static final String ZORBITE_STRING = "zorbite";
    public static final int METEOR_STALE_TIME = 4320;
    public static final int EMPTY_STALE_TIME = 1080;
    /**
     * Passed to randomNumber in createMeteorScan; a meteor is placed only when that draw returns
     * exactly 1.
     */
    private static final int RANDOM_METEOR = 60;
    private String mID;
    private long mTimeCheck;
    private int mTypeNum;
    /**
     * Written only by setType; no constructor or roll sets it, so getTypeString, which works from
     * mTypeNum, is the one that follows the rolled type.
     */
    private String mType;
    private int mSize;
    private int mHardness;


    public MeteorScan() {
    }

    public MeteorScan(String id, String meteorString) {
        String scratch = "";
        int index = 0;

        mID = id;
        mTimeCheck = 0;

        // meteorString will be in the format
//        "_turns.type.size.hardness"
//         -noMeteor will be "_turns.0.0.0.0"

        // Strip first underscore
        index = 1;

        scratch = "";
        while ( index < meteorString.length() ) {
            if ( meteorString.charAt(index) != '.' )
                scratch = scratch + meteorString.charAt(index);
            else
                break;
            index++;
        }
        // The turn text goes through Integer.parseInt before being widened to long, so a turn
        // count beyond the int range throws here.
        mTimeCheck = Integer.parseInt(scratch);
        index++;

        // Only one character is read for the type, which works for type numbers 0 to 5; the double
        // step that follows depends on the type being a single digit.
        mTypeNum = Integer.parseInt(String.valueOf(meteorString.charAt(index)));
        index++; index++;  // skip the period and go to the first character of mSize

        scratch = "";
        while ( index < meteorString.length() ) {
            if (meteorString.charAt(index) != '.')
                scratch = scratch + meteorString.charAt(index);
            else {
                index++;
                break;
            }
            index++;
        }
        mSize = Integer.parseInt(scratch);

        // For the empty form "_turns.0.0.0.0" this loop stops at the fourth period, so the
        // trailing zero is never read.
        scratch = "";
        while ( index < meteorString.length() ) {
            if (meteorString.charAt(index) != '.')
                scratch = scratch + meteorString.charAt(index);
            else {
                break;
            }
            index++;
        }

        mHardness = Integer.parseInt(scratch);
    }


    public MeteorScan(String id, int meteorTypeNum, long timecheck, int size, int hardness) {
        mID = id;
        mTypeNum = meteorTypeNum;
        mTimeCheck = timecheck;
        mSize = size;
        mHardness = hardness;
    }


    public String getID() {
        return mID;
    }


    public void setID(String id) {
        this.mID = id;
    }


    public String getType() { return mType; }


    public String getTypeString() {
        String result = "";

        if ( mTypeNum == RION_NUM )
            result = RION_STRING;

        else if ( mTypeNum == EZMER_NUM )
            result = EZMER_STRING;

        else if ( mTypeNum == AURIUM_NUM )
            result = AURIUM_STRING;

        else if ( mTypeNum == ORENIUM_NUM )
            result = ORENIUM_STRING;

        else if ( mTypeNum == ZORBITE_NUM )
            result = ZORBITE_STRING;

        return result;
    }


    public void setType(String type) {
        this.mType = type;
    }


    public long getTimeCheck() {
        return mTimeCheck;
    }


    public void setTimeCheck(long timecheck) {
        this.mTimeCheck = timecheck;
    }


    public int getSize() {
        return mSize;
    }


    public void setSize(int size) {
        this.mSize = size;
    }


    public int getHardness() {
        return mHardness;
    }


    /**
     * Produces the layout that the parsing constructor reads.
     */
    public String getMeteorString() {
        // meteorString will be in the format
//        "_turns.type.size.hardness"
//         -noMeteor will be "_turns.0.0.0.0"
        String result = "";

        result = "_" + getTimeCheck() + "." + getTypeNum() + "." + getSize() + "." + getHardness();
        if ( result.length() < 10 )
            result = "_" + getTimeCheck() + "." + 0 + "." + 0 + "." + 0 + "." + 0;

        return result;
    }


    /**
     * Rolls a fresh scan for cell (x, y): the ID becomes "x_y", for example "7_-3", and the turn
     * comes from nowInTurns. Without a meteor, type, size and hardness are all set to 0, which
     * isNone reports as empty.
     */
    public void createMeteorScan(int x, int y ) {
        SSActivity temp = new SSActivity();
        int rnd = 0;

        mID = x + "_" + y;
        mTimeCheck = temp.nowInTurns();
        if ( temp.randomNumber(RANDOM_METEOR) == 1 ) {
            rnd = temp.randomNumber(25);

            // The type is picked by thresholds on one draw: 12 or below gives rion, 13 to 15
            // ezmer, 16 to 19 aurium, 20 to 23 orenium, and anything higher zorbite.
            if (rnd <= 12)
                mTypeNum = RION_NUM;

            else if (rnd < 16)
                mTypeNum = EZMER_NUM;

            else if (rnd < 20)
                mTypeNum = AURIUM_NUM;

            else if (rnd < 24)
                mTypeNum = ORENIUM_NUM;

            else
                mTypeNum = ZORBITE_NUM;

            // determineSize and determineHardness both read mTypeNum, so the type must be set
            // first; the size is then raised to at least 1.
            determineSize();
            if ( mSize < 1 )
                mSize = 1;

            determineHardness();
        }
        else {
            mTypeNum = NONE_NUM;
            mSize = 0;
            mHardness = 0;
        }
    }


    /**
     * Rion and zorbite sizes come from openRnd(1, 12), while ezmer, orenium and aurium use rnd(1,
     * 5) plus 10. Any other type number, including 0, keeps the starting size of 1.
     */
    private void determineSize() {
        SSActivity temp = new SSActivity();
        mSize = 1;

        if ( mTypeNum == RION_NUM || mTypeNum == ZORBITE_NUM ) {
            mSize = temp.openRnd(1, 12);
        }
        else if ( mTypeNum == EZMER_NUM || mTypeNum == ORENIUM_NUM || mTypeNum == AURIUM_NUM ) {
            mSize = temp.rnd(1, 5) + 10;
        }
    }


    /**
     * Hardness by type: rion uses openRnd(1, 3), the three middle minerals rnd(1, 10) plus 10, and
     * zorbite rnd(1, 5) plus 40. Other types keep 1, and the final check holds the result at 1 or
     * more whatever the draw returns. Because the method is public, it can be re-run after
     * setTypeNum.
     */
    public void determineHardness() {
        SSActivity temp = new SSActivity();
        mHardness = 1;

        if ( mTypeNum == RION_NUM )
            mHardness = temp.openRnd(1, 3);

        else if ( mTypeNum == EZMER_NUM || mTypeNum == ORENIUM_NUM || mTypeNum == AURIUM_NUM )
            mHardness = temp.rnd(1, 10) + 10;

        else if ( mTypeNum == ZORBITE_NUM )
            mHardness = temp.rnd(1, 5) + 40;

        if ( mHardness < 1 )
            mHardness = 1;
    }


    public int getTypeNum() {
        return mTypeNum;
    }


    public void setTypeNum(int typeNum) {
        this.mTypeNum = typeNum;
    }


    /**
     * True only for type number 0; size and hardness are not consulted.
     */
    public boolean isNone() {
        boolean result = false;

        if ( mTypeNum == NONE_NUM )
            result = true;

        return result;
    }

}
