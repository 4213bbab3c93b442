/*
 * Base class for one shown ad. It keeps lifecycle flags in an int bitmask: 1 shown, 2 impression
 * recorded, 4 released, 8 clicked. It turns mediation agent events into ad callbacks, impression
 * reports and analytics actions. trackShown sets bit 1 and may record the impression at once.
 * trackImpression and trackRevenue record an impression only while bit 2 is clear. resumeRefresh
 * clears bit 2 so the next impression can be counted again. Callbacks go to the current AdCallback
 * through AdEventDispatcher.
 */
package com.velvovik.internal.content;

import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAgent;
import com.cleversolutions.ads.AdCallback;

import kotlin.Unit;

public abstract class AdSession {

    private final MediationRequest controller;
    /**
     * Bitmask of lifecycle flags; see the bit values used by the methods below.
     */
    private int state;
    private AdCallback ad;


    public AdSession(MediationRequest controller, AdCallback ad) {
        this.controller = controller;
        this.ad = ad;
    }

    public final MediationRequest getController() {
        return controller;
    }

    public final AdCallback getAd() {
        return ad;
    }

    public final void setAd(AdCallback ad) {
        this.ad = ad;
    }


    public void onAgentEvent(BaseMediationAgent agent) {
    }


    public final boolean isShown() {
        return (this.state & 1) == 1;
    }

    public final boolean isReleased() {
        return (this.state & 4) == 4;
    }

    /**
     * Sets bit 4 once; a repeat call changes nothing.
     */
    public void markReleased() {
        if (isReleased()) {
            return;
        }

        state = state | 4;
    }

    public final void resumeRefresh() {
        // -3 is ~2, so only bit 2 is cleared. State 11 (1|2|8) becomes 9, which lets the next
        // trackImpression or trackRevenue report again.
        this.state &= -3;
    }

    public final void trackImpression(BaseMediationAgent agent) {
        // Returns if an impression is already recorded. Otherwise it records one and sends code 6.
        if ((this.state & 2) == 2) {
            return;
        }
            int eventCode = 6;
            AdInfo adInfo = new AdInfo(agent);
            trackImpression(agent, adInfo);
            AdCallback ad = this.ad;
            // The instanceof test also fails on null, so a session with no callback still reports
            // the impression but dispatches nothing.
            if (ad instanceof AdCallback) {
                new AdEventDispatcher(ad).dispatch(eventCode, adInfo);
        }
    }

    public final void trackShown(BaseMediationAgent agent) {
        int current = this.state;
        int eventCode = 5;
        // Runs only once while bit 1 stays set.
        if ((current & 1) == 1) {
            return;
        }

        state = current | 1;
        AdInfo adInfo = new AdInfo(agent);
        String creativeId = adInfo.getCreativeIdentifier();

        if (creativeId != null) {
            agent.log("Shown creative: ".concat(creativeId));
        } else {
            agent.log("Shown");
        }
        AdEventDispatcher dispatcher = new AdEventDispatcher(this.ad);
        // If the agent waits for payment data, or an impression is already counted, only code 5
        // (shown) is sent. The impression is then left to trackRevenue. Otherwise the impression
        // is recorded here and code 7 is sent.
        if (agent.isWaitForPayments() || (this.state & 2) == 2)
        {
            dispatcher.dispatch(eventCode, adInfo);
            return;
        }

        trackImpression(agent, adInfo);
        eventCode = 7;
        dispatcher.dispatch(eventCode, adInfo);
    }

    public final void trackRevenue(
        BaseMediationAgent agent,
        double impressionRevenue,
        int precision
    ) {
        AdInfo adInfo;
        if ((this.state & 2) == 2) {
            return;
        }

        // Zero or negative revenue is replaced by 0.0 with precision 2.
        if (impressionRevenue > 0.0d) {
            // Expected per-impression revenue is CPM divided by 1000: a CPM of 2.0 gives 0.002.
            double expectedRevenue = agent.getCpm() / 1000.0d;
            if (expectedRevenue - impressionRevenue > expectedRevenue / 5) {
                agent.log("Revenue fell more than 10%");
            }
            adInfo = new AdInfo(agent, impressionRevenue, precision);
        } else {
            adInfo = new AdInfo(agent, 0.0d, 2);
        }

        trackImpression(agent, adInfo);
        AdCallback ad = this.ad;
        if (ad instanceof AdCallback) {
            new AdEventDispatcher(ad).dispatch(6, adInfo);
        }
    }

    public void trackError(BaseMediationAgent agent, Throwable error) {
        // Setting state to exactly 3 marks it shown and impression-recorded and clears the
        // released and clicked bits. Later trackShown, trackImpression and trackRevenue calls then
        // return early.
        this.state = 3;
    }

    public final void trackClick(BaseMediationAgent agent) {
        // Code 0 is dispatched on every click, but the analytics "Click" action is sent only for
        // the first click, guarded by bit 8.
        agent.log("Click");
        new AdEventDispatcher(this.ad).dispatch(0, Unit.INSTANCE);
        if ((this.state & 8) == 8) {
            return;
        }
        state = this.state | 8;
        trackAction("Click", agent);
    }


    /**
     * Bit 2 is set before reporting, which makes the public impression and revenue paths one-shot.
     * The report is tagged with the controller's ad type name.
     */
    private final void trackImpression(BaseMediationAgent agent, AdInfo adInfo) {

            this.state = this.state | 2;
            double revenue = adInfo.getRevenue();
            String price = AdsServices.getPriceFormat().format(revenue);
            agent.log("Impression: " + price);
            AdsServices.reportImpression(adInfo, this.controller.getAdType().name());

    }



    protected final void trackAction(String action, BaseMediationAgent agent) {
        // No action is sent when analytics is disabled, the agent's network name is empty, or the
        // controller has no manager.
        if (!AdsServices.isAnalyticsDisabled() && agent.getNetwork().length() != 0) {


            String myConfigId;
            MediationManager manager = this.controller.getManager();
            if (manager == null) {
                return;
            }
            myConfigId = manager.getConfigId();
            AdsServices.getImpressionTracker().trackAction(agent, action, myConfigId);
        }
    }
}
