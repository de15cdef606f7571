/*
 * Holds the cost of one build: credits, turns, and an amount for each of five materials. Only
 * getters and setters are defined; every cost is zero until set, and values are stored as given,
 * with no range checks, so negative costs are kept too.
 */
package com.mellazo.sagaspace.Classes;

public class BuildCosts {
    private int mCreditCost;
    private int mTurnCost;
    private int mRionBlockCost;
    private int mEzmerPowderCost;
    private int mAuriumRodCost;
    private int mOreniumPlateCost;
    private int mZorbiteCrystalCost;

    public int getCreditCost() { return mCreditCost; }
    public void setCreditCost(int cost) { mCreditCost = cost; }

    public int getTurnCost() { return mTurnCost; }
    public void setTurnCost(int cost) { mTurnCost = cost; }

    public int getRionBlockCost() { return mRionBlockCost; }
    public void setRionBlockCost(int cost) { mRionBlockCost = cost; }

    public int getEzmerPowderCost() { return mEzmerPowderCost; }
    public void setEzmerPowderCost(int cost) { mEzmerPowderCost = cost; }
    
    public int getAuriumRodCost() { return mAuriumRodCost; }
    public void setAuriumRodCost(int cost) { mAuriumRodCost = cost; }

    public int getOreniumPlateCost() { return mOreniumPlateCost; }
    public void setOreniumPlateCost(int cost) { mOreniumPlateCost = cost; }

    public int getZorbiteCrystalCost() { return mZorbiteCrystalCost; }
    public void setZorbiteCrystalCost(int cost) { mZorbiteCrystalCost = cost; }
    
}
