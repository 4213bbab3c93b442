/*
 * requestAd moves the load to the main thread, where a NativeAdListener bound to this agent loads
 * the ad with the AdMob request built for it. When the ad arrives, onNativeAdLoaded builds the
 * view and only then reports the load, using the binding flag to silence the report that
 * createNativeView sends first. disposeAd releases the native content on the main thread and
 * clears both fields.
 */
package com.velvovik.adapters.admob;

import android.view.View;

import com.velvovik.mediation.NativeAdContent;
import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * The banner-native agent: loads an AdMob native ad and shows it as its view, a native template
 * of the banner's size.
 */
public final class NativeBannerAdapter extends SizedBannerAd {
    private NativeAdContent content;
    private View view;
    /** True while createNativeView runs on the main thread. */
    private boolean binding;

    public NativeBannerAdapter(String adUnit) {
        super(adUnit);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void requestAd() {
        requestMainThread();
    }

    @Override
    protected void onRequestMainThread() {
        new NativeAdListener(this).loadNativeAd(getPlacementId(),
                AdMobExtensions.createAdRequestBuilder(this).build(),
                new NativeAdOptions.Builder().build());
    }

    /**
     * createNativeView reports a failure to bind itself. It reports the load before it returns the
     * view, so that report is skipped while binding and the load is reported once the view is set.
     */
    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // The listener must deliver a NativeAdContent, since any other NativeAd makes this cast
        // throw ClassCastException.
        content = (NativeAdContent) ad;
        binding = true;
        view = content.createNativeView(this, getSize());
        binding = false;
        if (view != null) super.onAdLoaded();
    }

    @Override
    public void onAdLoaded() {
        if (!binding) super.onAdLoaded();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The content is handed over before the fields are cleared, so onDestroyMainThread still
        // receives it and can call release.
        destroyMainThread(content);
        content = null;
        view = null;
    }

    @Override
    protected void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        if (target instanceof NativeAdContent) ((NativeAdContent) target).release();
    }
}
