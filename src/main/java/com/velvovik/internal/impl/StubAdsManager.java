package com.velvovik.internal.impl;

import android.app.Activity;

import com.velvovik.sdk.base.Registry;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ManagerListener;

/**
 * Manager that only carries an ID. AppOpenAdImpl uses it to derive the key for cached consent data.
 */
public final class StubAdsManager implements AdsManager {

    private final String managerId;
    /**
     * Stored, but no method in this class calls it.
     */
    private ManagerListener listener;
    /**
     * One Registry per instance, returned as is by getCallbacks.
     */
    private final Registry callbacks = new Registry();

    public StubAdsManager(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public final String getManagerId() {
        return managerId;
    }

    @Override
    public final boolean isTestMode() {
        // Reports test mode for every ID.
        return true;
    }

    @Override
    public final void setManagerListener(ManagerListener managerListener) {
        listener = managerListener;
    }

    @Override
    public final Registry getCallbacks() {
        return callbacks;
    }

    @Override
    public final void setAutoRequest(AdType type, boolean enabled) {
    }

    @Override
    public final boolean isAdEnabled(AdType type) {
        // No ad type is ever enabled, and both ready checks below report false.
        return false;
    }

    @Override
    public final void onPause() {
    }

    /**
     * Shows nothing and never calls the callback, the same as showAd.
     */
    @Override
    public final void showRewarded(Activity activity, AdCallback callback) {
    }

    @Override
    public final boolean isRewardedReady() {
        return false;
    }

    @Override
    public final void setAdListener(AdLoadCallback callback) {
    }

    @Override
    public final void showAd(Activity activity, AdCallback callback) {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final boolean isFullscreenAdVisible() {
        return false;
    }

    @Override
    public final boolean isInterstitialReady() {
        return false;
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void release() {
    }
}
