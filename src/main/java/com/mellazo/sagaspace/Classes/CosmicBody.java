/*
 * Holds one body on the map: id, name, type code, size, grid coordinates, orbit, screen layout
 * values and a last-check time. The location is a string key built from x and y; setX and setY
 * rebuild it as x_y, while the constructor and setLocation store it exactly as given.
 */
package com.mellazo.sagaspace.Classes;

public class CosmicBody {

    /**
     * Codes for mType; nothing here checks that a stored value is one of them.
     */
    public static final int STAR = 0, TERRESTRIAL_PLANET = 1, GAS_GIANT = 2, ASTEROID = 3, MOON = 4;

    private String mID;
    private String mLocation;
    private String mOrbitId;
    private String mName;
    private int mSize;
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private int mLeftMargin;
    private int mTopMargin;
    private int mType;
    private int mOrbit;
    private long mLastTimeCheck;

    public CosmicBody() { }

    /**
     * Type, orbit, orbit id and layout values stay at zero or null. The location is stored as
     * passed, not derived from x and y, so the two can disagree until setX or setY is called.
     */
    public CosmicBody(String id, String name, int size, int x, int y, String location, long lastTimeCheck) {
        mID = id;
        mName = name;
        mSize = size;
        mX = x;
        mY = y;
        mLocation = location;
        mLastTimeCheck = lastTimeCheck;
    }

    public String getID() {
        return mID;
    }
    public void setID(String id) {
        mID = id;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) { mName = name; }

    public int getSize() {
        return mSize;
    }
    public void setSize(int size) {
        mSize = size;
    }

    public int getX() {
        return mX;
    }
    public void setX(int x) {
        mX = x;
        // Example: x 3 and y 7 give "3_7". On a new object, calling setX before setY briefly gives
        // "3_0", because y is still zero.
        mLocation = mX + "_" + mY;
    }

    public int getY() {
        return mY;
    }
    public void setY(int y) {
        mY = y;
        mLocation = mX + "_" + mY;
    }

    public String getLocation() {
        return mLocation;
    }
    public void setLocation(String location) { mLocation = location; }

    public long getLastTimeCheck() {
        return mLastTimeCheck;
    }
    public void setLastTimeCheck(long lastTimeCheck) { mLastTimeCheck = lastTimeCheck; }

    public int getWidth() {
        return mWidth;
    }
    public void setWidth(int width) { mWidth = width; }

    public int getHeight() {
        return mHeight;
    }
    public void setHeight(int height) {
        mHeight = height;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }
    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }
    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    public int getOrbit() { return mOrbit; }
    public void setOrbit(int orbit) { mOrbit = orbit; }

    public int getType() { return mType; }
    public void setType(int type) { mType = type; }

    public String getOrbitId() { return mOrbitId; }
    public void setOrbitId(String orbitId) { mOrbitId = orbitId; }

}
