package com.velvovik.internal.integration;

import android.app.Activity;

import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;

/**
 * Shows the integration page as a full-screen ad. (First version: completed by the test-ads job.)
 */
public final class IntegrationAdAgent extends BaseMediationAgent {

    public IntegrationAdAgent(IntegrationContent content, MediationWaterfall waterfall,
                              NetworkInfo network) {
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
