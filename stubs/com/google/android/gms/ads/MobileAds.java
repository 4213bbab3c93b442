// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static volatile boolean appMuted;

    private MobileAds() {
    }

    /** Posts onInitializationComplete to the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Nothing is set up here, and the status lists no adapters, unlike the SDK's adapter
        // status map.
        InitializationStatus status = new InitializationStatus() { };
        StandIn.post(() -> { if (listener != null) listener.onInitializationComplete(status); });
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }
}
