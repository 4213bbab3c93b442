/*
 * Shared base for LevelPlay interstitial and rewarded agents that turns SDK listener callbacks
 * into mediation events. Subclasses set this agent as the SDK listener in requestAd and add it as
 * an impression listener just before showing. It removes itself as impression listener when the
 * show fails or the ad closes. Ad info is replaced when the ad is ready and again when it opens,
 * and impressions are reported through IronSourceUtils.
 */
package com.velvovik.adapters.ironsource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvovik.mediation.BaseMediationAgent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

public abstract class FullscreenAgent extends BaseMediationAgent implements
        LevelPlayInterstitialListener, LevelPlayRewardedVideoManualListener,
        ImpressionDataListener, AdInfoProvider {

    private String networkName;
    private String identifier;
    private AdInfo adInfo;

    public FullscreenAgent(String id) {
        super(id);
        setWaitForPayments(true);
    }

    @Nullable
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public void setNetworkName(String name) {
        networkName = name;
    }

    @Nullable
    public String getIdentifierName() {
        return identifier;
    }

    @Override
    public void setIdentifier(String value) {
        identifier = value;
    }

    @Override
    public String getNetwork() {
        String network = getNetworkName();
        // With no network name set, the network is reported as "IronSource"; getIdentifier
        // likewise falls back to the base identifier.
        return network != null ? network : "IronSource";
    }

    @Override
    public String getIdentifier() {
        String id = getIdentifierName();
        return id != null ? id : super.getIdentifier();
    }

    @Nullable
    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo value) {
        adInfo = value;
    }

    @Override
    public void onAdReady(AdInfo adInfo) {
        setAdInfo(adInfo);
        onAdLoaded();
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        IronSourceUtils.reportLoadFailed(this, error);
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        // From here on, getAdInfo returns the info given with the open callback.
        setAdInfo(adInfo);
        onAdShown();
    }

    @Override
    public void onAdShowSucceeded(AdInfo adInfo) {
    }

    @Override
    public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
        // The impression listener added in showAd is dropped both here and on close, so a finished
        // ad stops receiving global impression events.
        IronSource.removeImpressionDataListener(this);
        onAdFailedToShow(new Exception(error != null ? error.getErrorMessage() : null));
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        onAdClicked();
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // A reward is reported as completion of the ad.
        onAdCompleted();
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        // Both click overloads, with and without a placement, report the same click event.
        onAdClicked();
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        IronSource.removeImpressionDataListener(this);
        onAdClosed();
    }

    @Override
    public void onImpressionSuccess(@NonNull ImpressionData data) {
        IronSourceUtils.reportImpression(this, data);
    }

    @Override
    public void disposeAd() {
        // Base disposal runs first; then the cached ad info and names are cleared so the getters
        // fall back to their defaults.
        super.disposeAd();
        setAdInfo(null);
        setIdentifier(null);
        setNetworkName(null);
    }
}
