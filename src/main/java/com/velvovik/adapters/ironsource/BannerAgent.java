/*
 * Loads a LevelPlay banner into a BannerLayout and reports its lifecycle to the mediation base
 * class. IronSourceUtils keeps a single current-banner slot. Before loading, checkExistingBanner
 * either rejects the request or tears down the previous banner, and then this agent takes the
 * slot. The first load callback after each request registers the global impression listener and
 * reports the load. The first banner impression then sets the auto-refresh flag on the layout.
 * disposeAd destroys the layout and clears the network, identifier and ad info.
 */
package com.velvovik.adapters.ironsource;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvovik.mediation.SizedBannerAd;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import java.util.Objects;

public final class BannerAgent extends SizedBannerAd
        implements LevelPlayBannerListener, ImpressionDataListener,
        AdInfoProvider {

    private String networkName;
    private String identifier;
    private BannerLayout bannerLayout;
    private AdInfo adInfo;

    public BannerAgent(String id) {
        super(id);
        setWaitForPayments(true);
    }

    /**
     * Returns false only when this request has to fail. Example: the current banner has a
     * different size and its layout is still attached to a parent and not destroyed, so this agent
     * fails with "Instance already used". If that old layout were detached instead, it would be
     * destroyed and the old agent would be told it failed because the size changed.
     */
    private boolean checkExistingBanner() {
        BannerAgent existing = IronSourceUtils.getCurrentBanner();
        if (existing == null) {
            return true;
        }

        boolean differentSize = !Objects.equals(existing.getSize(), getSize());
        BannerLayout layout = existing.getBannerLayout();

        if (differentSize && layout != null
                && !layout.isDestroyed() && layout.getParent() != null) {
            onAdFailedToLoad("Instance already used", 0, 5000);
            return false;
        }

        if (layout != null) {
            // This runs before setCurrentBanner(this), so the old agent still holds the slot and
            // its destroyBanner really calls IronSource.destroyBanner.
            existing.destroyBanner();
            if (differentSize) {
                existing.onAdFailedToLoad("Instance changed size", 0, 5000);
            }
        }
        return true;
    }

    private void destroyBanner() {
        BannerLayout layout = getBannerLayout();
        if (layout != null) {
            // The reference is cleared first, so a second call finds null and does nothing.
            setBannerLayout(null);
            IronSource.removeImpressionDataListener(this);
            // Once another agent holds the current-banner slot, only the local reference and the
            // impression listener are dropped here.
            if (!layout.isDestroyed() && Objects.equals(IronSourceUtils.getCurrentBanner(), this)) {
                IronSource.destroyBanner(layout);
            }
        }
    }

    @Override
    public void requestAd() {

        // Clearing the ad info makes the next onAdLoaded count as the first load for this request.
        setAdInfo(null);

        if (!checkExistingBanner()) {
            return;
        }

        IronSourceUtils.setCurrentBanner(this);

        Activity activity = getContextService().getTopActivity();
        if (activity != null) {
            ContextProvider.getInstance().updateActivity(activity);
        }

        BannerLayout layout = new BannerLayout(getContextService().getAppContext(), getContextService());

        layout.setBannerSize(IronSourceUtils.toBannerSize(this));
        layout.setLevelPlayBannerListener(this);
        // Adaptive and fixed sizes start from different params, and only their width and height
        // are copied into the FrameLayout params.
        ViewGroup.LayoutParams params = getSize().isAdaptive()
                ? createAdaptiveLayout()
                : createLayoutParams();
        layout.setLayoutParams(new FrameLayout.LayoutParams(params.width, params.height));

        IronSource.loadBanner(layout);
        // getView and destroyBanner can see the layout only from this point on.
        setBannerLayout(layout);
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
    public String getIdentifier() {
        String id = getIdentifierName();
        return id != null ? id : super.getIdentifier();
    }

    @Override
    public String getNetwork() {
        String network = getNetworkName();
        return network != null ? network : "IronSource";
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
    public View getView() {
        return getBannerLayout();
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        onAdClicked();
    }

    @Override
    public void onAdLeftApplication(AdInfo adInfo) {
    }

    @Override
    public void onAdLoadFailed(IronSourceError error) {
        IronSourceUtils.reportLoadFailed(this, error);
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // Later load callbacks within the same request only replace the ad info, so the listener
        // is added and the load reported once per request.
        boolean firstLoad = getAdInfo() == null;
        setAdInfo(adInfo);
        if (firstLoad) {
            IronSource.addImpressionDataListener(this);
            onAdLoaded();
        }
    }

    @Override
    public void onAdScreenDismissed(AdInfo adInfo) {
    }

    @Override
    public void onAdScreenPresented(AdInfo adInfo) {
    }

    @Override
    public void onImpressionSuccess(@NonNull ImpressionData data) {
        // The listener is global: impressions of other ad units are not this banner's.
        if (!"banner".equalsIgnoreCase(data.getAdUnit())) return;
        BannerLayout layout = getBannerLayout();
        if (layout != null) {
            // Setting the flag makes BannerLayout.getGlobalVisibleRect return false for this
            // layout from now on.
            layout.setFlagToDisableAutoRefreshByISMediation(true);
        }

        IronSourceUtils.reportImpression(this, data);
    }

    @Override
    public void disposeAd() {
        // Base disposal runs first. Then the layout and listener are released, and the names are
        // reset so getNetwork and getIdentifier fall back to their defaults.
        super.disposeAd();
        destroyBanner();
        setAdInfo(null);
        setIdentifier(null);
        setNetworkName(null);
    }

    public BannerLayout getBannerLayout() {
        return bannerLayout;
    }

    public void setBannerLayout(BannerLayout layout) {
        bannerLayout = layout;
    }
}
