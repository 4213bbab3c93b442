/*
 * Singleton registry that routes demand-only rewarded video callbacks from the IronSource SDK,
 * keyed by placement ID, to DemandOnlyRewardedAgent instances. An agent registers on requestAd and
 * loads unless a video is already available. Its entry is removed on close, load failure or show
 * failure, and disposal unregisters it otherwise. A granted reward is reported to the agent as
 * completion.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velvovik.mediation.BaseMediationAgent;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class DemandOnlyRewardedListener extends AgentRegistry implements ISDemandOnlyRewardedVideoListener {

    public static final DemandOnlyRewardedListener instance = new DemandOnlyRewardedListener();

    private DemandOnlyRewardedListener() {
    }

    public @NonNull
    BaseMediationAgent createAgent(@NonNull String id) {
        return new DemandOnlyRewardedAgent(id);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String placementId) {
        dispatchLoaded(placementId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String placementId) {
        // A granted reward leaves the entry registered, so the close callback that follows still
        // reaches the agent.
        dispatchCompleted(placementId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String placementId, IronSourceError error) {
        dispatchLoadFailed(placementId, error);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String placementId, IronSourceError error) {
        dispatchShowFailed(placementId, error);
    }

    @Override
    public void onRewardedVideoAdClicked(String placementId) {
        dispatchClicked(placementId);
    }

    @Override
    public void onRewardedVideoAdOpened(String placementId) {
        dispatchShown(placementId);
    }

    @Override
    public void onRewardedVideoAdClosed(String placementId) {
        // Close is the normal end of a shown video and frees the placement ID for a new request.
        dispatchClosed(placementId);
    }

    private static final class DemandOnlyRewardedAgent extends BaseMediationAgent {

        public DemandOnlyRewardedAgent(String id) {
            super(id);
            setShowWithoutNetwork(false);
        }

        @Override
        public void requestAd() {

            if (instance.register(this)) {
                // An available video is reported as loaded immediately, and the SDK load call is
                // skipped.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(getPlacementId())) {
                    onAdLoaded();
                } else {
                    IronSource.setISDemandOnlyRewardedVideoListener(instance);
                    IronSource.loadISDemandOnlyRewardedVideo(findActivity(), getPlacementId());
                }
            }
        }

        @Override
        public void showAd(Activity activity) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(getPlacementId())) {
                // The activity passed to showAd is pushed to the SDK's context provider before the
                // show call.
                ContextProvider.getInstance().updateActivity(activity);
                IronSource.setISDemandOnlyRewardedVideoListener(instance);
                IronSource.showISDemandOnlyRewardedVideo(getPlacementId());
            } else {
                onAdNotReadyToShow();
            }
        }

        @Override
        public void disposeAd() {
            super.disposeAd();
            // Removing the entry here stops later callbacks for this placement from reaching a
            // disposed agent.
            instance.unregister(this);
        }
    }
}
