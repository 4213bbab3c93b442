/*
 * Singleton registry that receives demand-only banner callbacks from the IronSource SDK and
 * forwards them by placement ID to the DemandOnlyBannerAgent instances it creates. Each agent
 * registers itself before loading and builds a demand-only banner layout with the singleton as its
 * listener. It unregisters when its layout is destroyed, either after an impression or on
 * disposal. The SDK's shown callback is forwarded as a revenue event, not as a shown event.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.SizedBannerAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class DemandOnlyBannerListener extends AgentRegistry implements ISDemandOnlyBannerListener {

    /**
     * Shared by every demand-only banner agent; the private constructor keeps it the only
     * registry, so all placement IDs live in one map.
     */
    public static final DemandOnlyBannerListener instance = new DemandOnlyBannerListener();

    private DemandOnlyBannerListener() {
    }

    public @NonNull
    BaseMediationAgent createAgent(@NonNull String id) {
        return new DemandOnlyBannerAgent(id);
    }

    @Override
    public void onBannerAdLoaded(String placementId) {
        dispatchLoaded(placementId);
    }

    @Override
    public void onBannerAdLoadFailed(String placementId, IronSourceError error) {
        dispatchLoadFailed(placementId, error);
    }

    @Override
    public void onBannerAdClicked(String placementId) {
        dispatchClicked(placementId);
    }

    @Override
    public void onBannerAdShown(String placementId) {
        dispatchRevenuePaid(placementId);
    }

    @Override
    public void onBannerAdLeftApplication(String placementId) {
    }

    private static final class DemandOnlyBannerAgent extends SizedBannerAd {

        private ISDemandOnlyBannerLayout layout;

        public DemandOnlyBannerAgent(String id) {
            super(id);
            setWaitForPayments(true);
        }

        @Override
        public View getView() {
            return getLayout();
        }

        @Override
        public void requestAd() {
            // When register returns false, it has already reported the load failure, and no layout
            // is created.
            if (instance.register(this)) {
                Activity activity = findActivity();
                ISDemandOnlyBannerLayout layout = IronSource.createBannerForDemandOnly(activity, IronSourceUtils.toBannerSize(this));
                layout.setLayoutParams(createLayoutParams());
                layout.setBannerDemandOnlyListener(instance);
                IronSource.loadISDemandOnlyBanner(activity, layout, getPlacementId());
                setLayout(layout);
            }
        }

        private void destroyLayout() {
            ISDemandOnlyBannerLayout layout = getLayout();
            // Unregistering succeeds only if this agent is still mapped to its placement ID. After
            // a load failure the registry has already dropped it, so the SDK destroy call is
            // skipped.
            if (layout != null && instance.unregister(this) && layout.getBannerView() != null && !layout.isDestroyed()) {
                IronSource.destroyISDemandOnlyBanner(getPlacementId());
            }
        }

        @Override
        public void impressionComplete() {
            // After its impression, the layout is released and the agent reports a load failure
            // with code 1001.
            destroyLayout();
            onAdFailedToLoad("Impression done", 1001, 0);
        }

        @Override
        public void disposeAd() {
            super.disposeAd();
            // The field is cleared only after destroyLayout, which needs it to find the layout.
            destroyLayout();
            setLayout(null);
        }

        @Nullable
        public ISDemandOnlyBannerLayout getLayout() {
            return layout;
        }

        public void setLayout(@Nullable ISDemandOnlyBannerLayout layout) {
            this.layout = layout;
        }
    }
}
