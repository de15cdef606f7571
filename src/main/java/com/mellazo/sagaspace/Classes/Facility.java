/*
 * Holds one record of eight values: an owner's id and name, a location's id and name, plus a name,
 * a type and a long time value. It only stores and returns these fields. They are filled through
 * either of the two constructors or the setters. Nothing checks that each id matches its name, so
 * whoever sets them must keep each pair consistent.
 */
package com.mellazo.sagaspace.Classes;

public class Facility {
    private String mID;
    private String mOwnerId;
    private String mOwnerName;
    private String mName;
    /**
     * Stored as a raw long. No unit or epoch is enforced here.
     */
    private long mLastTimeCheck;
    private String mLocationId;
    private String mLocationName;
    private String mType;


    /**
     * Leaves every String field null and mLastTimeCheck at 0 until the setters run.
     */
    public Facility(){}

    /**
     * Argument order differs from field order: type comes before locationId and locationName.
     * Swapping these arguments still compiles but stores values in the wrong fields.
     */
    @SuppressWarnings("unused")
    public Facility(String ID, String OwnerId, String OwnerName, String name, long lastTimeCheck,
                    String type, String locationId, String locationName) {
        mID = ID;
        mOwnerId = OwnerId;
        mOwnerName = OwnerName;
        mName = name;
        mLastTimeCheck = lastTimeCheck;
        mType = type;
        mLocationId = locationId;
        mLocationName = locationName;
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

    public void setOwnerName(String mOwnerName) {
        this.mOwnerName = mOwnerName;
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

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String locationId) {
        mLocationId = locationId;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
