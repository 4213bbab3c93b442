/*
 * Base for the full-screen page ads. A load request succeeds at once, and a show hands this agent
 * to the page activity. The activity then calls onCreate to build the page and onClosed when it
 * ends.
 */
package com.velvovik.internal.lastpagead;

import android.app.Activity;

import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;

/**
 * A full-screen agent whose content is at hand, so it is always ready: its show opens
 * {@link AdPageActivity}, which builds the page through onCreate; the close button or the back
 * key closes it. A page the user has seen and closed is completed, so a rewarded ad grants its reward.
 */
public abstract class PageAdAgent extends BaseMediationAgent implements AdPageActivity.Page {

    protected PageAdAgent(MediationWaterfall waterfall, NetworkInfo network) {
        super("");
        initManager$com_velvovik_sdk_android(waterfall, 0.0, network);
    }

    @Override
    public void requestAd() {
        // No request is made; the load is reported as soon as it is asked for.
        onAdLoaded();
    }

    @Override
    public boolean isAdCached() {
        return true;
    }

    @Override
    public void showAd(Activity activity) {
        AdPageActivity.start(activity, this);
    }

    @Override
    public void onClosed() {
        onAdCompleted();
        // Completion is reported before the close.
        onAdClosed();
    }
}
