/*
 * LevelPlay interstitial agent: requestAd makes it the SDK interstitial listener and starts a
 * load, and showAd shows only when the SDK reports an ad ready.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public final class InterstitialAgent extends FullscreenAgent {

    public InterstitialAgent(String id) {
        super(id);
    }

    @Override
    public void requestAd() {
        setAdInfo(null);
        IronSource.setLevelPlayInterstitialListener(this);
        IronSource.loadInterstitial();
    }

    @Override
    public void showAd(Activity activity) {
        if (IronSource.isInterstitialReady()) {
            // The impression listener is added only for a real show; FullscreenAgent removes it
            // again.
            IronSource.addImpressionDataListener(this);
            IronSource.showInterstitial(activity);
        } else {
            onAdNotReadyToShow();
        }
    }
}
