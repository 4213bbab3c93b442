/*
 * Singleton registry that routes demand-only interstitial callbacks from the IronSource SDK, keyed
 * by placement ID, to DemandOnlyInterstitialAgent instances. An agent registers on requestAd and
 * loads unless the SDK already has an ad ready. Its entry is removed when the ad closes, fails to
 * load or fails to show; otherwise disposal unregisters it.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velvovik.mediation.BaseMediationAgent;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class DemandOnlyInterstitialListener extends AgentRegistry implements ISDemandOnlyInterstitialListener {

    public static final DemandOnlyInterstitialListener instance = new DemandOnlyInterstitialListener();

    private DemandOnlyInterstitialListener() {
    }

    public @NonNull
    BaseMediationAgent createAgent(@NonNull String id) {
        return new DemandOnlyInterstitialAgent(id);
    }

    @Override
    public void onInterstitialAdReady(String placementId) {
        dispatchLoaded(placementId);
    }

    @Override
    public void onInterstitialAdLoadFailed(String placementId, IronSourceError error) {
        dispatchLoadFailed(placementId, error);
    }

    @Override
    public void onInterstitialAdShowFailed(String placementId, IronSourceError error) {
        dispatchShowFailed(placementId, error);
    }

    @Override
    public void onInterstitialAdClicked(String placementId) {
        dispatchClicked(placementId);
    }

    @Override
    public void onInterstitialAdOpened(String placementId) {
        dispatchShown(placementId);
    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        // Closing removes the entry, so a later request with the same placement ID can register
        // again.
        dispatchClosed(placementId);
    }

    private static final class DemandOnlyInterstitialAgent extends BaseMediationAgent {

        public DemandOnlyInterstitialAgent(String id) {
            super(id);
            setShowWithoutNetwork(false);
        }

        @Override
        public void requestAd() {
            if (instance.register(this)) {
                // If an ad is already ready for this placement, it is reported as loaded at once
                // without a new load call.
                if (IronSource.isISDemandOnlyInterstitialReady(getPlacementId())) {
                    onAdLoaded();
                } else {
                    // The singleton is set as the SDK listener right before loading and again
                    // before showing, so those callbacks reach this registry.
                    IronSource.setISDemandOnlyInterstitialListener(instance);
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), getPlacementId());
                }
            }
        }

        @Override
        public void showAd(Activity activity) {
            if (IronSource.isISDemandOnlyInterstitialReady(getPlacementId())) {
                ContextProvider.getInstance().updateActivity(activity);
                IronSource.setISDemandOnlyInterstitialListener(instance);
                IronSource.showISDemandOnlyInterstitial(getPlacementId());
            } else {
                // With no ad ready, there is no show call and no listener update; the base class
                // is told instead.
                onAdNotReadyToShow();
            }
        }

        @Override
        public void disposeAd() {
            super.disposeAd();
            // Has no effect when a close or failure callback has already removed the entry.
            instance.unregister(this);
        }
    }
}
