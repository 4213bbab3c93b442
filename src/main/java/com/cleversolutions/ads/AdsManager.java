/*
 * Contract for one mediation manager, as AdsConfig.Builder.build returns it. Callers check the
 * ready flags and then call showAd or showRewarded with an AdCallback that gets that one ad's
 * events. The listener given to setAdListener receives load results for every type. The last-page
 * ad and manager listener setters have empty defaults, so an implementation may ignore them.
 */
package com.cleversolutions.ads;

import android.app.Activity;

import com.velvovik.sdk.base.Registry;

/**
 * One mediation manager per casId. Ads load automatically for the enabled types.
 */
public interface AdsManager {

    String getManagerId();

    boolean isAdEnabled(AdType type);

    void setAutoRequest(AdType type, boolean enabled);

    /** Registers a load listener (AdLoadCallback). */
    void setAdListener(AdLoadCallback callback);

    Registry getCallbacks();

    /** Shows an interstitial ad. */
    void showAd(Activity activity, AdCallback callback);

    /** Shows a rewarded ad. */
    void showRewarded(Activity activity, AdCallback callback);

    /** True while an ad of this library is on screen. */
    boolean isFullscreenAdVisible();

    /** True when an interstitial ad is ready to show. */
    boolean isInterstitialReady();

    /** True when a rewarded ad is ready to show. */
    boolean isRewardedReady();

    /** True in test ad mode. */
    boolean isTestMode();

    default void setLastPageAd(LastPageAd ad) {
    }

    default void setManagerListener(ManagerListener listener) {
    }

    void onPause();

    void onResume();

    void destroy();

    void release();
}
