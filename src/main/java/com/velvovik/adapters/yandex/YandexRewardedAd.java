/*
 * Loads and shows a Yandex rewarded ad through the mediation base class. A request builds a
 * RewardedAdLoader on the main thread with this object as its load listener. A successful load
 * stores the returned ad and notifies the base class, and showAd attaches this object as the event
 * listener before showing the ad. The stored ad decides isAdCached and showAd, and disposeAd
 * clears it with the loader. A granted reward is reported to the base class as completion.
 */
package com.velvovik.adapters.yandex;

import android.app.Activity;

import com.velvovik.mediation.BaseMediationAgent;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

public final class YandexRewardedAd extends BaseMediationAgent implements RewardedAdEventListener, RewardedAdLoadListener {

    private RewardedAdLoader rewardedLoader;
    private RewardedAd rewardedAd;

    public YandexRewardedAd(String placement) {
        super(placement);
        setWaitForPayments(true);
        // The agent waits for payments and refuses to show without a network connection.
        setShowWithoutNetwork(false);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        rewardedAd = null;
        rewardedLoader = null;
    }

    @Override
    public boolean isAdCached() {
        // The ad counts as cached only when the base class agrees and a loaded ad is held.
        return super.isAdCached() && rewardedAd != null;
    }

    @Override
    protected void onRequestMainThread() {
        RewardedAdLoader rewardedLoader = new RewardedAdLoader(getContext());
        rewardedLoader.setAdLoadListener(this);
        rewardedLoader.loadAd(YandexAdUtils.createRequest(getPlacementId()));
        this.rewardedLoader = rewardedLoader;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        YandexAdUtils.reportLoadError(this, error);
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        rewardedAd = ad;
        onAdLoaded();
    }

    @Override
    public void requestAd() {
        requestMainThread();
    }

    @Override
    public void showAd(Activity activity) {
        RewardedAd ad = rewardedAd;
        if (ad == null) {
            onAdNotReadyToShow();
        } else {
            // The event listener is attached just before show, so the show, dismissal, impression
            // and reward callbacks reach this object.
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

    @Override
    public void onRewarded(Reward reward) {
        // The reward callback is reported as completion, and the Reward object itself is not
        // passed on.
        onAdCompleted();
    }
}
