/*
 * Loads a Pangle native ad and presents it as a sized banner. Once PangleAdUtils.bindAd accepts
 * the ad, a task posted to the main thread with a delay of 10 builds PangleNativeAdContent with
 * this object as interaction listener and asks it for a view of the banner's size. getView returns
 * that view, and disposeAd clears the content, view and ad together.
 */
package com.velvovik.adapters.pangle;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.base.AppExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PangleNativeAd extends SizedBannerAd implements PAGNativeAdInteractionListener,
        PAGNativeAdLoadListener, PangleAdAgent {

    @Nullable
    private PangleAd pangleAd;
    /**
     * Set only when createNativeView returned a view.
     */
    private PangleNativeAdContent nativeAdContent;
    private View view;

    public PangleNativeAd(@NotNull String slotId) {
        super(slotId);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // Content, view and ad are all cleared, so getView returns null afterwards.
        nativeAdContent = null;
        setView(null);
        setPangleAd(null);
    }

    public void setView(@Nullable View view) {
        this.view = view;
    }

    @Override
    public void onError(int errorCode, @Nullable String message) {
        PangleAdUtils.reportLoadError(this, errorCode, message);
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdShowed() {
    }

    @Nullable
    @Override
    public View getView() {
        return view;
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

    public void onNativeAdLoaded(PAGNativeAd ad) {
        if (PangleAdUtils.bindAd(this, ad)) {
            // The content and view are built later on the main thread rather than inside the load
            // callback.
            AppExecutor.INSTANCE.postOnMainDelayed(10, () -> {
                createNativeContent(this);
            });
        }
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        onNativeAdLoaded((PAGNativeAd) ad);
    }

    @Override
    public void requestAd() {
        PAGNativeRequest nativeRequest = new PAGNativeRequest();
        PAGNativeAd.loadAd(getPlacementId(), nativeRequest, this);
    }


    private static void createNativeContent(PangleNativeAd self) {
        PangleAd ad = self.getPangleAd();
        // If the ad was disposed or replaced by something else before the task runs, nothing is
        // built.
        PAGNativeAd nativeAd = ad instanceof PAGNativeAd ? (PAGNativeAd) ad : null;
        if (nativeAd != null) {
            PangleNativeAdContent nativeAdContent = new PangleNativeAdContent(nativeAd, self);
            // The view is stored even when null, but the content is kept only for a non-null view.
            self.setView(nativeAdContent.createNativeView(self, self.getSize()));
            if (self.getView() != null) {
                self.nativeAdContent = nativeAdContent;
            }
        }
    }

}
