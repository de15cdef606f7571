/*
 * Describes one stack of cargo: its type, its owner, the vessel that holds it, how many units it
 * has and how much space they take. The type is stored twice, as a string and as a number;
 * getTypeString maps the number constants to display names. Two derived fields are kept in step by
 * setters: total space is size times quantity, and an index key joins vessel id and type with an
 * underscore. isOre, isMetal, isPart and isModule classify by type string or number, and the
 * transfer methods copy owner and vessel fields from a Player or Vessel.
 */
package com.mellazo.sagaspace.Classes;

public class Cargo {

    /**
     * Type numbers are grouped by hundreds: 1 to 5, 101 to 106, 201 to 210, 301 to 304, and 401.
     */
    public static final int  BLUE_ORE_NUM = 1, RED_ORE_NUM = 2, YELLOW_ORE_NUM = 3, ORANGE_ORE_NUM = 4, GREEN_ORE_NUM = 5,
            BLUE_NUM = 101, RED_NUM = 102, YELLOW_NUM = 103, ORANGE_NUM = 104, GREEN_NUM = 105, FUEL_NUM = 106,
            COMMAND_MODULE_NUM = 201, REACTOR_NUM = 202, THRUSTER_NUM = 203, POWER_CELL_NUM = 204, MINING_LASER_NUM = 205,
            TRACTOR_BEAM_NUM = 206, CARGO_HOLD_NUM = 207, WEAPON_NUM = 208, HYPERDRIVE_NUM = 209, SCANNER_NUM = 210,
            CONTROL_ROOM_NUM = 301, WAREHOUSE_NUM = 302, REFINERY_NUM = 303, MANUFACTORY_NUM = 304, REPAIR_KIT_NUM = 401;

    /**
     * Display names returned by getTypeString; isOre compares mType against a separate set of
     * colour-named strings.
     */
    public static final String  BLUE_ORE_STRING = "rion ore", RED_ORE_STRING = "ezmer ore", YELLOW_ORE_STRING = "aurium ore",
            ORANGE_ORE_STRING = "orenium ore", GREEN_ORE_STRING = "zorbite ore", BLUE_STRING = "rion block",
            RED_STRING = "ezmer powder", YELLOW_STRING = "aurium rod", ORANGE_STRING = "orenium plate",
            GREEN_STRING = "zorbite crystal", FUEL_STRING = "fuel", COMMAND_MODULE_STRING = "command module",
            REACTOR_STRING = "reactor", THRUSTER_STRING = "thruster", POWER_CELL_STRING = "power cell",
            MINING_LASER_STRING = "mining laser", TRACTOR_BEAM_STRING = "tractor beam", CARGO_HOLD_STRING = "cargo hold",
            WEAPON_STRING = "weapon", HYPERDRIVE_STRING = "hyperdrive", SCANNER_STRING = "scanner",
            CONTROL_ROOM_STRING = "control room", WAREHOUSE_STRING = "warehouse", REFINERY_STRING = "refinery",
            MANUFACTORY_STRING = "manufactory", REPAIR_KIT_STRING = "repair kit";

    private String mId;
    private String mOwnerId;
    private String mOwnerName;
    private String mVesselType;
    private String mVesselId;
    private String mVesselName;
    private String mType;
    private String mXY;
    /**
     * Rebuilt as vesselId + "_" + type by the constructor, setVesselId and setType. For example,
     * vessel "v1" with type "fuel" gives "v1_fuel". A null vessel id becomes "null" through string
     * concatenation.
     */
    private String mIndex_VesselId_Type;
    private int mTypeNum;
    private int mQuantity;
    private int mSize;
    /**
     * Recomputed by the constructor, setQuantity and setSize; for example, size 2 and quantity 5
     * give 10.
     */
    private int mTotalSpace;

    public boolean isOre() {
        // True if the type string matches one of five colour names or the type number is 1 to 5.
        // mType must be non-null here, since equals is called on it.
        if (mType.equals("red ore") || mType.equals("blue ore") || mType.equals("yellow ore") ||
                mType.equals("orange ore") || mType.equals("green ore") || mTypeNum == BLUE_ORE_NUM ||
                mTypeNum == RED_ORE_NUM || mTypeNum == YELLOW_ORE_NUM || mTypeNum == ORANGE_ORE_NUM ||
                mTypeNum == GREEN_ORE_NUM) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMetal() {
        // Covers only 101 to 105; fuel (106) is not counted.
        return (mTypeNum == BLUE_NUM || mTypeNum == RED_NUM || mTypeNum == YELLOW_NUM ||
            mTypeNum == ORANGE_NUM || mTypeNum == GREEN_NUM);
    }

    public Cargo() { }

    public Cargo(String id, String ownerId, String ownerName, String vesselType, String vesselId, String vesselName,
                 String type, int typeNum, int quantity, int size) {

        mId = id;
        mOwnerId = ownerId;
        mOwnerName = ownerName;
        mVesselType = vesselType;
        mVesselId = vesselId;
        mVesselName = vesselName;
        mType = type;
        mTypeNum = typeNum;
        mQuantity = quantity;
        mSize = size;
        mTotalSpace = mSize * mQuantity;
        mIndex_VesselId_Type = mVesselId + "_" + mType;
    }

    public String getId() {
        return mId;
    }
    public void setId(String id) { mId = id; }

    public String getOwnerId() {
        return mOwnerId;
    }
    public void setOwnerId(String ownerId) { mOwnerId = ownerId; }

    public String getOwnerName() {
        return mOwnerName;
    }
    public void setOwnerName(String ownerName) { mOwnerName = ownerName; }

    public String getVesselType() {
        return mVesselType;
    }
    public void setVesselType(String vesselType) { mVesselType = vesselType; }

    public String getVesselId() {
        return mVesselId;
    }
    public String getXY() { return mXY; }
    public void setXY(String xy) { mXY = xy; }
    public void setVesselId(String vesselId) {
        mVesselId = vesselId;
        mIndex_VesselId_Type = mVesselId + "_" + mType;
    }

    public String getVesselName() {
        return mVesselName;
    }
    public void setVesselName(String vesselName) { mVesselName = vesselName; }

    public String getType() {
        // A null type reads as "", but isOre, isPart and isModule read the field directly and
        // still need it set.
        return mType != null ? mType : "";
    }
    public void setType(String type) {
        mType = type;
        mIndex_VesselId_Type = mVesselId + "_" + mType;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int newQuantity) {
        mQuantity = newQuantity;
        mTotalSpace = mQuantity*mSize;
    }

    public int getSize() {
        return mSize;
    }
    public void setSize(int size) {
        mSize = size;
        mTotalSpace = mSize*mQuantity;
    }

    public int getTotalSpace() {
        return mTotalSpace;
    }
    /**
     * The stored value holds only until the next setQuantity or setSize, which recomputes it.
     */
    public void setTotalSpace(int totalSpace) { mTotalSpace = totalSpace; }

    public String getIndex_VesselId_Type() { return mIndex_VesselId_Type; }
    public void setIndex_VesselId_Type(String index) { mIndex_VesselId_Type = index; }

    /**
     * Inherits the needs of isPart and isModule: mType must be non-null and at least two
     * characters long. "rion ore" gives the prefix "ri", which is in neither list, so it is
     * stackable.
     */
    public boolean isStackable() {
        return !isPart() && !isModule();
    }

    public boolean isPart() {
        // Classification rests on the first two characters only; substring throws if the type is
        // shorter than that.
        String type = mType.substring(0, 2);

        return (type.equals("TH") || type.equals("ML") || type.equals("TB") || type.equals("PC") ||
            type.equals("CH") || type.equals("RC") || type.equals("CM") || type.equals("WP") ||
            type.equals("HD") || type.equals("SC"));
    }

    public boolean isModule() {
        String type = mType.substring(0, 2);

        return (type.equals("WH") || type.equals("RF") || type.equals("MF") || type.equals("CR"));
    }

    public int getTypeNum() {
        return mTypeNum;
    }

    public void setTypeNum(int typeNum) {
        mTypeNum = typeNum;
    }

    /**
     * Changes only the owner; the vessel fields and the index key stay as they were.
     */
    public void transferToPlayer(Player player) {
        mOwnerId = player.getPlayerId();
        mOwnerName = player.getName();
    }

    /**
     * Goes through setVesselId so the index key is rebuilt for the new vessel.
     */
    public void transferToVessel(Vessel vessel) {
        setOwnerId(vessel.getOwnerId());
        setOwnerName(vessel.getOwnerName());
        setVesselId(vessel.getID());
        setVesselName(vessel.getName());
    }

    /**
     * Reads only its argument, not this object's fields; an unknown number gives "".
     */
    public String getTypeString(int typeNum) {

        if (typeNum == BLUE_ORE_NUM) return BLUE_ORE_STRING;
        else if (typeNum == RED_ORE_NUM) return RED_ORE_STRING;
        else if (typeNum == YELLOW_ORE_NUM) return YELLOW_ORE_STRING;
        else if (typeNum == ORANGE_ORE_NUM) return ORANGE_ORE_STRING;
        else if (typeNum == GREEN_ORE_NUM) return GREEN_ORE_STRING;

        else if (typeNum == BLUE_NUM) return BLUE_STRING;
        else if (typeNum == RED_NUM) return RED_STRING;
        else if (typeNum == YELLOW_NUM) return YELLOW_STRING;
        else if (typeNum == ORANGE_NUM) return ORANGE_STRING;
        else if (typeNum == GREEN_NUM) return GREEN_STRING;

        else if (typeNum == FUEL_NUM) return FUEL_STRING;
        else if (typeNum == COMMAND_MODULE_NUM) return COMMAND_MODULE_STRING;
        else if (typeNum == REACTOR_NUM) return REACTOR_STRING;
        else if (typeNum == THRUSTER_NUM) return THRUSTER_STRING;
        else if (typeNum == POWER_CELL_NUM) return POWER_CELL_STRING;
        else if (typeNum == MINING_LASER_NUM) return MINING_LASER_STRING;
        else if (typeNum == CARGO_HOLD_NUM) return CARGO_HOLD_STRING;
        else if (typeNum == TRACTOR_BEAM_NUM) return TRACTOR_BEAM_STRING;
        else if (typeNum == WEAPON_NUM) return WEAPON_STRING;
        else if (typeNum == HYPERDRIVE_NUM) return HYPERDRIVE_STRING;
        else if (typeNum == SCANNER_NUM) return SCANNER_STRING;
        else if (typeNum == CONTROL_ROOM_NUM) return CONTROL_ROOM_STRING;
        else if (typeNum == WAREHOUSE_NUM) return WAREHOUSE_STRING;
        else if (typeNum == REFINERY_NUM) return REFINERY_STRING;
        else if (typeNum == MANUFACTORY_NUM) return MANUFACTORY_STRING;
        else if (typeNum == REPAIR_KIT_NUM) return REPAIR_KIT_STRING;
        else return "";
    }
}
