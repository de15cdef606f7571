package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardItem: the game reads nothing from it.
 */
public interface RewardItem {
}
