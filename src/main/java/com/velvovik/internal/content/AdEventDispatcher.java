/*
 * Wraps one AdCallback and maps numbered events onto its methods. dispatch captures the callback
 * and posts the call to the main thread. It also catches anything the app's callback throws and
 * logs it, so the exception cannot reach the main looper.
 */
package com.velvovik.internal.content;

import android.util.Log;

import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdUnitInfo;

/**
 * Delivers one ad event to the app's callback on the main thread: 0 click, 1 complete, 2 closed,
 * 3 show failed (message), 5 shown, 6 impression, 7 shown and impression (ad info).
 */
final class AdEventDispatcher {

    private final AdCallback listener;

    AdEventDispatcher(AdCallback listener) {
        this.listener = listener;
    }

    void dispatch(int code, Object payload) {
        AdCallback callback = listener;
        // With no callback, nothing is posted.
        if (callback == null) return;
        AppExecutor.INSTANCE.runOnMain(() -> {
            try {
                deliver(callback, code, payload);
            } catch (Throwable e) {
                Log.e("CAS.AI", "Ad callback failed: " + e.getClass().getName(), e);
            }
        });
    }

    private static void deliver(AdCallback callback, int code, Object payload) {
        // Code 4 and any code outside the list are ignored. For codes 5 to 7 the payload must be
        // an AdUnitInfo; a wrong type throws here, and dispatch catches and logs it.
        switch (code) {
            case 0:
                callback.onAdClicked();
                break;
            case 1:
                callback.onAdCompleted();
                break;
            case 2:
                callback.onAdClosed();
                break;
            case 3:
                // A null payload becomes the text "null".
                callback.onAdFailedToShow(String.valueOf(payload));
                break;
            case 5:
                callback.onAdShown((AdUnitInfo) payload);
                break;
            case 6:
                callback.onAdImpression((AdUnitInfo) payload);
                break;
            case 7:
                callback.onAdShown((AdUnitInfo) payload);
                callback.onAdImpression((AdUnitInfo) payload);
                break;
        }
    }
}
