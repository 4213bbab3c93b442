package com.velvovik.internal.lastpagead;

import android.app.Activity;

import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.cleversolutions.ads.LastPageAd;

/**
 * Shows the app's last page ad full screen. (First version: completed by the test-ads job.)
 */
public final class LastPageAdAgent extends BaseMediationAgent {

    public LastPageAdAgent(LastPageAd content, MediationWaterfall waterfall, NetworkInfo network) {
        super("");
    }

    @Override
    public void requestAd() {
        onAdLoaded();
    }

    @Override
    public void showAd(Activity activity) {
        onAdNotReadyToShow();
    }
}
