/*
 * Wraps a Yandex BannerAdView as a sized banner for the mediation layer. requestAd hands work to
 * the main thread, where onRequestMainThread replaces any earlier view with a fresh one, sizes it
 * from getSize() and starts loading it with this object as its event listener. Load failures and
 * impressions go to the shared YandexAdUtils helpers, and a successful load goes to the base
 * class. The bannerView field is the shared state, and both disposeAd and every new request clear
 * it.
 */
package com.velvovik.adapters.yandex;

import android.content.Context;
import android.view.View;

import com.velvovik.mediation.SizedBannerAd;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public final class YandexBannerAd extends SizedBannerAd implements BannerAdEventListener {

    public YandexBannerAd(String placement) {
        super(placement);
        setWaitForPayments(true);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The view is passed to destroyMainThread before the field is cleared, so teardown
        // receives the old view rather than null.
        destroyMainThread(getBannerView());
        setBannerView(null);
    }

    private BannerAdView bannerView;

    public BannerAdView getBannerView() {
        return bannerView;
    }

    public void setBannerView(BannerAdView value) {
        bannerView = value;
    }

    @Override
    public View getView() {
        return getBannerView();
    }

    @Override
    protected void onRequestMainThread() {
        BannerAdView view = getBannerView();
        if (view != null) {
            // A failure while tearing down the previous view is only logged as a warning, so the
            // new request still goes ahead.
            try {
                view.setBannerAdEventListener(null);
                view.destroy();
            } catch (Throwable e) {
                warning("Destroy view: " + e);
            }
        }
        setBannerView(null);
        Context context = getContext();
        BannerAdView newView = new BannerAdView(context);
        newView.setVisibility(View.VISIBLE);
        // If the new view does not take VISIBLE, the request stops with an Error and no view is
        // stored.
        if (newView.getVisibility() == View.VISIBLE) {
            setBannerView(view = newView);
        } else {
            throw new Error("Ad blocked by OS");
        }
        view.setAdUnitId(getPlacementId());
        // The inline size uses the slot's width and height from getSize(), for example 320 by 50.
        view.setAdSize(BannerAdSize.Companion.inlineSize(context, getSize().getWidth(), getSize().getHeight()));
        view.setBannerAdEventListener(this);

        view.setLayoutParams(createAdaptiveLayout());
        view.loadAd(YandexAdUtils.createRequest());
    }

    @Override
    protected void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        if (target instanceof BannerAdView) {
            BannerAdView view = (BannerAdView) target;
            view.setBannerAdEventListener(null);
            view.destroy();
        }
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        YandexAdUtils.reportLoadError(this, error);
    }

    @Override
    public void onAdLoaded() {
        View view = getBannerView();
        if (view != null) {
            // The layout parameters set at request time are applied again once content has
            // arrived, before the base class is told of the load.
            view.setLayoutParams(createAdaptiveLayout());
        }
        super.onAdLoaded();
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
}
