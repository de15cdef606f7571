/*
 * Records a vessel listing. The constructor copies the vessel's id, name and owner id from a
 * Vessel and adds a price, so later setter calls on that Vessel do not change the listing.
 */
package com.mellazo.sagaspace.Classes;

public class VesselForSale {
    private String mVesselId;
    private String mVesselName;
    private String mOwnerId;
    private long mPrice;
    /**
     * Leaves every field null and the price 0 until the setters fill them.
     */
    public VesselForSale() {
    }

    /**
     * vessel must be non-null, or the first getter call throws.
     */
    public VesselForSale(Vessel vessel, long price) {
        mVesselId = vessel.getID();
        mVesselName = vessel.getName();
        mOwnerId = vessel.getOwnerId(); // player id
        mPrice = price;
    }

    public String getVesselId() {
        return mVesselId;
    }

    public void setVesselId(String vesselId) {
        mVesselId = vesselId;
    }

    public String getVesselName() {
        return mVesselName;
    }

    public void setVesselName(String vesselName) {
        mVesselName = vesselName;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public long getPrice() {
        return mPrice;
    }

    public void setPrice(long price) {
        mPrice = price;
    }
}
