/*
 * Loads and shows a Yandex full-screen interstitial through the mediation base class. A request
 * builds an InterstitialAdLoader on the main thread with this object as its load listener. A
 * successful load stores the returned ad and notifies the base class, and showAd later attaches
 * this object as the event listener and shows the ad. The stored ad marks the cache: isAdCached
 * and showAd both depend on it, and disposeAd clears it together with the loader.
 */
package com.velvovik.adapters.yandex;

import android.app.Activity;

import com.velvovik.mediation.BaseMediationAgent;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public final class YandexInterstitialAd extends BaseMediationAgent implements InterstitialAdEventListener, InterstitialAdLoadListener {

    private InterstitialAdLoader interstitialLoader;
    private InterstitialAd interstitialAd;

    public YandexInterstitialAd(String placement) {
        super(placement);
        setWaitForPayments(true);
        // The agent waits for payments and refuses to show without a network connection.
        setShowWithoutNetwork(false);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        interstitialAd = null;
        interstitialLoader = null;
    }

    @Override
    public boolean isAdCached() {
        // The ad counts as cached only when the base class agrees and a loaded ad is held.
        return super.isAdCached() && interstitialAd != null;
    }

    @Override
    protected void onRequestMainThread() {
        InterstitialAdLoader interstitialLoader = new InterstitialAdLoader(getContext());
        interstitialLoader.setAdLoadListener(this);
        interstitialLoader.loadAd(YandexAdUtils.createRequest(getPlacementId()));
        // The loader is stored only after loadAd has been issued, and disposeAd drops it.
        this.interstitialLoader = interstitialLoader;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        YandexAdUtils.reportLoadError(this, error);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        interstitialAd = ad;
        onAdLoaded();
    }

    @Override
    public void requestAd() {
        requestMainThread();
    }

    @Override
    public void showAd(Activity activity) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            onAdNotReadyToShow();
        } else {
            // The event listener is attached just before show, so failed-to-show, dismissal and
            // impression callbacks reach this object.
            ad.setAdEventListener(this);
            ad.show(activity);
        }
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        // The description of the SDK error becomes the message of an Exception passed to the base
        // overload.
        onAdFailedToShow(new Exception(adError.getDescription()));
    }

    @Override
    public void onAdDismissed() {
        onAdClosed();
    }

    @Override
    public void onAdImpression(ImpressionData impressionData) {
        YandexAdUtils.reportImpression(this, impressionData);
    }
}
