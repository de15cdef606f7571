/*
 * Holds the data behind one list row: text lines and icon names read by the list adapters,
 * optional game objects such as cargo, vessel or market item that a screen attaches for its own
 * use, and spare string and int slots. Only fields that a caller sets carry meaning; string fields
 * start as empty strings, ints as 0 and object fields as null. Static comparators order lists of
 * rows by cargo vessel name, cargo quantity, stringA or intC.
 */
package com.mellazo.sagaspace.Adapters;

import com.mellazo.sagaspace.Classes.Base;
import com.mellazo.sagaspace.Classes.Cargo;
import com.mellazo.sagaspace.Classes.Design;
import com.mellazo.sagaspace.Classes.Invite;
import com.mellazo.sagaspace.Classes.MarketItem;
import com.mellazo.sagaspace.Classes.Part;
import com.mellazo.sagaspace.Classes.PartForSale;
import com.mellazo.sagaspace.Classes.ResourceDemand;
import com.mellazo.sagaspace.Classes.Vessel;
import com.mellazo.sagaspace.Classes.VesselForSale;

import java.util.Comparator;

public class ListModel {

    /**
     * Orders rows by their cargo's vessel name with String.compareTo, which is case-sensitive, so
     * uppercase letters sort before lowercase; every row compared must have a Cargo set, or
     * getCargo returns null and the call throws.
     */
    public static Comparator<ListModel> sortCargoByVessel = new Comparator<ListModel>() {
        @Override
        public int compare(ListModel lhs, ListModel rhs) {
            return lhs.getCargo().getVesselName().compareTo(rhs.getCargo().getVesselName());

        }
    };

    /**
     * Lexicographic order on stringA; rows that never had it set compare as empty strings and sort
     * first.
     */
    public static Comparator<ListModel> sortCargoByType = new Comparator<ListModel>() {
        @Override
        public int compare(ListModel lhs, ListModel rhs) {
            return lhs.getStringA().compareTo(rhs.getStringA());

        }
    };

    /**
     * Ascending by intC: for values 5 and 12 the result is 5 - 12 = -7, so the row with 5 comes
     * first; a row whose intC was never set counts as 0.
     */
    public static Comparator<ListModel> sortScanObjectsByDistance = new Comparator<ListModel>() {
        @Override
        public int compare(ListModel lhs, ListModel rhs) {
            return lhs.getIntC() - rhs.getIntC();

        }
    };

    /**
     * Descending by cargo quantity because the operands are swapped: quantities 3 (lhs) and 10
     * (rhs) give 10 - 3 = 7, so the row with 10 sorts first. Every row needs a Cargo set.
     */
    public static Comparator<ListModel> sortCargoByQuantityDec = new Comparator<ListModel>() {
        @Override
        public int compare(ListModel lhs, ListModel rhs) {
            return rhs.getCargo().getQuantity() - lhs.getCargo().getQuantity();

        }
    };

    /**
     * Ascending counterpart of the comparator above: quantities 3 and 10 give -7, placing 3 first.
     */
    public static Comparator<ListModel> sortCargoByQuantityAsc = new Comparator<ListModel>() {
        @Override
        public int compare(ListModel lhs, ListModel rhs) {
            return lhs.getCargo().getQuantity() - rhs.getCargo().getQuantity();

        }
    };

    /**
     * Optional game objects; each stays null until its setter is called, and nothing here limits a
     * row to one of them.
     */
    private Cargo mCargo;
    private Design design;
    private Part mPart;
    private com.mellazo.sagaspace.Classes.Module mModule;
    private PartForSale mPartForSale;
    private Vessel mVessel;
    private VesselForSale mVesselForSale;
    private MarketItem mMarketItem;
    private ResourceDemand mResourceDemand;
    private Invite mInvite;
    private Base mBase;

    /**
     * Starting at "" means the getters return a non-null string unless a setter is passed null,
     * which SSListAdapter relies on when it calls equals on getLine2. Icon1 and Icon2 hold
     * drawable resource names, not ids; the adapters resolve them with Resources.getIdentifier.
     */
    private String Line2 = "";
    private String Line1 = "";
    private String Line3 = "";
    private String Line4 = "";
    private String Line5 = "";
    private String Icon1 = "";
    private String Icon2 = "";
    private String id = "";
    private String type = "";
    private String mBuyerId = "";

    /**
     * Spare text slots; stringA is the key for sortCargoByType.
     */
    private String stringA = "";
    private String stringB = "";
    private String StringC = "";
    private String StringD = "";

    /**
     * intC is the key for sortScanObjectsByDistance.
     */
    private int intA;
    private int intB;
    private int intC;

    private int iconType;

    public Cargo getCargo() {
        return mCargo;
    }

    public void setCargo(Cargo m) {
        mCargo = m;
    }

    public Design getDesign() {
        return design;
    }

    public void setDesign(Design m) {
        design = m;
    }

    public Part getPart() {
        return mPart;
    }

    public void setPart(Part x) {
        mPart = x;
    }

    public com.mellazo.sagaspace.Classes.Module getModule() {
        return mModule;
    }

    public void setModule(com.mellazo.sagaspace.Classes.Module x) {
        mModule = x;
    }

    public PartForSale getPartForSale() {
        return mPartForSale;
    }

    public void setPartForSale(PartForSale m) {
        mPartForSale = m;
    }

    public String getIcon1() {
        return Icon1;
    }

    public void setIcon1(String s) {
        Icon1 = s;
    }

    public String getIcon2() {
        return Icon2;
    }

    public void setIcon2(String s) {
        Icon2 = s;
    }

    public String getLine2() {
        return Line2;
    }

    public void setLine2(String s) {
        Line2 = s;
    }

    public String getLine1() {
        return Line1;
    }

    public void setLine1(String s) {
        Line1 = s;
    }

    public String getLine4() {
        return Line4;
    }

    public void setLine4(String s) {
        Line4 = s;
    }

    public String getLine5() {
        return Line5;
    }

    public void setLine5(String s) {
        Line5 = s;
    }

    public String getId() {
        return id;
    }

    public void setId(String s) {
        id = s;
    }

    public String getLine3() {
        return Line3;
    }

    public void setLine3(String s) {
        Line3 = s;
    }

    public String getType() {
        return type;
    }

    public void setType(String s) {
        type = s;
    }

    public String getBuyerId() {
        return mBuyerId;
    }

    public void setBuyerId(String s) {
        mBuyerId = s;
    }

    public String getStringA() {
        return stringA;
    }

    public void setStringA(String s) {
        stringA = s;
    }

    public String getStringB() {
        return stringB;
    }

    public void setStringB(String s) {
        stringB = s;
    }

    public String getStringC() {
        return StringC;
    }

    public void setStringC(String s) {
        StringC = s;
    }

    public String getStringD() {
        return StringD;
    }

    public void setStringD(String s) {
        StringD = s;
    }

    public int getIntA() {
        return intA;
    }

    public void setIntA(int x) {
        intA = x;
    }

    public int getIntB() {
        return intB;
    }

    public int getIntC() {
        return intC;
    }

    public void setIntC(int x) {
        intC = x;
    }

    public void setIntB(int x) {
        intB = x;
    }

    public Vessel getVessel() {
        return mVessel;
    }

    public void setVessel(Vessel m) {
        mVessel = m;
    }

    public MarketItem getMarketItem() {
        return mMarketItem;
    }

    public void setMarketItem(MarketItem m) {
        mMarketItem = m;
    }

    public ResourceDemand getResourceDemand() {
        return mResourceDemand;
    }

    public void setResourceDemand(ResourceDemand m) {
        mResourceDemand = m;
    }

    public Invite getInvite() {
        return mInvite;
    }

    public void setInvite(Invite m) {
        mInvite = m;
    }

    public Base getBase() {
        return mBase;
    }

    public void setBase(Base m) {
        mBase = m;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int m) {
        iconType = m;
    }

    public VesselForSale getVesselForSale() {
        return mVesselForSale;
    }

    public void setVesselForSale(VesselForSale m) {
        mVesselForSale = m;
    }
}
