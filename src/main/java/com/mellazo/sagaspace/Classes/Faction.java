/*
 * Plain holder for seven String values about a faction: its id and name, a leader's id and name,
 * two free-text fields and an icon string. No constructor is declared, so Java's default one
 * leaves every field null until the setters fill them. No method checks the values or ties them to
 * one another.
 */
package com.mellazo.sagaspace.Classes;

public class Faction {

    private String mFactionId;
    private String mFactionName;
    /**
     * The leader's id and name are stored separately, and changing one does not update the other.
     */
    private String mFactionLeaderId;
    private String mFactionLeaderName;
    private String mDescription;
    private String mInformation;
    /**
     * Kept as a String. Nothing here parses it or checks its format.
     */
    private String mFactionIconString;

    public String getFactionId() {
        return mFactionId;
    }

    public void setFactionId(String factionId) {
        mFactionId = factionId;
    }

                            public String getFactionName() {
        return mFactionName;
    }

    public void setFactionName(String factionName) {
        mFactionName = factionName;
    }

    public String getFactionLeaderId() {
        return mFactionLeaderId;
    }

    public void setFactionLeaderId(String factionLeaderId) {
        mFactionLeaderId = factionLeaderId;
    }

    public String getFactionLeaderName() {
        return mFactionLeaderName;
    }

    public void setFactionLeaderName(String factionLeaderName) {
        mFactionLeaderName = factionLeaderName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getInformation() {
        return mInformation;
    }

    public void setInformation(String information) {
        mInformation = information;
    }

    public String getFactionIconString() {
        return mFactionIconString;
    }

    public void setFactionIconString(String factionIconString) {
        mFactionIconString = factionIconString;
    }
}
