/*
 * Carries one log entry: an id, a player id, a type string, a message and a long time value. The
 * fields are set either all at once through the five-argument constructor, or one by one through
 * the setters after the empty constructor.
 */
package com.mellazo.sagaspace.Classes;

public class GameLog {

    /**
     * A public type value that callers can compare against getGameLogType. The class itself never
     * assigns it to any entry.
     */
    public static final String FACTION = "faction";

    private String mGameLogId;
    private String mPlayerId;
    private String mGameLogType;
    private String mGameLogMessage;
    /**
     * Raw long with no unit fixed here. The empty constructor leaves it at 0.
     */
    private long mGameLogTime;

    public GameLog() {
    }

    public GameLog(String gameLogId, String playerId, String gameLogType,
                   String gameLogMessage, long gameLogTime) {

        mGameLogId = gameLogId;
        mPlayerId = playerId;
        mGameLogType = gameLogType;
        mGameLogMessage = gameLogMessage;
        mGameLogTime = gameLogTime;

    }

    public String getGameLogId() {
        return mGameLogId;
    }

    public void setGameLogId(String gameLogId) {
        mGameLogId = gameLogId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    public String getGameLogType() {
        return mGameLogType;
    }

    public void setGameLogType(String gameLogType) {
        mGameLogType = gameLogType;
    }

    public String getGameLogMessage() {
        return mGameLogMessage;
    }

    public void setGameLogMessage(String gameLogMessage) {
        mGameLogMessage = gameLogMessage;
    }

    public long getGameLogTime() {
        return mGameLogTime;
    }

    public void setGameLogTime(long gameLogTime) {
        mGameLogTime = gameLogTime;
    }
}
