/*
 * Stores a patron's id, name and level, and turns the level into a player reward amount through
 * getPlayerReward.
 */
package com.mellazo.sagaspace.Classes;

public class Patron {

	/**
	 * The level constants run 1 to 6 and double as tier numbers: ASTEROID selects TIER_1_REWARD
	 * and GALAXY selects TIER_6_REWARD.
	 */
	public static final int ASTEROID = 1;
	public static final int MOON = 2;
	public static final int PLANET = 3;
	public static final int GAS_GIANT = 4;
	public static final int STAR = 5;
	public static final int GALAXY = 6;

	public static final int TIER_1_REWARD = 1000;
	public static final int TIER_2_REWARD = 3300;
	public static final int TIER_3_REWARD = 6000;
	public static final int TIER_4_REWARD = 13000;
	public static final int TIER_5_REWARD = 21000;
	public static final int TIER_6_REWARD = 30000;

	private String mId;
	private String mPatronName;
	private int mPatronLevel;

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getPatronName() {
		return mPatronName;
	}

	public void setPatronName(String mPatronName) {
		this.mPatronName = mPatronName;
	}

	public int getPatronLevel() {
		return mPatronLevel;
	}

	public void setPatronLevel(int mPatronLevel) {
		this.mPatronLevel = mPatronLevel;
	}

	/**
	 * Compares mPatronLevel against each level constant in turn; for example level 3 (PLANET)
	 * returns 6000. A level outside 1 to 6, including the default 0 of a fresh object, matches
	 * nothing and returns 0.
	 */
	public int getPlayerReward() {

		int reward = 0;

		if (mPatronLevel == ASTEROID) {
			reward = TIER_1_REWARD;
		} else if (mPatronLevel == MOON) {
			reward = TIER_2_REWARD;
		} else if (mPatronLevel == PLANET) {
			reward = TIER_3_REWARD;
		} else if (mPatronLevel == GAS_GIANT) {
			reward = TIER_4_REWARD;
		} else if (mPatronLevel == STAR) {
			reward = TIER_5_REWARD;
		} else if (mPatronLevel == GALAXY) {
			reward = TIER_6_REWARD;
		}

		return reward;
	}
}
