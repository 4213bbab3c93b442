/*
 * Loads and shows a Pangle interstitial as a mediation agent. A loaded ad is kept only if
 * PangleAdUtils.bindAd accepts it, and showAd attaches this object as interaction listener just
 * before showing, so the SDK's show and dismiss events map to shown and closed. Without a bound
 * interstitial, showAd reports that the ad is not ready.
 */
package com.velvovik.adapters.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.velvovik.mediation.BaseMediationAgent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PangleInterstitialAd extends BaseMediationAgent
        implements PangleAdAgent, PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    @Nullable
    private PangleAd pangleAd;

    public PangleInterstitialAd(@NotNull String slotId) {
        super(slotId);
    }

    @Override
    public boolean isAdCached() {
        // Cached only when the base agrees and an ad is bound.
        return super.isAdCached() && getPangleAd() != null;
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // Only drops the reference; no destroy call is made on the interstitial here.
        setPangleAd(null);
    }

    @Override
    public void onError(int code, @Nullable String message) {
        PangleAdUtils.reportLoadError(this, code, message);
    }

    @Override
    public void onAdDismissed() {
        // Dismiss is reported as closed and show as shown.
        onAdClosed();
    }

    @Override
    public void onAdShowed() {
        onAdShown();
    }

    @Override
    public void requestAd() {
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(getPlacementId(), request, this);
    }

    @Override
    public void setPangleAd(@Nullable PangleAd pangleAd) {
        this.pangleAd = pangleAd;
    }

    @Nullable
    @Override
    public PangleAd getPangleAd() {
        return pangleAd;
    }

    public void onInterstitialAdLoaded(PAGInterstitialAd ad) {
        // The loaded event is raised only when bindAd accepts the ad.
        if (PangleAdUtils.bindAd(this, ad)) {
            onAdLoaded();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        onInterstitialAdLoaded((PAGInterstitialAd) ad);
    }

    @Override
    public void showAd(@NotNull Activity activity) {
        PangleAd ad = getPangleAd();
        if (ad instanceof PAGInterstitialAd) {
            PAGInterstitialAd interstitialAd = (PAGInterstitialAd) ad;
            // The listener is attached just before show so the show and dismiss events reach this
            // agent.
            interstitialAd.setAdInteractionListener(this);
            interstitialAd.show(activity);
            return;
        }
        // With no bound interstitial, the attempt is reported as not ready instead of shown.
        onAdNotReadyToShow();
    }

}
