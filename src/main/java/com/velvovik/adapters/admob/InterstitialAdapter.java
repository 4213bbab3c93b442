/*
 * Loads an AdManagerInterstitialAd through requestAd, requestMainThread and onRequestMainThread,
 * caches it and reports the creative id and the load to the base agent. showAd attaches a new
 * FullScreenAdCallback as both content and paid listener before showing. disposeAd detaches the
 * callback and drops the ad, and isAdCached needs both the base state and a held ad.
 */
package com.velvovik.adapters.admob;

import android.app.Activity;

import com.velvovik.mediation.BaseMediationAgent;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

public class InterstitialAdapter extends BaseMediationAgent {
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Keeps a reference to the callback of the current show; cleared in disposeAd.
     */
    private FullScreenAdCallback callback;

    public final void setInterstitialAd(AdManagerInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final boolean isAdCached() {
        return super.isAdCached() && this.interstitialAd != null;
    }

    @Override
    protected final void onRequestMainThread() {
        AdManagerInterstitialAd.load(this.getContextService().getContext(), this.getPlacementId(), AdMobExtensions.createAdRequestBuilder(this).build(), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(AdManagerInterstitialAd ad) {
                InterstitialAdapter.this.setInterstitialAd(ad);
                InterstitialAdapter.this.setCreativeIdentifier(ad.getResponseInfo().getResponseId());
                InterstitialAdapter.this.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdMobExtensions.reportLoadError(InterstitialAdapter.this, error);
            }
        });
    }

    @Override
    public final void requestAd() {
        this.requestMainThread();
    }

    @Override
    public final void showAd(Activity activity) {
        AdManagerInterstitialAd ad = this.interstitialAd;
        if (ad == null) {
            // Without a cached ad, the agent reports that it is not ready and no callback is
            // created.
            this.onAdNotReadyToShow();
        } else {
            this.callback = new FullScreenAdCallback(this);
            ad.setFullScreenContentCallback(this.callback);
            ad.setOnPaidEventListener(this.callback);
            // The ad is not cleared on show; it stays cached until disposeAd.
            ad.show(activity);
        }

    }

    @Override
    public final void disposeAd() {
        super.disposeAd();
        this.callback = null;
        AdManagerInterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            // Detached so that later content events from this ad no longer reach the agent after
            // disposal.
            ad.setFullScreenContentCallback(null);
        }

        this.interstitialAd = null;
    }

    public InterstitialAdapter(String adUnit) {
        super(adUnit);
        // Payments are always awaited here, unlike BannerAdapter, which depends on the placement
        // id.
        this.setWaitForPayments(true);
        this.setShowWithoutNetwork(true);
    }
}
