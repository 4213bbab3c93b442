/*
 * Loads a Pangle banner whose size comes from the size id, and exposes it as a mediation banner.
 * The load result is passed to PangleAdUtils.bindAd, which decides whether the ad is kept; only
 * then is this object attached as interaction listener and the load reported. getView hands out
 * the banner's view, and disposeAd destroys the banner on the main thread before dropping the
 * reference.
 */
package com.velvovik.adapters.pangle;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.velvovik.mediation.SizedBannerAd;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PangleBannerAd extends SizedBannerAd
        implements PangleAdAgent, PAGBannerAdLoadListener, PAGBannerAdInteractionListener {

    @Nullable
    private PangleAd pangleAd;

    public PangleBannerAd(@NotNull String slotId) {
        super(slotId);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The current ad is passed for destruction before the reference is cleared; clearing first
        // would pass null.
        destroyMainThread(getPangleAd());
        setPangleAd(null);
    }

    @Override
    public void onError(int code, @Nullable String message) {
        // Load errors are forwarded through PangleAdUtils with the SDK's code and message.
        PangleAdUtils.reportLoadError(this, code, message);
    }

    /**
     * Dismiss and show events are not forwarded for banners.
     */
    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void requestAd() {
        PAGBannerSize bannerSize;
        // Size id 2 gives 300x250, 1 gives 728x90, and any other id gives 320x50.
        switch (getSizeId()) {
            case 2:
                bannerSize = PAGBannerSize.BANNER_W_300_H_250;
                break;
            case 1:
                bannerSize = PAGBannerSize.BANNER_W_728_H_90;
                break;
            default:
                bannerSize = PAGBannerSize.BANNER_W_320_H_50;
                break;
        }
        PAGBannerRequest request = new PAGBannerRequest(bannerSize);
        PAGBannerAd.loadAd(getPlacementId(), request, this);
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

    public void onBannerAdLoaded(PAGBannerAd ad) {
        // The listener and the loaded event happen only when bindAd accepts the ad.
        if (PangleAdUtils.bindAd(this, ad)) {
            if (ad != null) {
                ad.setAdInteractionListener(this);
            }
            onAdLoaded();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The generic load callback casts to a banner and goes through the typed handler.
        onBannerAdLoaded((PAGBannerAd) ad);
    }

    @Override
    protected void onDestroyMainThread(@NotNull Object target) {
        super.onDestroyMainThread(target);
        // Only banner ads are destroyed here; other targets get just the base handling.
        if (target instanceof PAGBannerAd) {
            ((PAGBannerAd) target).destroy();
        }
    }

    @Nullable
    @Override
    public View getView() {
        PangleAd ad = getPangleAd();
        // Returns null when no banner is bound.
        return ad instanceof PAGBannerAd ? ((PAGBannerAd) ad).getBannerView() : null;
    }

}
