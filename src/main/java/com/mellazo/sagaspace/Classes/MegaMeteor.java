/*
 * Generates a random ore meteor. createNewMegaMeteor picks one of five ore types from a 1–10 roll,
 * then a hardness, a size and a grid position, and caches the position as an "x_y" string.
 * randomNumber gives uniform rolls with inclusive bounds. openRnd is an open-ended roll that keeps
 * adding while it hits the maximum. rnd is the difference of two open rolls, so it can be
 * negative. setX and setY rebuild mXy from both coordinates, while setXy overwrites the string
 * alone.
 */
package com.mellazo.sagaspace.Classes;

import java.util.Random;

public class MegaMeteor {

    private String mID;
    private String mType;
    private int mSize;
    private int mHardness;
    private int mTypeNum;
    private int mX;
    private int mY;
    private String mXy;

    public static final String RION_STRING = "rion";
    public static final String EZMER_STRING = "ezmer";
    public static final String AURIUM_STRING = "aurium";
    public static final String ORENIUM_STRING = "orenium";
    public static final String ZORBITE_STRING = "zorbite";
    public static final int RION_NUM = 1;
    public static final int EZMER_NUM = 2;
    public static final int AURIUM_NUM = 3;
    public static final int ORENIUM_NUM = 4;
    public static final int ZORBITE_NUM = 5;

    public MegaMeteor() {}

    @SuppressWarnings("UnusedAssignment")
    public void createNewMegaMeteor(String ID) {
        mID = ID;
        // chance runs 1–10. Rolls 1–3 give rion (30%); 4–5 ezmer, 6–7 aurium and 8–9 orenium give
        // 20% each; 10 gives zorbite (10%).
        int chance = randomNumber(10);
        int sizeSteps = 0;
        if (chance <= 3) {
            // rion
            mType = RION_STRING;
            mTypeNum = RION_NUM;
            // An open roll on 1–3, so the result is at least 1 with no upper limit. For example,
            // rolling 3, then 3, then 2 gives 8.
            mHardness = (openRnd(1,3));
            sizeSteps = 5;
        }
        else if (chance > 3 && chance <= 5) {
            // ezmer
            mType = EZMER_STRING;
            mTypeNum = EZMER_NUM;
            // rnd can be negative, so hardness lands around 10 in either direction. A 7 minus 4
            // gives 13, and 2 minus 10 gives 2.
            mHardness = rnd(1,10) + 10;
            sizeSteps = 4;
        }
        else if (chance > 5 && chance <= 7) {
            mType = AURIUM_STRING;
            mTypeNum = AURIUM_NUM;
            mHardness = rnd(1,10) + 10;
            sizeSteps = 4;
        }
        else if (chance > 7 && chance <= 9) {
            mType = ORENIUM_STRING;
            mTypeNum = ORENIUM_NUM;
            mHardness = rnd(1,10) + 10;
            sizeSteps = 4;
        }
        else if (chance >= 10) {
            mType = ZORBITE_STRING;
            mTypeNum = ZORBITE_NUM;
            // Centred on 40, with an open-ended spread from rnd(1,5).
            mHardness = rnd(1,5) + 40;
            sizeSteps = 3;
        }
        // rnd can pull the sum below 1 when the second open roll runs long. For example, 1 minus
        // 15 plus 10 gives -4, which is clamped here to 1.
        if (mHardness < 1) {
            mHardness = 1;
        }
        mSize = 1;
        // Each step multiplies by a roll from 5 up to a shrinking maximum of 9, 8, 7 and so on.
        // Five steps span 5^5 = 3125 to 9*8*7*6*5 = 15120. Four steps span 625 to 3024. Three
        // steps span 125 to 504.
        for (int i = 0; i < sizeSteps; i++) {
            mSize *= randomNumber(5, 9 - i);
        }
        // Ezmer doubles to 1250–6048 before the 0–9 addition.
        if (mTypeNum == EZMER_NUM) {
            mSize *= 2;
        }
        // Adds 0–9, so sizes are not limited to products of the rolls.
        mSize += randomNumber(0, 9);

        // Starting at 0,0 forces the loop below to run at least once, because the origin lies
        // inside the excluded box.
        mY = 0;
        mX = 0;
        // Rerolls until the point lies outside the box where both coordinates are between -9 and
        // 9, and within distance 300. Each coordinate is capped at ±299, so only mixed-sign points
        // can exceed 300. For example, (-200, 150) gives 350 and is rejected.
        while (
                (
                        (mX > -10 && mX < 10) && (mY > -10 && mY < 10)
                ) || (
                        getDistance(mX, mY) > 300
                )
        ) {
            mX = randomNumber(-299, 299);
            mY = randomNumber(-299, 299);
        }
        mXy = mX + "_" + mY;
    }

    /**
     * Uses max(|x|,|y|) when the signs agree or either coordinate is zero, and |x|+|y| when the
     * signs differ. For example, (3, 4) gives 4 but (3, -4) gives 7.
     */
    private int getDistance(final int aX, final int aY) {
        int distance = 0;
        if ((aX < 0 && aY > 0) || (aX > 0 && aY < 0)) {
            distance = Math.abs(aX) + Math.abs(aY);
        }
        else {
            distance = Math.max(Math.abs(aX), Math.abs(aY));
        }
        return distance;
    }

    /**
     * Returns 1 to max inclusive. max must be positive or nextInt throws.
     */
    public int randomNumber(int max) {
        return new Random().nextInt(max) + 1;
    }

    /**
     * Returns min to max inclusive. max below min throws.
     */
    public int randomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Difference of two independent open rolls. rnd(1,10) is 0 when both rolls are equal and has
     * no fixed bound in either direction.
     */
    public int rnd(int min, int max) {
        return (openRnd(min,max) - openRnd(min,max));
    }

    /**
     * Adds each roll and rolls again while the roll equals max. min must be below max: when they
     * are equal every roll hits max and the loop does not stop.
     */
    public int openRnd(int min, int max) {
        int returnValue = 0;
        int randomNumber;
        do {
            randomNumber = randomNumber(min, max);
            returnValue += randomNumber;
        } while (randomNumber == max);
        return returnValue;
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getHardness() {
        return mHardness;
    }

    public void setHardness(int hardness) {
        mHardness = hardness;
    }

    public int getTypeNum() {
        return mTypeNum;
    }

    public void setTypeNum(int typeNum) {
        mTypeNum = typeNum;
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
        mXy = mX + "_" + mY;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
        mXy = mX + "_" + mY;
    }

    public String getXy() {
        return mXy;
    }

    /**
     * Only the string changes here. getX and getY keep their old values.
     */
    public void setXy(String XY) {
        mXy = XY;
    }

    /**
     * Builds a full random meteor, then replaces its coordinates. setX and setY keep mXy in step,
     * so mXy becomes "x_y" for the given values while type, hardness and size stay random.
     */
    public void testMeteor(int x, int y) {
        createNewMegaMeteor("test_meteor");
        setX(x);
        setY(y);
    }
}
