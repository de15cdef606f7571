/*
 * Describes one market order: who sells or buys, where, when it started, what cargo and how much
 * of it, and the unit cost. setQuantity and setSize each recompute mTotalSize as quantity times
 * size, so the total follows whichever of the two was set last. setTotalSize overwrites the total
 * directly until the next quantity or size change. The cargo's class (part, module, stackable or
 * numeric type) is worked out from the mCargoType string on every call rather than stored, so
 * mCargoType must be set before any of those methods run.
 */
package com.mellazo.sagaspace.Classes;

public class MarketItem {

    private String mId;
    private String mSellerId;
    private String mSellerName;
    private String mLocationType;
    private String mLocationId;
    private String mLocationName;
    private String mBuyerId;
    private String mBuyerName;
    /**
     * Raw long start time with no unit enforced here. It is 0 until set.
     */
    private long mStartTime;
    private String mOrderType;
    private String mCargoType;
    private int mQuantity;
    private int mSize;
    /**
     * Derived from mQuantity * mSize using int multiplication, which wraps silently if the product
     * passes Integer.MAX_VALUE.
     */
    private int mTotalSize;
    /**
     * Price of a single unit. Nothing in this class multiplies it by quantity.
     */
    private int mCostEach;
    private int mTypeNum;


    public MarketItem() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSellerId() {
        return mSellerId;
    }

    public void setSellerId(String sellerId) {
        mSellerId = sellerId;
    }

    public String getSellerName() {
        return mSellerName;
    }

    public void setSellerName(String sellerName) {
        mSellerName = sellerName;
    }

    public String getLocationType() {
        return mLocationType;
    }

    public void setLocationType(String locationType) {
        mLocationType = locationType;
    }

    public String getLocationId() {
        return mLocationId;
    }

    public void setLocationId(String locationId) {
        this.mLocationId = locationId;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    public String getBuyerId() {
        return mBuyerId;
    }

    public void setBuyerId(String buyerId) {
        this.mBuyerId = buyerId;
    }

    public String getBuyerName() {
        return mBuyerName;
    }

    public void setBuyerName(String buyerName) {
        this.mBuyerName = buyerName;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }

    public String getCargoType() {
        return mCargoType;
    }

    public void setCargoType(String cargoType) {
        mCargoType = cargoType;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
        // Recomputed here so the total tracks quantity. If size is still 0 the total stays 0:
        // quantity 5 before any setSize gives 0, and setSize(3) afterwards makes it 15.
        mTotalSize = mQuantity * mSize;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
        // The same recomputation from the size side. With quantity 4, setSize(10) gives a total of
        // 40, replacing any value given earlier to setTotalSize.
        mTotalSize = mQuantity * mSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(int totalSize) {
        // Overrides the derived product until the next setQuantity or setSize call recomputes it.
        mTotalSize = totalSize;
    }

    public int getCostEach() {
        return mCostEach;
    }

    public void setCostEach(int costEach) {
        mCostEach = costEach;
    }

    public boolean isPart() {
        // Determines if the item is a part
        String label = mCargoType.substring(0, 2);
        // Ten upper-case two-letter prefixes count as parts, so case matters and a cargo type
        // starting "th" is not a part. A null cargo type, or one shorter than two characters,
        // throws in substring before this test is reached.
        return label.equals("TH") || label.equals("ML") || label.equals("TB") || label.equals("PC")
                || label.equals("CH") || label.equals("RC") || label.equals("CM") || label.equals("WP") || label.equals("HD") || label.equals("SC");
    }

    public boolean isModule() {
        // Determines if the item is a module
        String label = mCargoType.substring(0, 2);
        // None of these four prefixes appears in the part list, so no item is both a part and a
        // module.
        return label.equals("WH") || label.equals("RF") || label.equals("MF") || label.equals("CR");
    }

    /**
     * Any prefix not in either list counts as stackable, including "RK" and all the
     * lower-case ore and material names.
     */
    public boolean isStackable() {
        // determines if an item can be stacked like ore
        return !isPart() && !isModule();
    }

    /**
     * Computed from the cargo type on every call, ignoring mTypeNum. Exact names map to 1–5 and
     * 101–106. Prefixes map to 201–210, 301–304 and 401, and anything else maps to 0.
     */
    public int getTypeNum() {
        // Exact names are tested first, so a full name such as "fuel" never reaches the prefix
        // tests. A null cargo type throws NullPointerException here. A name with no exact match
        // that is shorter than two characters throws from substring rather than returning 0.
        // Example: "WH-alpha" matches no exact name, fails CM through CR, and returns 302.
        if (getCargoType().equals("rion ore")) {
            return 1;
        } else if (getCargoType().equals("ezmer ore")) {
            return 2;
        } else if (getCargoType().equals("aurium ore")) {
            return 3;
        } else if (getCargoType().equals("orenium ore")) {
            return 4;
        } else if (getCargoType().equals("zorbite ore")) {
            return 5;
        } else if (getCargoType().equals("rion block")) {
            return 101;
        } else if (getCargoType().equals("ezmer powder")) {
            return 102;
        } else if (getCargoType().equals("aurium rod")) {
            return 103;
        } else if (getCargoType().equals("orenium plate")) {
            return 104;
        } else if (getCargoType().equals("zorbite crystal")) {
            return 105;
        } else if (getCargoType().equals("fuel")) {
            return 106;
        } else if (getCargoType().substring(0, 2).equals("CM")) {
            return 201;
        } else if (getCargoType().substring(0, 2).equals("RC")) {
            return 202;
        } else if (getCargoType().substring(0, 2).equals("TH")) {
            return 203;
        } else if (getCargoType().substring(0, 2).equals("PC")) {
            return 204;
        } else if (getCargoType().substring(0, 2).equals("ML")) {
            return 205;
        } else if (getCargoType().substring(0, 2).equals("TB")) {
            return 206;
        } else if (getCargoType().substring(0, 2).equals("CH")) {
            return 207;
        } else if (getCargoType().substring(0, 2).equals("WP")) {
            return 208;
        } else if (getCargoType().substring(0, 2).equals("HD")) {
            return 209;
        } else if (getCargoType().substring(0, 2).equals("SC")) {
            return 210;
        } else if (getCargoType().substring(0, 2).equals("CR")) {
            return 301;
        } else if (getCargoType().substring(0, 2).equals("WH")) {
            return 302;
        } else if (getCargoType().substring(0, 2).equals("RF")) {
            return 303;
        } else if (getCargoType().substring(0, 2).equals("MF")) {
            return 304;
        } else if (getCargoType().substring(0, 2).equals("RK")) {
            // RK is the only numbered prefix that neither isPart nor isModule lists, so such items
            // count as stackable yet get 401.
            return 401;
        } else {
            // Lower-case names other than the eleven exact ones, such as "rion" on its own, end up
            // here.
            return 0;
        }
    }

    public void setTypeNum(int typeNum) {
        mTypeNum = typeNum;
    }
}
