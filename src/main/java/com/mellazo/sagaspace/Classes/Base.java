/*
 * Holds one base's name, location, owner, faction, energy, timing values, access level and a
 * services value, and turns the services value into flags. The services value is a sum of the
 * service constants, or -1 for an admin base. defineServices() peels the constants off from
 * largest to smallest and sets the public flags. defineServices(int) uses the same peeling to
 * answer whether one given service is present. The flags are only ever set to true, never cleared,
 * so derive them after mBaseServices is set.
 */
package com.mellazo.sagaspace.Classes;

public class Base {

    /**
     * Access codes stored in mAccess and turned into text by getAccessString.
     */
    public static final int PUBLIC_ACCESS       = 1, FACTION_ACCESS = 2, PRIVATE_ACCESS = 0;
    /**
     * Each service value is a power of two, so a base's services field is their sum; for example 6
     * means manufacturing plus refinery.
     */
    public static final int WAREHOUSE_BIT       = 1;
    public static final int REFINERY_BIT        = 2;
    public static final int MANUFACTURING_BIT   = 4;
    public static final int OTHER_BIT           = 8;

    private String mName;
    private String mId;
    private String mLocationId;
    private String mLocationName;
    private String mFactionId;
    private String mOwnerId;
    private String mOwnerName;
    private long mLastTimeCheck;
    private long mIdleTimeCheck;
    private long mEnergy;
    /**
     * Sum of the service constants, or -1 for an admin base.
     */
    private int mBaseServices;
    private int mAccess;

    public boolean mAdminBase = false;
    public boolean mRefineryExists = false;
    public boolean mManufacturingExists = false;
    public boolean mWarehouseExists = false;

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }

    public String getOwnerId() { return mOwnerId; }
    public void setOwnerId(String ownerId) { mOwnerId = ownerId; }

    public String getOwnerName() { return mOwnerName; }
    public void setOwnerName(String ownerName) { mOwnerName = ownerName; }

    public long getLastTimeCheck() { return mLastTimeCheck; }
    public void setLastTimeCheck(long lastTimeCheck) { mLastTimeCheck = lastTimeCheck; }

    public long getIdleTimeCheck() { return mIdleTimeCheck; }
    public void setIdleTimeCheck(long idleTimeCheck) { mIdleTimeCheck = idleTimeCheck; }

    public long getEnergy() { return mEnergy; }
    public void setEnergy(long energy) { mEnergy = energy; }

    public int getBaseServices() { return mBaseServices; }
    public void setBaseServices(int baseServices) { mBaseServices = baseServices; }

    public String getLocationId() { return mLocationId; }
    public void setLocationId(String locationId) { mLocationId = locationId; }

    public String getLocationName() { return mLocationName; }
    public void setLocationName(String locationName) { mLocationName = locationName; }

    public int getAccess() { return mAccess; }
    public void setAccess(int access) { mAccess = access; }

    public String getFactionId() { return mFactionId; }
    public void setFactionId(String id) { mFactionId = id; }

    /**
     * Any value other than 1 or 2, including unknown codes, reads as "private".
     */
    public String getAccessString() {
        if (mAccess == PUBLIC_ACCESS) {
            return "public";
        } else if (mAccess == FACTION_ACCESS) {
            return "faction";
        } else {
            return "private";
        }
    }

    public Base() { }

    /**
     * Example with 13: 13-8=5, so the other service is peeled without a flag; 5-4=1 sets
     * manufacturing; 1-2 is negative, so refinery stays false; 1-1=0 sets warehouse.
     */
    public void defineServices() {
        int bitSoFar =  mBaseServices;

        // Returns before the peeling, so for an admin base the three service flags stay false and
        // only mAdminBase is set.
        if (bitSoFar == -1) {
            mAdminBase = true;
            return;
        }

        // The other bit is peeled first, so it is not read as the three services below.
        int temp = bitSoFar - OTHER_BIT;
        if (temp >= 0) {
            bitSoFar = temp;
        }

        temp = bitSoFar - MANUFACTURING_BIT;
        if (temp >= 0) {
            mManufacturingExists = true;
            bitSoFar = temp;
        }

        temp = bitSoFar - REFINERY_BIT;
        if (temp >= 0) {
            mRefineryExists = true;
            bitSoFar = temp;
        }

        // Last check, so the remainder is not updated.
        temp = bitSoFar - WAREHOUSE_BIT;
        if (temp >= 0) {
            mWarehouseExists = true;
        }
    }

    /**
     * Returns true when the service given by buttonId is in the sum. Example with services 6 and
     * buttonId 2: 6-8 is negative; 6-4=2 but buttonId is not 4, so 2 remains; 2-2=0 and buttonId
     * is 2, so true. With buttonId 1 the remainder reaches 0, 0-1 is negative, and the result is
     * false.
     */
    public boolean defineServices(int buttonId) {
        int bitSoFar =  mBaseServices;

        // An admin base reports every service as present.
        if (bitSoFar == -1) return true;

        int temp = bitSoFar - OTHER_BIT;
        if (temp >= 0) {
            if (buttonId == OTHER_BIT) return true;
            else bitSoFar = temp;
        }

        temp = bitSoFar - MANUFACTURING_BIT;
        if (temp >= 0) {
            if (buttonId == MANUFACTURING_BIT) return true;
            else bitSoFar = temp;
        }

        temp = bitSoFar - REFINERY_BIT;
        if (temp >= 0) {
            if (buttonId == REFINERY_BIT) return true;
            else bitSoFar = temp;
        }

        temp = bitSoFar - WAREHOUSE_BIT;
        if (temp >= 0) {
            if (buttonId == WAREHOUSE_BIT) return true;
        }

        return false;
    }
}
