/*
 * Tracks the price and available amount of one ore type at a location. Two running indexes hold
 * the fine-grained state: updateDemand grows them by the per-turn demand rates for each turn since
 * the last check, and buy shrinks them by the quantity bought. Both methods then derive the shown
 * price and amount by integer division of the indexes by PRICE_DIVIDER and AMOUNT_DIVIDER, so
 * changes made through the index setters reach getPrice and getAmount only after one of these two
 * calls.
 */
package com.mellazo.sagaspace.Classes;

public class ResourceDemand {

    private int mPrice, mAmount, mType, mPriceDemand, mAmountDemand, mPriceIndex, mAmountIndex;
    private String mId, mLocation, mLocationName;
    private long mLastTimeChecked;

    public static final int AMOUNT_DIVIDER = 500;
    public static final int PRICE_DIVIDER = 7000;

    public static final int BLUE_ORE = 1;
    public static final int RED_ORE = 2;
    public static final int YELLOW_ORE = 3;
    public static final int ORANGE_ORE = 4;
    public static final int GREEN_ORE = 5;


    /**
     * Adds the two demand rates once per elapsed turn, which is the same as rate times turns.
     * Example: last check 100, update at 103, price demand 700 and price index 0 give index 2100
     * and price 2100 / 7000 = 0. If the given time is not after the last check, the loop does
     * nothing, yet price and amount are still recomputed and the last-check time is overwritten,
     * even when that moves it back. Unlike buy, this does not floor the price at 1.
     */
    public void updateDemand(long timeUpdating) {

        long turnsElapsed = timeUpdating - mLastTimeChecked;

        for (int x = 0; x < turnsElapsed; x++) {
            mPriceIndex += mPriceDemand;
            mAmountIndex += mAmountDemand;
        }

        mPrice = mPriceIndex / PRICE_DIVIDER;
        mAmount = mAmountIndex / AMOUNT_DIVIDER;
        mLastTimeChecked = timeUpdating;
    }

    public void buy(int amountBought) {

        // Each unit lowers the amount index by one AMOUNT_DIVIDER, so the amount drops by one per
        // unit while the index stays above zero. Example: buying 4 takes 1000 off the price index
        // and 2000 off the amount index.
        mPriceIndex -= amountBought * 250;
        mAmountIndex -= amountBought * AMOUNT_DIVIDER;

        if (mPriceIndex < 0) {
            mPriceIndex = 0;
        }

        if (mAmountIndex < 0) {
            mAmountIndex = 0;
        }

        mPrice = mPriceIndex / PRICE_DIVIDER;

        // After a purchase the price stays at 1 or more, while the amount may fall to 0.
        if (mPrice < 1) {
            mPrice = 1;
        }

        mAmount = mAmountIndex / AMOUNT_DIVIDER;
    }

    /**
     * Codes 1 to 5 are the values of the *_ORE constants; any other type, including the default 0,
     * yields null.
     */
    public String getTypeAsString(){
        if (mType == 1) return "rion ore";
        if (mType == 2) return "ezmer ore";
        if (mType == 3) return "orenium ore";
        if (mType == 4) return "aurium ore";
        if (mType == 5) return "zorbite ore";
        return null;
    }


    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int mPrice) {
        this.mPrice = mPrice;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public long getLastTimeChecked() {
        return mLastTimeChecked;
    }

    public void setLastTimeChecked(long mLastTimeChecked) {
        this.mLastTimeChecked = mLastTimeChecked;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String mLocationName) {
        this.mLocationName = mLocationName;
    }

    public int getPriceIndex() {
        return mPriceIndex;
    }

    public void setPriceIndex(int mPriceIndex) {
        this.mPriceIndex = mPriceIndex;
    }

    public int getAmountIndex() {
        return mAmountIndex;
    }

    public void setAmountIndex(int mAmountIndex) {
        this.mAmountIndex = mAmountIndex;
    }

    public int getPriceDemand() {
        return mPriceDemand;
    }

    public void setPriceDemand(int mPriceDemand) {
        this.mPriceDemand = mPriceDemand;
    }

    public int getAmountDemand() {
        return mAmountDemand;
    }

    public void setAmountDemand(int mAmountDemand) {
        this.mAmountDemand = mAmountDemand;
    }
}
