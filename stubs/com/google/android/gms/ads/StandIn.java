// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Shared behaviour of the stand-in (not an SDK class): main-looper posting, unit id checks, the
 * fixed price and the full-screen show sequence.
 */
public final class StandIn {
    public static final String DOMAIN = "com.google.android.gms.ads";
    /** Fixed stand-in price of one impression, in micros of USD. */
    public static final long PRICE_MICROS = 2000;

    private StandIn() {
    }

    /** Every asynchronous answer goes through here, to the main looper. */
    public static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /** A unit id is valid when it is non-empty and contains '/'. */
    public static boolean isValidUnitId(String adUnitId) {
        // Unit ids are checked locally: "abc" fails with code 1, while "x/y" loads.
        return adUnitId != null && !adUnitId.isEmpty() && adUnitId.indexOf('/') >= 0;
    }

    public static LoadAdError invalidUnitIdError(String adUnitId) {
        return new LoadAdError(1, "Invalid ad unit ID: " + adUnitId, DOMAIN);
    }

    public static ResponseInfo newResponseInfo() {
        // A random UUID for each load, where the SDK reports the server's response id.
        return new ResponseInfo(UUID.randomUUID().toString());
    }

    public static AdValue paidValue() {
        // A fixed price of 2000 micros, that is 0.002 USD, marked precise, for every impression.
        return new AdValue(AdValue.PrecisionType.PRECISE, PRICE_MICROS, "USD");
    }

    /** Records the request and posts either onLoaded(fresh response info) or onFailed(error). */
    public static void load(String adUnitId, AdRequest request,
                            Consumer<ResponseInfo> onLoaded, Consumer<LoadAdError> onFailed) {
        AdRequest.lastReceived = request;
        if (isValidUnitId(adUnitId)) {
            ResponseInfo info = newResponseInfo();
            post(() -> onLoaded.accept(info));
        } else {
            LoadAdError error = invalidUnitIdError(adUnitId);
            post(() -> onFailed.accept(error));
        }
    }

    /** Full-screen ad state shared by the interstitial and the app-open ad. */
    public static final class FullScreen {
        private FullScreenContentCallback callback;
        private OnPaidEventListener paidListener;
        private boolean shown;

        public void setCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public void setPaidListener(OnPaidEventListener paidListener) {
            this.paidListener = paidListener;
        }

        /**
         * Posts showed, impression, paid event and dismissed, in that order; the listeners are read
         * when each event is delivered. A second show posts a failure instead.
         */
        public void show() {
            if (shown) {
                AdError error = new AdError(3, "The ad has already been shown.", DOMAIN);
                post(() -> { if (callback != null) callback.onAdFailedToShowFullScreenContent(error); });
                return;
            }
            shown = true;
            post(() -> { if (callback != null) callback.onAdShowedFullScreenContent(); });
            post(() -> { if (callback != null) callback.onAdImpression(); });
            post(() -> { if (paidListener != null) paidListener.onPaidEvent(paidValue()); });
            // Dismissal is posted right after the other events, with no screen ever shown, unlike
            // the SDK, where it follows the user closing the ad.
            post(() -> { if (callback != null) callback.onAdDismissedFullScreenContent(); });
        }
    }
}
