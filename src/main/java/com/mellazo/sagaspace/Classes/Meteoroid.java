/*
 * Models a meteoroid at a map point with a mineral type, size and hardness. One constructor
 * rebuilds it from a saved "x_y" key and a "_turns.type.size.hardness" value, and another scatters
 * it randomly around a given point. spawnMeteoroid places it in an orbit ring chosen from a
 * point's distance, and respawn moves it and rerolls its size and hardness. Each placement path
 * sets the type before calling determineSize and determineHardness, since both read mTypeNum; the
 * random draws come from an SSActivity created inside each method.
 */
package com.mellazo.sagaspace.Classes;

import com.mellazo.sagaspace.Activities.SSActivity;

import java.util.Random;

public class Meteoroid {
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
    /**
     * The ORBIT_ZONE bounds are compared with a point's distance in order by determineLocation,
     * and the matching pair bounds its draws.
     */
    public static final int METEOROID_STALE_TIME = 4320;
    public static final int ORBIT_ZONE1 = 300;
    public static final int ORBIT_ZONE2 = 800;
    public static final int ORBIT_ZONE3 = 1200;
    private int mX;
    private int mY;
    private int mTypeNum;
    private int mSize;
    private int mHardness;

    public Meteoroid() {

    }



    /////////////////////////////////////////////////////////
    //    Constructor : Import from a coordinate key and a meteoroid string
    //    Format :
    //              "x_y" : "_turns.type.size.hardness"
    //
    public Meteoroid(String XY, String meteoroidString) {
        String scratch = "";
        int index = 0;

        // meteoroid will be in the format
//        "_turns.type.size.hardness"
        // Strip first underscore
        index = 1;

        scratch = "";
        while ( index < meteoroidString.length() ) {
            if ( meteoroidString.charAt(index) != '.' )
                scratch = scratch + meteoroidString.charAt(index);
            else
                break;
            index++;
        }

        index++;

        // Only one character is read, so the type must be a single digit, as the codes 1 to 5 are.
        mTypeNum = Integer.parseInt(String.valueOf(meteoroidString.charAt(index)));
        index++; index++;  // skip the period and go to the first character of mSize

        // mSize
        scratch = "";
        while ( index < meteoroidString.length() ) {
            if (meteoroidString.charAt(index) != '.')
                scratch = scratch + meteoroidString.charAt(index);
            else {
                index++;
                break;
            }
            index++;
        }
        mSize = Integer.parseInt(scratch);

        // mHardness
        scratch = "";
        while ( index < meteoroidString.length() ) {
            if (meteoroidString.charAt(index) != '.')
                scratch = scratch + meteoroidString.charAt(index);
            else
                break;
            index++;
        }
        mHardness = Integer.parseInt(scratch);

        // Get mX
        scratch = "";
        // mX is everything before the first underscore in the key, and mY is parsed from the text
        // after it. A key with no underscore leaves index at the key length, and substring(index +
        // 1) then throws StringIndexOutOfBoundsException.
        index = 0;
        while (index < XY.length()) {
            if ( XY.charAt(index) != '_')
                scratch = scratch + XY.charAt(index);
            else
                break;
            index++;
        }
        mX = Integer.parseInt(scratch);

        // Get mY
        mY = Integer.parseInt(XY.substring(index + 1));
    }


    public Meteoroid(int x, int y, int range) {
        // Start at the given coordinates and offset by a random amount within range
        mX = x;
        mY = y;

        Random r = new Random();
        // Each offset is a whole number from 0 to range, since Math.random() stays below 1: with
        // range 10, (int)(11 * 0.99) is 10.
        int randAmt_x = (int) ((range + 1) * Math.random());
        int randAmt_y = (int) ((range + 1) * Math.random());

        // 1 or 2 keeps both offsets positive
        int PosOrNeg = r.nextInt((6-1)+1) + 1;
        // PosOrNeg runs from 1 to 6. On 4 or 5 both offsets are negated. On 3, x is negated and y
        // is redrawn from 0 to range minus the x offset; on 6, x stays positive and y is redrawn
        // the same way and negated. In cases 3 and 6 the two offsets together never exceed range:
        // with range 10 and an x offset of 4, y is at most 6.
        if ( PosOrNeg == 4 || PosOrNeg == 5 ) {
            randAmt_x = 0 - randAmt_x;
            randAmt_y = 0 - randAmt_y;
        }
        else if ( PosOrNeg == 3 ) {
            randAmt_y = (int) ((range+1-randAmt_x) * Math.random());
            randAmt_x = 0 - randAmt_x;
        }
        else if ( PosOrNeg == 6 ) {
            randAmt_y = 0 - (int) ((range+1-randAmt_x) * Math.random());
        }
        mX = mX + randAmt_x;
        mY = mY + randAmt_y;

        // Determine Type
        PosOrNeg = r.nextInt((15-1)+1) + 1;

        // The type draw runs from 1 to 15: five values give rion, three each give ezmer, aurium
        // and orenium, and only 15 gives zorbite.
        if ( ( PosOrNeg >= 1) && (PosOrNeg <= 5) )
            mTypeNum = RION_NUM;

        else if ( (PosOrNeg >= 6) && (PosOrNeg <= 8) )
            mTypeNum = EZMER_NUM;

        else if ( (PosOrNeg >= 9) && (PosOrNeg <= 11) )
            mTypeNum = AURIUM_NUM;

        else if ( (PosOrNeg >= 12) && (PosOrNeg <= 14) )
            mTypeNum = ORENIUM_NUM;

        else
            mTypeNum = ZORBITE_NUM;

        determineSize();
        determineHardness();
    }


    public String typeString() {
        String typeString = "";

        if ( mTypeNum == RION_NUM )
            typeString = RION_STRING;
        else if ( mTypeNum == EZMER_NUM )
            typeString = EZMER_STRING;
        else if ( mTypeNum == AURIUM_NUM )
            typeString = AURIUM_STRING;
        else if ( mTypeNum == ORENIUM_NUM )
            typeString = ORENIUM_STRING;
        else if ( mTypeNum == ZORBITE_NUM )
            typeString = ZORBITE_STRING;

        return typeString;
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


    public void setHardness(int hardness) {
        this.mHardness = hardness;
    }


    public int getTypeNum() {
        return mTypeNum;
    }


    public void setTypeNum(int typeNum) {
        this.mTypeNum = typeNum;
    }


    public int getX() {
        return mX;
    }


    public void setX(int X) {
        this.mX = X;
    }


    public int getY() {
        return mY;
    }


    public void setY(int y) {
        this.mY = y;
    }


    /**
     * The location depends only on X and Y, while size and hardness need mTypeNum, so the type is
     * stored before those rolls. The second determineHardness call replaces the first draw.
     */
    public void spawnMeteoroid( int X, int Y, int TypeNumber ) {

        determineLocation( X, Y );
        mTypeNum = TypeNumber;
        determineHardness();
        determineSize();
        if ( mSize < 1 )
            mSize = 1;
        determineHardness();
    }


    /**
     * Picks a ring from the distance of (x, y): up to 300, up to 800, or up to 1200. yDist is
     * drawn inside the ring and mX between the ring's inner edge and yDist, then mY is taken from
     * getYforDistance for that mX and yDist. Beyond 1200 no branch runs, so mX and yDist stay 0.
     */
    private void determineLocation(int x, int y) {
        mY = 0;
        mX = 0;
        int yDist = 0;

        SSActivity temp = new SSActivity();
        int randomNegative = temp.randomNumber(2);

        if ( temp.getDistance(x, y) <= ORBIT_ZONE1 ) {
            yDist = temp.randomNumber(ORBIT_ZONE1);
            mX = temp.randomNumber(yDist);
        }
        else if ( temp.getDistance(x, y) <= ORBIT_ZONE2 ) {
            yDist = temp.randomNumber(ORBIT_ZONE1, ORBIT_ZONE2);
            mX = temp.randomNumber(ORBIT_ZONE1, yDist);
        }
        else if ( temp.getDistance(x, y) <= ORBIT_ZONE3 ) {
            yDist = temp.randomNumber(ORBIT_ZONE2, ORBIT_ZONE3);
            mX = temp.randomNumber(ORBIT_ZONE2, yDist);
        }

        // The sign of mX is flipped before mY is computed, so getYforDistance sees the final x.
        if ( randomNegative == 1 ) {
            mX = 0 - mX;}

        mY = temp.getYforDistance(mX, yDist);
    }


    /**
     * The upper values passed to openRnd are 60 for rion and zorbite, 50 for ezmer, and 25 for
     * orenium and aurium. Other type numbers keep 1, and the final check keeps every result at 1
     * or more.
     */
    public void determineSize() {
        SSActivity temp = new SSActivity();
        mSize = 1;

        if ( mTypeNum == RION_NUM || mTypeNum == ZORBITE_NUM ) {
            mSize = temp.openRnd(1, 60);
        }
        else if ( mTypeNum == EZMER_NUM ){
            mSize = temp.openRnd(1, 50);
        }
        else if ( mTypeNum == ORENIUM_NUM || mTypeNum == AURIUM_NUM ) {
            mSize = temp.openRnd(1, 25);
        }

        if ( mSize < 1 )
            mSize = 1;
    }


    /**
     * Uses the same type-to-hardness draws as MeteorScan.determineHardness and likewise never
     * leaves hardness below 1.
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


    /**
     * One randomNumber(6) draw chooses the move. Results of 2 or below shift both coordinates up,
     * and 4 or 5 shift both down, each by its own randomNumber(5, 12) draw relative to the current
     * position. The type is kept, while size and hardness are rerolled at the end.
     */
    public void respawn() {
        SSActivity temp = new SSActivity();

        int rnd = temp.randomNumber(6);

        if ( rnd <= 2 ) {
            mX = mX + temp.randomNumber(5, 12);
            mY = mY + temp.randomNumber(5, 12);
        }
        else if (rnd == 3) {
            // This branch and the last one replace the coordinates outright instead of offsetting
            // them. Here x is drawn up to the distance and y takes the remainder below zero: for
            // distance 9 and a draw of 4, mX becomes 4 and mY becomes -5.
            int distance = temp.randomNumber(5, 12);
            int xOry = temp.randomNumber(2);
            if ( xOry == 1 ) {
                mX = temp.randomNumber(distance);
                mY = 0 - ( distance - Math.abs(mX) );
            }
            else {
                mY = 0 - temp.randomNumber(distance);
                mX = distance - Math.abs(mY);
            }
        }
        else if (rnd <= 5) {
            mX = mX - temp.randomNumber(5, 12);
            mY = mY - temp.randomNumber(5, 12);
        }
        else {
            // Mirrors the third branch and is reached on 6 or any other result: with distance 9
            // and a draw of 4, mY becomes 4 and mX becomes -5.
            int distance = temp.randomNumber(5, 12);
            int xOry = temp.randomNumber(2);
            if ( xOry == 1 ) {
                mY = temp.randomNumber(distance);
                mX = 0 - ( distance - Math.abs(mY) );
            }
            else {
                mX = 0 - temp.randomNumber(distance);
                mY = distance - Math.abs(mX);
            }
        }

        determineSize();
        determineHardness();
    }
}
