// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/** A loaded interstitial; show() runs the stand-in's full-screen sequence once. */
public class AdManagerInterstitialAd {
    private final ResponseInfo responseInfo;
    private final StandIn.FullScreen screen = new StandIn.FullScreen();

    private AdManagerInterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        StandIn.load(adUnitId, request,
                info -> callback.onAdLoaded(new AdManagerInterstitialAd(info)),
                callback::onAdFailedToLoad);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        screen.setCallback(callback);
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        screen.setPaidListener(listener);
    }

    public void show(Activity activity) {
        // The activity is ignored and nothing is displayed; only the event sequence is posted.
        screen.show();
    }
}
