/*
 * Tracks a player's turns, boost, points, credits, turns spent, faction details and time checks.
 * Turns and boost regenerate from server time in updateTurnsAndBoost; spending flows through
 * updateTurns into mTurnsSpent and then into points via mPointsCounter; gtAdReward reads
 * mTurnsSpent to size an ad reward. Most numeric setters, the full constructor and both update
 * methods end with keepValuesPositive, which floors the counters at 0.
 */
package com.mellazo.sagaspace.Classes;

public class Player {

    // Turn and Point Limits
    public static final int TURNS_MAX = 5000;
    /**
     * Every 100 turns spent adds one point; the remainder carries over in mPointsCounter.
     */
    public static final int POINTS_COUNTER_LIMIT = 100;

    // Vet Status Limits
    public static final int NEW_PLAYER_LIMIT = 15000;
    public static final int NEAR_VET_LIMIT = 14000;

    // Vet Status
    public static final String NEW_PLAYER = "new player";
    public static final String NEAR_VET = "near vet";
    public static final String VETERAN = "veteran";
    public static final String STARTING_PLAYER = "starting player";

    // Faction default
    public static final String NO_FACTION = "NF";
    public static final String NO_FACTION_NAME = "no faction";

    private String mPlayerId;
    private String mName;
    /**
     * Not milliseconds: updateTurnsAndBoost stores the server time counted in 20-second periods
     * here, so any value set directly must use the same unit.
     */
    private long mLastTimeCheck;
    /**
     * Likewise counted in 60-second periods.
     */
    private long mBoostTimeCheck;
    private long mAdTimeCheck;
    private int mPoints;
    private int mPointsCounter;
    private int mTurns;
    private int mBoost;
    private int mTurnsSpent;
    private int mCredits;
    private String mCurrentShip;
    private String mFactionName;
    private String mFactionId;
    private String mFactionTitle;
    private String mIconString;

    private String mStatus;

    /**
     * Floors mTurns, mPoints, mCredits, mTurnsSpent and mPointsCounter at 0; mBoost and the time
     * checks are not clamped, so a negative boost survives.
     */
    private void keepValuesPositive () {

        if (mTurns < 0)
            mTurns = 0;

        if (mPoints < 0)
            mPoints = 0;

        if (mCredits < 0)
            mCredits = 0;

        if (mTurnsSpent < 0)
            mTurnsSpent = 0;

        if (mPointsCounter < 0)
            mPointsCounter = 0;
    }

    public Player() { }

    public Player(String playerId, String name, long lastTimeCheck, int points, int turns, int credits, String currentShip) {
        this.mPlayerId = playerId;
        this.mName = name;
        this.mLastTimeCheck = lastTimeCheck;
        this.mPoints = points;
        this.mTurns = turns;
        this.mCredits = credits;
        this.mCurrentShip = currentShip;
        mTurnsSpent = 0;

        keepValuesPositive();
    }

    public String getCurrentShip () {
        return mCurrentShip;
    }

    public void setCurrentShip(String currentShip) {
        this.mCurrentShip = currentShip;
    }

    public String getPlayerId () {
        return mPlayerId;
    }
    public void setPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public long getLastTimeCheck() {
        return mLastTimeCheck;
    }

    public void setLastTimeCheck(long lastTimeCheck) {
        this.mLastTimeCheck = lastTimeCheck;
        keepValuesPositive();
    }

    public long getBoostTimeCheck() {
        return mBoostTimeCheck;
    }

    public void setBoostTimeCheck(long boostTimeCheck) {
        this.mBoostTimeCheck = boostTimeCheck;
        keepValuesPositive();
    }

    public int getPoints() {
        return mPoints;
    }

    public void setPoints(int points) {
        this.mPoints = points;
        keepValuesPositive();
    }

    public int getTurns() {
        return mTurns;
    }

    public void setTurns(int turns) {
        this.mTurns = turns;
        keepValuesPositive();
    }

    public int getCredits() {
        return mCredits;
    }

    public void setCredits(int credits) {
        this.mCredits = credits;
        keepValuesPositive();
    }

    public int getBoost() {
        return mBoost;
    }

    public void setBoost(int boost) {
        this.mBoost = boost;
        keepValuesPositive();
    }

    public long getAdTimeCheck() {
        return mAdTimeCheck;
    }

    public void setAdTimeCheck(long adTimeCheck) {
        this.mAdTimeCheck = adTimeCheck;
        keepValuesPositive();
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public int getTurnsSpent() {
        return mTurnsSpent;
    }

    /**
     * Unlike setTurns, this and setPointsCounter skip keepValuesPositive, so a negative value
     * stays until the next clamping call.
     */
    public void setTurnsSpent(int turnsSpent) {
        this.mTurnsSpent = turnsSpent;
    }

    public String getFactionName() {
        return mFactionName;
    }

    public void setFactionName(String factionName) {
        this.mFactionName = factionName;
    }

    public String getFactionId() {
        return mFactionId;
    }

    public void setFactionId(String factionId) {
        this.mFactionId = factionId;
    }

    public String getFactionTitle() {
        return mFactionTitle;
    }

    public void setFactionTitle(String factionTitle) {
        this.mFactionTitle = factionTitle;
    }

    public int getPointsCounter() {
        return mPointsCounter;
    }

    public void setPointsCounter(int pointsCounter) {
        this.mPointsCounter = pointsCounter;
    }

    public String getIconString() {
        return mIconString;
    }

    public void setIconString(String iconString) {
        this.mIconString = iconString;
    }

    /**
     * A negative amount spends turns, a positive one adds them. Spending example: mTurns 100,
     * mPointsCounter 85 and amount -30 give mTurns 70, mTurnsSpent up by 30 and mPointsCounter
     * 115, so mPoints rises by 115 / 100 = 1 and the counter keeps 15.
     */
    public void updateTurns(long amount) {

        // Amount can be negative
        int tempTurnsSpent = (int) -amount;

        if (mTurns + amount >= 0) {

            mTurns += (int) amount;

            if (mTurns > TURNS_MAX) {

                tempTurnsSpent = tempTurnsSpent - (mTurns - TURNS_MAX);
                mTurns = TURNS_MAX;
            }
        } else {
            // Spending more than is held empties mTurns, yet tempTurnsSpent still holds the full
            // requested amount.
            mTurns = 0;
        }

        // For a positive amount tempTurnsSpent is negative, lowering mTurnsSpent and
        // mPointsCounter; keepValuesPositive then floors both at 0.
        mTurnsSpent += tempTurnsSpent;

        mPointsCounter += tempTurnsSpent;
        mPoints += mPointsCounter / POINTS_COUNTER_LIMIT;
        mPointsCounter = mPointsCounter % POINTS_COUNTER_LIMIT;

        keepValuesPositive();
    }

    /**
     * serverOffset, in milliseconds, shifts the local clock to server time. One turn accrues per
     * 20 seconds and one boost per 60 seconds since the stored checks; for example a
     * mLastTimeCheck of 1000 and a current period of 1005 add 5 turns. Both results cap at
     * TURNS_MAX.
     */
    public void updateTurnsAndBoost(long serverOffset) {

        long serverTime = System.currentTimeMillis() + serverOffset;
        long gamePlayedTime = serverTime / 1000;    // 1000 milliseconds in a second
        long turnsPlayedTime = gamePlayedTime / 20;
        long boostTimeNow = gamePlayedTime / 60;

        mTurns += (int) (turnsPlayedTime - mLastTimeCheck);
        if (mTurns > TURNS_MAX)
            mTurns = TURNS_MAX;

        mBoost += (int) (boostTimeNow - mBoostTimeCheck);
        if (mBoost > TURNS_MAX)
            mBoost = TURNS_MAX;

        // Saving the current periods makes the next call count only time elapsed after this one;
        // without it the same time would be credited again.
        mLastTimeCheck = turnsPlayedTime;
        mBoostTimeCheck = boostTimeNow;

        keepValuesPositive();
    }

    /**
     * Example: 45000 turns spent exceeds 40000 but not 60000, so the reward is 50; at or below
     * 20000 it stays 100.
     */
    public int gtAdReward() {

        // The more turns spent, the smaller the reward
        int adReward = 100;

        if (getTurnsSpent() > 60000) {

            adReward = 25;
        } else if (getTurnsSpent() > 40000) {

            adReward = 50;
        } else if (getTurnsSpent() > 20000) {

            adReward = 75;
        }

        return adReward;
    }
}
