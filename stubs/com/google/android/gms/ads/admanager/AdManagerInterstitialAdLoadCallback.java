// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

/** Load answer of AdManagerInterstitialAd.load; both methods do nothing unless overridden. */
public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdLoaded(AdManagerInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
