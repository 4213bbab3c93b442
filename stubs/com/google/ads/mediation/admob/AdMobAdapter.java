// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.ads.mediation.admob;

/** Used only as the key of the network extras bundle in an ad request. */
public class AdMobAdapter {
}
