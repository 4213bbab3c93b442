/*
 * Presents the integration page as a full-screen ad. The content object fills the activity, and
 * this agent reports the show and any click that the page passes back.
 */
package com.velvovik.internal.integration;

import com.velvovik.internal.lastpagead.AdPageActivity;
import com.velvovik.internal.lastpagead.PageAdAgent;
import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;

/**
 * Shows the integration page as a full-screen ad in {@link AdPageActivity}: shown, a tap on the
 * page is a click, the close button or the back key closes it.
 */
public final class IntegrationAdAgent extends PageAdAgent {

    private final IntegrationContent content;

    public IntegrationAdAgent(IntegrationContent content, MediationWaterfall waterfall,
                              NetworkInfo network) {
        super(waterfall, network);
        this.content = content;
    }

    @Override
    public void onCreate(AdPageActivity activity) {
        content.bind(activity, this);
        // The show is reported only after the page is filled, and again on every create of the
        // activity.
        onAdShown();
    }
}
