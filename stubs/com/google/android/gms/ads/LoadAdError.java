package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError; the stand-in's ads always load.
 */
public class LoadAdError {
}
