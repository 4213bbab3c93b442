/*
 * LevelPlay rewarded agent: requestAd makes it the manual rewarded listener and starts a load, and
 * showAd shows only when a video is available.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public final class RewardedAgent extends FullscreenAgent {

    public RewardedAgent(String id) {
        super(id);
    }

    @Override
    public void requestAd() {
        setAdInfo(null);
        IronSource.setLevelPlayRewardedVideoManualListener(this);
        IronSource.loadRewardedVideo();
    }

    @Override
    public void showAd(Activity activity) {
        if (IronSource.isRewardedVideoAvailable()) {
            // The impression listener is added only for a real show; FullscreenAgent removes it
            // again.
            IronSource.addImpressionDataListener(this);
            IronSource.showRewardedVideo(activity);
        } else {
            onAdNotReadyToShow();
        }
    }
}
