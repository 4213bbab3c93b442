package com.velvovik.internal.integration;

import android.app.Activity;

import com.velvovik.internal.lastpagead.AdPageActivity;
import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;

/**
 * Shows the integration page as a full-screen ad in {@link AdPageActivity}: shown, a tap on the
 * page is a click, the close button or the back key closes it.
 */
public final class IntegrationAdAgent extends BaseMediationAgent implements AdPageActivity.Page {

    private final IntegrationContent content;

    public IntegrationAdAgent(IntegrationContent content, MediationWaterfall waterfall,
                              NetworkInfo network) {
        super("");
        this.content = content;
        initManager$com_velvovik_sdk_android(waterfall, 0.0, network);
    }

    @Override
    public void requestAd() {
        onAdLoaded();
    }

    /** The page is built from the manager, so it is always ready. */
    @Override
    public boolean isAdCached() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        AdPageActivity.start(activity, this);
    }

    @Override
    public void onCreate(AdPageActivity activity) {
        content.bind(activity, this);
        onAdShown();
    }

    @Override
    public void onClosed() {
        onAdClosed();
    }
}
