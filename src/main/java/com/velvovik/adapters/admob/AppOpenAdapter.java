/*
 * Wraps a Google app open ad as a mediation ad for the AdCallback and LoadListener API. initialize
 * keeps the listener, builds a request through AdMobExtensions and starts AppOpenAd.load. The load
 * callback caches the ad, tells the listener the result and then drops the listener. show takes
 * the cached ad out of the field, attaches a content callback and a paid listener that fills in
 * cpm before the impression is reported, and then displays it. isReady is true only while an ad is
 * cached.
 */
package com.velvovik.adapters.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.mediation.AdController;
import com.velvovik.mediation.BaseMediationAd;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.LoadListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenAdapter extends BaseMediationAd implements AdController {
    private AppOpenAd appOpenAd;
    /**
     * Stays 0 until a paid event arrives; after that it holds the revenue of the last shown ad.
     */
    private double cpm;
    /**
     * Listener from the latest initialize call; set to null after the first load result, so it
     * hears at most one result per load.
     */
    private LoadListener callback;

    @Override
    public double getCpm() {
        return this.cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    /**
     * Updates cpm and accuracy before onAdImpression, so the callback already sees the
     * revenue-based price when it reads getCpm.
     */
    private static final void handlePaidEvent(AppOpenAdapter adapter, AdCallback callback, AdValue value) {
        // Revenue comes in micros per impression, stored as CPM
        adapter.setCpm(value.getValueMicros() / 1000.0D);
        adapter.setPriceAccuracy(1);
        callback.onAdImpression(adapter);
    }

    public AppOpenAdapter(String placementId) {
        super(placementId, "AdMob");
        // Accuracy starts at 2 and changes to 1 once a paid event has set cpm from real revenue.
        this.setPriceAccuracy(2);
    }

    @Override
    public void show(Activity activity, AdCallback callback, boolean immersiveMode) {
        AppOpenAd openAd = this.appOpenAd;
        if (openAd == null) {
            if (callback != null) {
                // With no cached ad, nothing is shown and the callback gets the message of an
                // AdError built with code 1001.
                callback.onAdFailedToShow(new AdError(1001).getMessage());
            }

        } else {
            // Cleared before showing, so isReady turns false and a second show call fails instead
            // of reusing the same ad.
            this.appOpenAd = null;
            // With a null callback the ad is still shown, but no events are forwarded and cpm is
            // not updated.
            if (callback != null) {
                openAd.setFullScreenContentCallback(new AppOpenContentCallback(callback, this));
                // The paid event reports the impression with its revenue.
                openAd.setOnPaidEventListener((value) -> {
                    handlePaidEvent(this, callback, value);
                });
            }

            openAd.setImmersiveMode(immersiveMode);
            openAd.show(activity);
        }
    }

    @Override
    public void initialize(Context context, boolean testMode, LoadListener callback) {
        this.callback = callback;
        AdManagerAdRequest request = AdMobExtensions.createAdRequestBuilder(this).build();
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenAdapter.this.appOpenAd = ad;
                // The response id is stored as the creative identifier before the listener is
                // notified, so the listener can read it.
                AppOpenAdapter.this.setCreativeIdentifier(ad.getResponseInfo().getResponseId());

                // A listener exception is logged and not rethrown, so the listener is still
                // cleared below.
                try {
                    LoadListener listener = AppOpenAdapter.this.callback;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } catch (Throwable e) {
                    Log.e("CAS", "App Open Ad exception on loaded", e);
                }
                AppOpenAdapter.this.callback = null;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load drops any previously cached ad, so isReady returns false
                // afterwards.
                AppOpenAdapter.this.appOpenAd = null;

                try {
                    LoadListener listener = AppOpenAdapter.this.callback;
                    if (listener != null) {
                        // The AdMob error is turned into an AdError code through
                        // AdMobExtensions.mapLoadErrorCode.
                        listener.onAdFailedToLoad(new AdError(AdMobExtensions.mapLoadErrorCode(error)));
                    }
                } catch (Throwable e) {
                    Log.e("CAS", "App Open Ad exception on loaded", e);
                }
                AppOpenAdapter.this.callback = null;

            }
        };
        AppOpenAd.load(context, this.getPlacementId(), request, loadCallback);
    }

    @Override
    public boolean isReady() {
        return this.appOpenAd != null;
    }

    @Override
    public AdType getAdType() {
        return AdType.AppOpen;
    }
}
