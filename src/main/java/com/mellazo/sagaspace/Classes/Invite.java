/*
 * Holds one invitation to a faction: the faction's id and name, the recipient's and sender's ids
 * and names, and a message. No constructor is declared, so all eight fields start null and are
 * filled only through the setters. Nothing checks that any id matches its name.
 */
package com.mellazo.sagaspace.Classes;

public class Invite {

    private String mInviteId;
    private String mFactionId;
    private String mFactionName;
    private String mToPlayerId;
    /**
     * Read and written only through getToPlayerName and setToPlayerName, like the other fields
     * despite its different naming.
     */
    private String ToPlayerName;
    private String mFromPlayerId;
    private String mFromPlayerName;
    private String mInviteMessage;

    public String getInviteId() {
        return mInviteId;
    }

    public void setInviteId(String inviteId) {
        mInviteId = inviteId;
    }

    public String getFactionName() {
        return mFactionName;
    }

    public void setFactionName(String factionName) {
        mFactionName = factionName;
    }

    public String getFactionId() {
        return mFactionId;
    }

    public void setFactionId(String factionId) {
        mFactionId = factionId;
    }

    public String getFromPlayerName() {
        return mFromPlayerName;
    }

    public void setFromPlayerName(String fromPlayerName) {
        mFromPlayerName = fromPlayerName;
    }

    public String getToPlayerName() {
        return ToPlayerName;
    }

    public void setToPlayerName(String toPlayerName) {
        ToPlayerName = toPlayerName;
    }

    public String getFromPlayerId() {
        return mFromPlayerId;
    }

    public void setFromPlayerId(String fromPlayerId) {
        mFromPlayerId = fromPlayerId;
    }

    public String getToPlayerId() {
        return mToPlayerId;
    }

    public void setToPlayerId(String toPlayerId) {
        mToPlayerId = toPlayerId;
    }

    public String getInviteMessage() {
        return mInviteMessage;
    }

    public void setInviteMessage(String inviteMessage) {
        mInviteMessage = inviteMessage;
    }
}
