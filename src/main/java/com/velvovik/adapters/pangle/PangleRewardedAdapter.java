/*
 * Loads and shows a rewarded ad from the Pangle SDK for the mediation base class. requestAd starts
 * an asynchronous load with this object as the load listener. On success, the ad goes to
 * PangleAdUtils.bindAd, and the base class hears of the load only if binding accepts it. showAd
 * reads the stored ad back, registers this object for interaction callbacks and plays it. Shown,
 * reward and dismiss events are forwarded to the base-class hooks.
 */
package com.velvovik.adapters.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.velvovik.mediation.BaseMediationAgent;

public final class PangleRewardedAdapter extends BaseMediationAgent implements
        PAGRewardedAdInteractionListener, PAGRewardedAdLoadListener, PangleAdAgent {

    /**
     * Holds the bound ad between load and show. It is null before any load and again after
     * disposeAd.
     */
    private PangleAd pangleAd;

    public PangleRewardedAdapter(String slotId) {
        super(slotId);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // Clearing the ad after base disposal makes isAdCached return false until another load
        // binds a new ad.
        setPangleAd(null);
    }

    @Override
    public boolean isAdCached() {
        return super.isAdCached() && getPangleAd() != null;
    }

    @Override
    public PangleAd getPangleAd() {
        return pangleAd;
    }

    @Override
    public void setPangleAd(PangleAd pangleAd) {
        this.pangleAd = pangleAd;
    }

    // AD REQUESTS

    @Override
    public void requestAd() {
        PAGRewardedRequest adRequest = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(getPlacementId(), adRequest, this);
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        handleRewardedAd(ad);
    }

    @Override
    public void onError(int code, String message) {
        PangleAdUtils.reportLoadError(this, code, message);
    }

    public void handleRewardedAd(PAGRewardedAd ad) {
        // Base onAdLoaded fires only when bindAd returns true, so a rejected ad is never reported
        // as loaded.
        if (PangleAdUtils.bindAd(this, ad))
            onAdLoaded();
    }

    // INTERACTION HANDLER

    @Override
    public void showAd(Activity activity) {
        PangleAd ad = getPangleAd();
        // Any stored ad that is not a PAGRewardedAd is treated the same as having no ad.
        PAGRewardedAd rewardedAd = ad instanceof PAGRewardedAd ? (PAGRewardedAd) ad : null;
        if (rewardedAd == null) {
            onAdNotReadyToShow();
        } else {
            rewardedAd.setAdInteractionListener(this);
            rewardedAd.show(activity);
        }
    }

    @Override
    public void onAdShowed() {
        onAdShown();
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem item) {
        onAdCompleted();
    }

    @Override
    public void onUserEarnedRewardFail(int code, String message) {
    }

    @Override
    public void onAdDismissed() {
        onAdClosed();
    }
}
