/*
 * Models a stat as a base value adjusted by a modifier: a BONUS stat adds the modifier and a
 * PENALTY stat subtracts it. Before the total is computed, the modifier is clamped to the range 0
 * to base - 1, both in the constructor and in calculateStatTotal. setStatBase recomputes the total
 * itself, but setStatMod does not.
 */
package com.mellazo.sagaspace.Classes;

public class Stat {

    private int mType, mStatBase, mStatTotal, mStatMod;
    private String mStatName, mStatAbbr;
    public static final int PENALTY = 0;
    public static final int BONUS = 1;

    public Stat() {}

    /**
     * Example: PENALTY with base 10 and mod 15 clamps the mod to 9 and gives total 1; base 0 first
     * clamps the mod to -1 and then to 0. Any type other than PENALTY counts as a bonus.
     */
    public Stat(int type, String statName, String statAbbr, int statBase, int statMod) {

        this.mType = type;
        this.mStatName = statName;
        this.mStatAbbr = statAbbr;

        this.mStatBase = statBase;
        this.mStatMod = statMod;

        if (this.mStatMod >= this.mStatBase) this.mStatMod = this.mStatBase - 1;
        if (this.mStatMod < 0) this.mStatMod = 0;

        if (type == PENALTY) this.mStatTotal = this.mStatBase - this.mStatMod;
        else this.mStatTotal = this.mStatBase + this.mStatMod;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setStatName(String statName) {
        this.mStatName = statName;
    }

    public void setStatAbbr(String statAbbr) {
        this.mStatAbbr = statAbbr;
    }

    public int getType() {
        return mType;
    }

    public String getStatAbbr() {
        return mStatAbbr;
    }

    public String getStatName() {
        return mStatName;
    }

    public int getStatBase() {
        return mStatBase;
    }

    public int getStatTotal() {
        return mStatTotal;
    }

    public void setStatTotal(int statTotal) {
        this.mStatTotal = statTotal;
    }

    public void setStatBase(int statBase) {
        this.mStatBase = statBase;
        if (mStatBase < 0) mStatBase = 0;

        calculateStatTotal();
    }

    /**
     * Unlike the constructor, this floors a penalty total at 1, so base 0 gives total 1 rather
     * than 0.
     */
    public void calculateStatTotal() {

        if (mStatMod >= mStatBase) mStatMod = mStatBase - 1;
        if (mStatMod < 0) mStatMod = 0;

        if (mType == PENALTY) {
            this.mStatTotal = this.mStatBase - this.mStatMod;
            if (this.mStatTotal < 1) mStatTotal = 1;

        } else this.mStatTotal = this.mStatBase + this.mStatMod;
    }

    public int getStatMod() {
        return mStatMod;
    }

    /**
     * Only clamps at zero and leaves the total unchanged; call calculateStatTotal afterwards so
     * the new modifier shows in getStatTotal.
     */
    public void setStatMod(int statMod) {
        this.mStatMod = statMod;
        if (mStatMod < 0) mStatMod = 0;
    }
}
