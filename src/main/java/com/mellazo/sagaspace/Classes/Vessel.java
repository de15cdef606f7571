package com.mellazo.sagaspace.Classes;

/**
 * Player-owned vessel. Energy and cargo are floored at 0 by keepValuesPositive on most writes.
 * Stat fields are stored as given and never range-checked.
 */
public class Vessel {
    private String mID;                                       // vessel record id
    private String mOwnerId;                                  // the player (user id) who owns this vessel
    private String mOwnerName;                                // name of the player who owns this vessel
    private String mOwnerFactionName;                         // faction name of the owning player
    private String mOwnerFactionTitle;                        // faction title of the owning player
    private String mName;                                     // vessel name
    private long mLastTimeCheck;                              // time when energy was last checked
    private int mEnergy;                                      // amount of energy in vessel
    private int mX;                                           // X axis coordinate
    private int mY;                                           // Y axis coordinate
    private int mSIZ;                                         // vessel size (gas consumption) [0-100]
    private int mMLS;                                         // mass (Newton's 2nd) [0-100]
    private int mORR;                                         // the speed at which vessels turn
    private int mMPR;                                         // the speed at which vessels accelerate
    private int mMEC;                                         // number of movements using the same amount of energy
    private int mIEC;                                         // number of seconds to use same amount of energy
    private int mFEC;                                         // how much energy 1 gas can provide
    private int mTHR;                                         // the maximum thrust applied to accelerate or turn
    private int mCAP;                                         // Maximum energy the ship can carry in gas form
    private int mSCR;                                         // The rate of gas to energy transfer
    private int mSCS;                                         // The ability to store energy in gas form
    private int mSEC;                                         // Shield Energy Consumption Rate
    private int mLEC;                                         // The energy to laser beam ratio
    private int mCPT;                                         // Cargo hold to mass percentage ratio (the ship takes up as much as 200 massed objects)
    private int mMXC;                                         // the maximum amount of cargo
    private int mTEC;                                         // the amount of energy to engage cloak for 1 second
    private int mACC;                                         // the acceleration speed of missiles
    private int mDAM;                                         // the damage a missile can do
    private int mWEC;                                         // the amount of energy per second to use warp drive
    private int mHTE;                                         // harvest tool effectiveness - how much energy will be added to every 100 units of cargo
    private int mHEE;                                         // harvest time per 100 units - how long will it take this tool to harvest  100 units (in seconds)
    private boolean coursePlot = false;                       // the variable that allows course plot to be toggled on/off
    private int mDestX;                                       // X axis destination coordinate
    private int mDestY;                                       // Y axis destination coordinate
    /**
     * Starts as "" rather than null, unlike the other String fields.
     */
    private String mCoursePlotDest = "";                      // value indicates the nature of the destination (what to interact with)
    /**
     * Rebuilt as "x_y" by setX, setY and both updatePosition methods. For example, x 12 and
     * y -3 give "12_-3".
     */
    private String mXY;                                       // A value whose state is always the same as X and Y
    private String mOrbiting;                                 // The type of object the ship is orbiting
    private int mCargoAmount;                                 // How much cargo is stored onboard
    /**
     * Elapsed time scaled by mIEC / 4320 at the last idle charge. updateIdleEnergy charges the
     * difference from this value.
     */
    private long mIdleTimeCheck;

    public Vessel() {
    }

    /**
     * Fills the default stats. mHTE and mHEE stay 0, and mXY stays null until a position setter
     * runs.
     */
    public Vessel(String ID, String ownerId, String ownerName, String name, long lastTimeCheck, int energy, int x, int y) {
        mID = ID;
        mOwnerId = ownerId;
        mOwnerName = ownerName;
        mName = name;
        mLastTimeCheck = lastTimeCheck;
        mEnergy = energy;
        mX = x;
        mY = y;
        mSIZ = 38;       // vessel size (gas consumption) [0-100]
        mMLS = 5;       // mass (Newton's 2nd) [0-100]
        mORR = 5;       // the speed at which vessels turn
        mMPR = 0;       // the speed at which vessels accelerate
        mMEC = 11;       // number of movements using same amount of energy (less is better)
        mIEC = 19;      // number of seconds to use same amount of energy
        mFEC = 2;       // how much energy 1 gas can provide
        mTHR = 22;      // the maximum thrust applied to accelerate or turn ( the smaller the number, the higher the thrust)
        mCAP = 35;      // Maximum energy the ship can carry in gas form
        mSCR = 0;       // The rate of gas to energy transfer
        mSCS = 0;       // The ability to store energy in gas form
        mSEC = 0;       // Shield Energy Consumption Rate
        mLEC = 2;       // The energy to laser beam ratio
        mCPT = 1;       // Cargo hold to mass percentage ratio (Cargo Percentage)
        mMXC = 5;       // the maximum amount of cargo
        mTEC = 10;      // the amount of energy to engage cloak for 1 second
        mACC = 0;       // the acceleration speed of missiles
        mDAM = 0;       // the damage a missile can do
        mWEC = 0;       // the amount of energy per second to use warp drive
        mCargoAmount = 5;
        // Must come after mIEC is assigned, or the scale would use 0. lastTimeCheck is long, so
        // the product is long, and multiplying before dividing keeps precision. For example,
        // 4320000 * 19 / 4320 = 19000.
        mIdleTimeCheck = lastTimeCheck * mIEC / SSFunctions.TURNS_PER_DAY;
        keepValuesPositive();
    }

    /**
     * Only energy and cargo are clamped here; the stat fields are not touched.
     */
    private void keepValuesPositive(){
        if(mEnergy < 0) mEnergy = 0;
        if(mCargoAmount < 0) mCargoAmount = 0;

    }

    /**
     * Zeroes every stat, including the harvest pair. Energy, cargo, position, owner and
     * mIdleTimeCheck are kept.
     */
    public void clearStats() {
        mSIZ = 0;       // vessel size (gas consumption) [0-100]
        mMLS = 0;       // mass (Newton's 2nd) [0-100]
        mORR = 0;       // the speed at which vessels turn
        mMPR = 0;       // the speed at which vessels accelerate
        mMEC = 0;       // number of movements using same amount of energy (less is better)
        mIEC = 0;      // number of seconds to use same amount of energy
        mFEC = 0;       // how much energy 1 gas can provide
        mTHR = 0;      // the maximum thrust applied to accelerate or turn ( the smaller the number, the higher the thrust)
        mCAP = 0;      // Maximum energy the ship can carry in gas form
        mSCR = 0;       // The rate of gas to energy transfer
        mSCS = 0;       // The ability to store energy in gas form
        mSEC = 0;       // Shield Energy Consumption Rate
        mLEC = 0;       // The energy to laser beam ratio
        mCPT = 0;       // Cargo hold to mass percentage ratio (the ship takes up as much as 200 massed objects)
        mMXC = 0;       // the maximum amount of cargo
        mTEC = 0;      // the amount of energy to engage cloak for 1 second
        mACC = 0;       // the acceleration speed of missiles
        mDAM = 0;       // the damage a missile can do
        mWEC = 0;       // the amount of energy per second to use warp drive
        mHEE = 0;
        mHTE = 0;
        keepValuesPositive();
    }

    public String getID() {
        return mID;
    }

    public void setID(String ID) {
        mID = ID;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public void setOwnerName(String ownerName) {
        mOwnerName = ownerName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getLastTimeCheck() {
        return mLastTimeCheck;
    }

    public void setLastTimeCheck(long lastTimeCheck) {
        mLastTimeCheck = lastTimeCheck;
    }

    public long getIdleTimeCheck() {
        return mIdleTimeCheck;
    }

    public void setIdleTimeCheck(long idleTimeCheck) {
        mIdleTimeCheck = idleTimeCheck;
    }

    /**
     * Drains energy for elapsed time at mIEC per 4320 time units. For example, with mIEC 19 and
     * mIdleTimeCheck 19000, timeNow 4329000 gives 82251000 / 4320 = 19039, a drain of 39.
     */
    public void updateIdleEnergy(long timeNow) {
        // Uses the current mIEC, so mIdleTimeCheck must have been computed with the same mIEC for
        // the difference to mean elapsed time.
        long thisTimeCheck = timeNow * mIEC / SSFunctions.TURNS_PER_DAY;
        // Both values are floored on the absolute timeline, so fractions left over from one call
        // count toward the next call instead of being lost.
        int energyDecrement = (int) (thisTimeCheck - mIdleTimeCheck);
        mEnergy -= energyDecrement;
        if(mEnergy < 0) mEnergy = 0;
        // Stored even when energy bottomed out at 0, so any drain beyond the remaining energy is
        // dropped rather than owed.
        mIdleTimeCheck = thisTimeCheck;
        keepValuesPositive();
    }

    public int getEnergy() {
        return mEnergy;
    }

    /**
     * Negative values become 0. Unlike updateEnergy, there is no upper cap here.
     */
    public void setEnergy(int energy) {
        mEnergy = energy;
        keepValuesPositive();
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
        mXY = mX + "_" + mY;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
        mXY = mX + "_" + mY;
    }

    public int getSIZ() {
        return mSIZ;
    }

    public void setSIZ(int SIZ) {
        mSIZ = SIZ;
    }

    public int getMLS() {
        return mMLS;
    }

    public void setMLS(int MLS) {
        mMLS = MLS;
    }

    public int getORR() {
        return mORR;
    }

    public void setORR(int ORR) {
        mORR = ORR;
    }

    public int getMPR() {
        return mMPR;
    }

    public void setMPR(int MPR) {
        mMPR = MPR;
    }

    public int getMEC() {
        return mMEC;
    }

    public void setMEC(int MEC) {
        mMEC = MEC;
    }

    public int getIEC() {
        return mIEC;
    }

    public void setIEC(int IEC) {
        mIEC = IEC;
    }

    public int getFEC() {
        return mFEC;
    }

    public void setFEC(int FEC) {
        mFEC = FEC;
    }

    public int getTHR() {
        return mTHR;
    }

    public void setTHR(int THR) {
        mTHR = THR;
    }

    public int getCAP() {
        return mCAP;
    }

    public void setCAP(int CAP) {
        mCAP = CAP;
    }

    public int getSCR() {
        return mSCR;
    }

    public void setSCR(int SCR) {
        mSCR = SCR;
    }

    public int getSCS() {
        return mSCS;
    }

    public void setSCS(int SCS) {
        mSCS = SCS;
    }

    public int getSEC() {
        return mSEC;
    }

    public void setSEC(int SEC) {
        mSEC = SEC;
    }

    public int getLEC() {
        return mLEC;
    }

    public void setLEC(int LEC) {
        mLEC = LEC;
    }

    public int getCPT() {
        return mCPT;
    }

    public void setCPT(int CPT) {
        mCPT = CPT;
    }

    public int getMXC() {
        return mMXC;
    }

    public void setMXC(int MXC) {
        mMXC = MXC;
    }

    /**
     * x and y are deltas. The move and the charge happen together only if energy covers the cost;
     * otherwise nothing changes and no result is reported. For example, energy 50 with cost 50
     * moves and leaves 0.
     */
    public void updatePosition(int x, int y, int energy) {
        // this method will update objects coordinates and energy metrics
        // first - determine if object has sufficient energy to change position
        if(mEnergy - energy >= 0) {
            mX += x;
            mY += y;
            mXY = mX + "_" + mY;
            mEnergy -= energy;

        }
        keepValuesPositive();
    }

    public int getTEC() {
        return mTEC;
    }

    public void setTEC(int TEC) {
        mTEC = TEC;
    }

    public int getACC() {
        return mACC;
    }

    public void setACC(int ACC) {
        mACC = ACC;
    }

    public int getDAM() {
        return mDAM;
    }

    public void setDAM(int DAM) {
        mDAM = DAM;
    }

    public int getWEC() {
        return mWEC;
    }

    public void setWEC(int WEC) {
        mWEC = WEC;
    }

    public int getHTE() {
        return mHTE;
    }

    public void setHTE(int HTE) {
        mHTE = HTE;
    }

    public int getHEE() {
        return mHEE;
    }

    public void setHEE(int HEE) {
        mHEE = HEE;
    }

    public String getOwnerFactionName() {
        return mOwnerFactionName;
    }

    public void setOwnerFactionName(String ownerFactionName) {
        mOwnerFactionName = ownerFactionName;
    }

    public String getOwnerFactionTitle() {
        return mOwnerFactionTitle;
    }

    public void setOwnerFactionTitle(String ownerFactionTitle) {
        mOwnerFactionTitle = ownerFactionTitle;
    }

    public String getOrbiting() {
        return mOrbiting;
    }

    public void setOrbiting(String orbiting) {
        mOrbiting = orbiting;
    }

    /**
     * Applies the deltas only. Energy is left untouched.
     */
    public void updatePosition(int x, int y){
        mX += x;
        mY += y;
        mXY = mX + "_" + mY;
    }

    /**
     * Adds 100 * mFEC, capped at 1000 * mMXC. With the defaults, that is +200 up to 5000. After
     * clearStats mMXC is 0, so any call forces energy to 0.
     */
    public void convertFuelToEnergy(){
        // convert 1 gas to mFEC * 100 energy
        mEnergy += 100 * mFEC;
        if(mEnergy > 1000 * mMXC) mEnergy = 1000 * mMXC;
        keepValuesPositive();
    }

    /**
     * energy may be negative for a drain. The result is capped at 1000 * mMXC and floored at 0.
     */
    public void updateEnergy(int energy){
        mEnergy += energy;
        if(mEnergy > 1000 * mMXC) mEnergy = 1000 * mMXC;
        keepValuesPositive();
    }

    public String getXY() {
        return mXY;
    }

    public void setXY(String XY) {
        mXY = XY;
    }

    public int getCargoAmount() {
        return mCargoAmount;
    }

    /**
     * Floors at 0 but does not cap at mMXC.
     */
    public void setCargoAmount(int cargoAmount) {
        if(cargoAmount < 0){
            cargoAmount = 0;
        }
        mCargoAmount = cargoAmount;
        keepValuesPositive();
    }

    /**
     * Unclamped: the total can go below 0 or above mMXC until the next keepValuesPositive call.
     */
    public void updateCargo(int cargo) {
        mCargoAmount += cargo;
    }

    public int getDestX() {
        return mDestX;
    }

    public void setDestX(int destX) {
        mDestX = destX;
    }

    public int getDestY() {
        return mDestY;
    }

    public void setDestY(int destY) {
        mDestY = destY;
    }

    public boolean isCoursePlot() {
        return coursePlot;
    }

    public void setCoursePlot(boolean coursePlot) {
        this.coursePlot = coursePlot;
    }

    public String getCoursePlotDest() {
        return mCoursePlotDest;
    }

    public void setCoursePlotDest(String coursePlotDest) {
        mCoursePlotDest = coursePlotDest;
    }

    /**
     * Zeroes the same stats as clearStats but skips keepValuesPositive. Energy, cargo and position
     * are unchanged.
     */
    public void makeStarterVessel(){
        mSIZ = 0;       // vessel size (gas consumption) [0-100]
        mMLS = 0;       // mass (Newton's 2nd) [0-100]
        mORR = 0;       // the speed at which vessels turn
        mMPR = 0;       // the speed at which vessels accelerate
        mMEC = 0;       // number of movements using same amount of energy (less is better)
        mIEC = 0;      // number of seconds to use same amount of energy
        mFEC = 0;       // how much energy 1 gas can provide
        mTHR = 0;      // the maximum thrust applied to accelerate or turn ( the smaller the number, the higher the thrust)
        mCAP = 0;      // Maximum energy the ship can carry in gas form
        mSCR = 0;       // The rate of gas to energy transfer
        mSCS = 0;       // The ability to store energy in gas form
        mSEC = 0;       // Shield Energy Consumption Rate
        mLEC = 0;       // The energy to laser beam ratio
        mCPT = 0;       // Cargo hold to mass percentage ratio (the ship takes up as much as 200 massed objects)
        mMXC = 0;       // the maximum amount of cargo
        mTEC = 0;      // the amount of energy to engage cloak for 1 second
        mACC = 0;       // the acceleration speed of missiles
        mDAM = 0;       // the damage a missile can do
        mWEC = 0;       // the amount of energy per second to use warp drive
        mHTE = 0;
        mHEE = 0;
    }

    /**
     * Rewrites only the four owner fields from player, which must be non-null. Id, energy, cargo
     * and position stay with the vessel.
     */
    public void transferToPlayer(Player player) {
        mOwnerId = player.getPlayerId();
        mOwnerName = player.getName();
        mOwnerFactionName = player.getFactionName();
        mOwnerFactionTitle = player.getFactionTitle();
    }

}
