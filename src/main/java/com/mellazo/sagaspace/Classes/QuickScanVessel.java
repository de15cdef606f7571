/*
 * Holds a vessel's id and name, its player's and faction's names and icon ids, and a position, as
 * plain String fields with a getter and setter each; nothing is validated or derived.
 */
package com.mellazo.sagaspace.Classes;

public class QuickScanVessel {

	private String mVesselId;
	private String mVesselName;
	private String mPlayerName;
	private String mPlayerIconId;
	private String mFactionName;
	private String mFactionIconId;
	/**
	 * The position is kept as one String; this class neither splits it into coordinates nor checks
	 * it.
	 */
	private String mXY;

	public String getVesselId() {
		return mVesselId;
	}
	public void setVesselId(String vesselId) {
		this.mVesselId = vesselId;
	}
	
	public String getVesselName() {
		return mVesselName;
	}
	public void setVesselName(String vesselName) {
		this.mVesselName = vesselName;
	}
	
	public String getPlayerName() {
		return mPlayerName;
	}
	public void setPlayerName(String playerName) {
		this.mPlayerName = playerName;
	}
	
	public String getPlayerIconId() {
		return mPlayerIconId;
	}
	public void setPlayerIconId(String playerIconId) {
		this.mPlayerIconId = playerIconId;
	}

	public String getFactionName() {
		return mFactionName;
	}
	public void setFactionName(String factionName) {
		this.mFactionName = factionName;
	}

	public String getFactionIconId() {
		return mFactionIconId;
	}
	public void setFactionIconId(String factionIconId) {
		this.mFactionIconId = factionIconId;
	}

	public String getXY() {
		return mXY;
	}

	public void setXY(String mXY) {
		this.mXY = mXY;
	}
}
