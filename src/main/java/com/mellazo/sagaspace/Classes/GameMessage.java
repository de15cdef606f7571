/*
 * Holds one message between two players: ids and names for the sender and recipient, a title, a
 * body, a long time and a status string. The eight-argument constructor fills everything except
 * status from its arguments and sets status to "unread". The empty constructor leaves status null
 * instead, so code that reads the status should expect either value. After construction,
 * setGameMessageStatus is the only way to change it.
 */
package com.mellazo.sagaspace.Classes;

public class GameMessage {
    private String mGameMessageId;
    private String mToPlayerId;
    private String mToPlayerName;
    private String mFromPlayerId;
    private String mFromPlayerName;
    private String mGameMessageTitle;
    private String mGameMessageBody;
    private long mGameMessageTime;
    /**
     * Free-form String. The class knows only the "unread" value it assigns in the full constructor
     * and does not restrict other values.
     */
    private String mGameMessageStatus;

    /**
     * Unlike the full constructor, this leaves mGameMessageStatus null as well as every other
     * field empty.
     */
    public GameMessage() {
    }

    /**
     * Arguments come recipient first (to-player id, then name), then sender (from-player id, then
     * name). Passing the sender first compiles but swaps the two roles.
     */
    public GameMessage(String gameMessageId, String toPlayerId, String toPlayerName,
                       String fromPlayerId, String fromPlayerName, String gameMessageTitle,
                       String gameMessageBody, long gameMessageTime) {
        mGameMessageId = gameMessageId;
        mToPlayerId = toPlayerId;
        mToPlayerName = toPlayerName;
        mFromPlayerId = fromPlayerId;
        mFromPlayerName = fromPlayerName;
        mGameMessageTitle = gameMessageTitle;
        mGameMessageBody = gameMessageBody;
        mGameMessageTime = gameMessageTime;
        // Status is not a parameter, so every message built through this constructor starts as
        // unread.
        mGameMessageStatus = "unread";

    }

    public String getGameMessageId() {
        return mGameMessageId;
    }

    public void setGameMessageId(String gameMessageId) {
        mGameMessageId = gameMessageId;
    }

    public String getToPlayerName() {
        return mToPlayerName;
    }

    public void setToPlayerName(String toPlayerName) {
        this.mToPlayerName = toPlayerName;
    }

    public String getFromPlayerName() {
        return mFromPlayerName;
    }

    public void setFromPlayerName(String fromPlayerName) {
        this.mFromPlayerName = fromPlayerName;
    }

    public String getToPlayerId() {
        return mToPlayerId;
    }

    public void setToPlayerId(String toPlayerId) {
        mToPlayerId = toPlayerId;
    }

    public String getFromPlayerId() {
        return mFromPlayerId;
    }

    public void setFromPlayerId(String fromPlayerId) {
        mFromPlayerId = fromPlayerId;
    }

    public String getGameMessageTitle() {
        return mGameMessageTitle;
    }

    public void setGameMessageTitle(String gameMessageTitle) {
        mGameMessageTitle = gameMessageTitle;
    }

    public String getGameMessageBody() {
        return mGameMessageBody;
    }

    public void setGameMessageBody(String gameMessageBody) {
        mGameMessageBody = gameMessageBody;
    }

    public long getGameMessageTime() {
        return mGameMessageTime;
    }

    public void setGameMessageTime(long gameMessageTime) {
        mGameMessageTime = gameMessageTime;
    }

    public String getGameMessageStatus() {
        return mGameMessageStatus;
    }

    public void setGameMessageStatus(String gameMessageStatus) {
        mGameMessageStatus = gameMessageStatus;
    }
}
