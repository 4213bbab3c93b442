// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads.initialization;

/** Result of MobileAds.initialize; the stand-in carries nothing in it. */
public interface InitializationStatus {
}
