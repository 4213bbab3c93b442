/*
 * Requests one Yandex native ad and turns it into a view sized for a banner slot.
 * onRequestMainThread builds a request configuration from the placement and the global targeting,
 * then starts a NativeAdLoader with this object as its load listener. When an ad arrives, building
 * its YandexNativeAd wrapper and view is posted to the main thread. The ad is rejected if its
 * minimum size exceeds the slot height; otherwise the built view becomes what getView returns.
 * disposeAd clears the loader, the wrapper and the view together.
 */
package com.velvovik.adapters.yandex;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.TargetingOptions;
import com.cleversolutions.ads.config.AdsConfig;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

public final class YandexNativeAdLoader extends SizedBannerAd
        implements NativeAdEventListener, NativeAdLoadListener {
    private NativeAdLoader nativeAdLoader;
    private YandexNativeAd nativeAdWrapper;
    private View contentView;

    public YandexNativeAdLoader(String placement) {
        super(placement);
        setWaitForPayments(true);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        nativeAdWrapper = null;
        nativeAdLoader = null;
        setView(null);
    }

    public void setView(View value) {
        contentView = value;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    protected void onRequestMainThread() {
        NativeAdRequestConfiguration.Builder builder = new NativeAdRequestConfiguration.Builder(getPlacementId())
                .setShouldLoadImagesAutomatically(true);
        TargetingOptions targeting = AdsConfig.targeting;
        // Age is sent only when it is positive. Gender is mapped to the strings the SDK takes, and
        // any other gender value sends no gender.
        if (targeting.getAge() > 0) builder.setAge(String.valueOf(targeting.getAge()));
        if (targeting.getGender() == TargetingOptions.GENDER_MALE) {
            builder.setGender("male");
        } else if (targeting.getGender() == TargetingOptions.GENDER_FEMALE) {
            builder.setGender("female");
        }
        final Location location = targeting.getLocation();
        if (location != null) {
            builder.setLocation(location);
        }

        NativeAdLoader adLoader = new NativeAdLoader(getContext());
        adLoader.setNativeAdLoadListener(this);
        adLoader.loadAd(builder.build());
        // The loader is stored only after loadAd has been issued, and disposeAd clears it.
        nativeAdLoader = adLoader;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        YandexAdUtils.reportLoadError(this, error);
    }

    @Override
    public void onImpression(ImpressionData impressionData) {
        YandexAdUtils.reportImpression(this, impressionData);
    }

    @Override
    public void onReturnedToApplication() {
    }

    @Override
    public void onLeftApplication() {
    }

    @Override
    public void requestAd() {
        requestMainThread();
    }

    @Override
    public void onAdLoaded(final NativeAd nativeAd) {
        // This object becomes the ad's event listener, so impressions reach onImpression.
        // YandexNativeAd.release clears this listener again.
        nativeAd.setNativeAdEventListener(this);
        Context context = getContext();

        // Building the wrapper and the view is posted to the main thread with a 10 ms delay, using
        // the context that was read when the load finished.
        AppExecutor.INSTANCE.postOnMainDelayed(10, () ->
                buildNativeAdView(nativeAd, context, this));
    }

    private static final void buildNativeAdView(NativeAd nativeAd,
                                                Context context,
                                                YandexNativeAdLoader adLoader){
        YandexNativeAd content = new YandexNativeAd(nativeAd, context);
        // For example, a minimum size of 300 against a slot 250 high fails the load, while 169
        // against 250 passes.
        if (content.getMinIconSize() > adLoader.getSize().getHeight()) {
            adLoader.onAdFailedToLoad("An ad has been loaded that does not meet the requirements for display", 0, 10000);
        } else {
            adLoader.setView(content.createNativeView(adLoader, adLoader.getSize()));
            if (adLoader.getView() != null) {
                // The wrapper is kept only when createNativeView produced a view.
                adLoader.nativeAdWrapper = content;
            }
        }
    }

}
