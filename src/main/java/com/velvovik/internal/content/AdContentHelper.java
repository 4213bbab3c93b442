/*
 * Static helpers built on the shared display state in AdShowController: reading the agent of the
 * session now shown, working out how long to wait before a show, and failing an impression when
 * the launcher activity restarts while the app is paused. getShowDelay reads the last-shown
 * timestamp that AdShowController sets when an interstitial closes. handleLauncherRestart replaces
 * the shared close callback, cancelling any task posted earlier before it schedules its own.
 */
package com.velvovik.internal.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.CancellableTask;
import com.cleversolutions.ads.config.AdsConfig;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public abstract class AdContentHelper {

    public static BaseMediationAgent getCurrentAgent() {
        AdShowController ad = AdShowController.getCurrent();
        return ad != null ? AdShowController.getAgent(ad) : null;
    }

    /**
     * Returns the larger of the base delay and the time still left in the interstitial interval.
     * For example, with a 30 s interval and the last interstitial closed 25000 ms ago, remains is
     * 5000, so a base of 500 gives 5000. When the interval is 0 or less, or has already passed,
     * the base delay is returned.
     */
    public static int getShowDelay() {
        int normalDelay = AdsServices.getBaseShowDelay();

        int interval = AdsConfig.settings.getInterstitialInterval();
        if (interval > 0) {
            long showLimitTime = interval * 1000L + AdShowController.getLastShownTime().get();
            long remains = showLimitTime - System.currentTimeMillis();
            if (remains > 0) {
                return Math.max(normalDelay, (int) remains);
            }
        }
        return normalDelay;
    }

    public static void handleLauncherRestart(Activity activity)
            throws PackageManager.NameNotFoundException {
        Intrinsics.checkNotNullParameter(activity, "activity");
        CancellableTask pending = AdShowController.getCloseCallback();
        if (pending != null) {
            pending.cancel();
        }
        AdShowController.setCloseCallback(null);

        AdShowController ad = AdShowController.getCurrent();
        if (ad == null) return;

        // The checks below must all pass before anything is scheduled: app paused, a
        // launcher-category intent and singleTask launch mode.
        if (!AdsServices.isAppPaused()) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) return;
        Set<String> categories = intent.getCategories();
        if (categories == null) return;
        if (!categories.contains(Intent.CATEGORY_LAUNCHER)) {
            return;
        }

        ActivityInfo info = ErrorMapper.getActivityInfo(activity);
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return;
        }

        // After 2000 ms the impression is failed only if the same session is still current;
        // clearState on a normal close cancels this task first.
        pending = AppExecutor.INSTANCE.postOnMainDelayed(2000, () -> {
            if (Intrinsics.areEqual(ad, AdShowController.getCurrent())) {
                AdShowController.setCloseCallback(null);
                Log.println(Log.ERROR, "CAS.AI", ad.getController().getTypeName()
                        + ": Restart launcher activity so impression failed");

                // Fail the pending impression and return its agent to the cache
                BaseMediationAgent agent = AdShowController.getAgent(ad);
                // clearState nulls the agent, so it is read first. reportSilentFailure sends a code 0
                // failure callback without statistics, and the agent is then recycled and a reload
                // requested.
                AdShowController.clearState(ad);
                AdShowController.reportSilentFailure(ad);
                AdShowController.prepareNextAd(ad, agent);
            }
        });
        AdShowController.setCloseCallback(pending);
    }

}
