// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

/** A loaded app-open ad; show() runs the stand-in's full-screen sequence once. */
public class AppOpenAd {
    private final ResponseInfo responseInfo;
    private final StandIn.FullScreen screen = new StandIn.FullScreen();
    private boolean immersiveMode;

    private AppOpenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        StandIn.load(adUnitId, request,
                info -> callback.onAdLoaded(new AppOpenAd(info)),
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

    public void setImmersiveMode(boolean immersiveMode) {
        // Only stored, and nothing here reads it, whereas the SDK uses it when showing the ad.
        this.immersiveMode = immersiveMode;
    }

    public void show(Activity activity) {
        // The activity is ignored and no screen appears; only the event sequence is posted.
        screen.show();
    }

    /** Load answer of AppOpenAd.load; both methods do nothing unless overridden. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
