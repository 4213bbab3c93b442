/*
 * Stateless static helpers. getErrorMessage turns public error codes into the text AdError shows,
 * and toErrorCode first maps an ad unit's internal status to one of those codes. The other helpers
 * derive millisecond timings from the settings, build the key ConfigCache stores under, turn
 * banner sizes into mask bits, and dispose agents or detach views so they can be reused.
 */
package com.velvovik.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AdsSettings;

/**
 * Error codes, their messages and small helpers shared by the mediation parts.
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "Internal error";
            case 1:
                return "Not initialized";
            case 2:
                return "No internet connection detected";
            case 3:
                return "No Fill";
            case 4:
                return "Timeout";
            case 5:
                return "Reached cap for user";
            case 6:
                return "Invalid configuration";
            case 1001:
                return "Ad are not ready";
            case 1002:
                return "Manager is disabled";
            // Shares its text with code 5. Status 35 maps to this code, not to 5.
            case 1004:
                return "Reached cap for user";
            case 2001:
                return "Interval between impressions is not passed";
            case 2002:
                return "Ad already displayed";
            case 2003:
                return "Application is not foreground";
            default:
                // Unmapped codes still give readable text: 7 gives "Error 7".
                return "Error " + code;
        }
    }

    /**
     * Unit status to error code, the reverse of BaseMediationAd.onRequestFailed: 32 no network,
     * 33 no fill, 35 cap, 36 configuration, 40 timeout, anything else internal.
     */
    public static int toErrorCode(int status) {
        switch (status) {
            case 32:
                return 2;
            case 33:
                return 3;
            case 35:
                return 1004;
            case 36:
                return 6;
            case 40:
                return 4;
            default:
                // Every other status, including 34 and 37 to 39, becomes 0, which reads "Internal
                // error".
                return 0;
        }
    }

    /**
     * Size bit of a banner format for the saved size mask: 1 standard, 2 leaderboard, 4 medium
     * rectangle, 8 smart, 16 any other.
     */
    public static int toCode(AdFormat size) {
        // Equality includes the mode, so an adaptive 320x50 is not BANNER and falls through to 16.
        // base decides only the smart case, because getBaseSize returns a smart format unchanged.
        AdFormat base = size.getBaseSize();
        if (size.equals(AdFormat.BANNER)) return 1;
        if (size.equals(AdFormat.LEADERBOARD)) return 2;
        if (size.equals(AdFormat.MEDIUM_RECTANGLE)) return 4;
        if (base.equals(AdFormat.SMART_BANNER)) return 8;
        return 16;
    }

    /** Milliseconds between automatic reloads. */
    public static int getRefreshInterval(AdsSettings settings) {
        // Values below 10 seconds, including 0 and negatives, become 10: 0 gives 10000 ms, and 45
        // gives 45000 ms.
        return Math.max(settings.getBannerInterval(), 10) * 1000;
    }

    /** Milliseconds a failed unit waits before its first retry. */
    public static int getDefaultRetryDelay(AdsSettings settings) {
        // The first retry waits exactly as long as a refresh, so changing the banner interval
        // changes both.
        return getRefreshInterval(settings);
    }

    public static int getTimeoutMillis(int seconds) {
        // For example, 50 seconds gives 50000.
        return seconds * 1000;
    }

    /** The key a manager's configuration is cached under. */
    public static String createKey(AdsManager manager) {
        // ConfigRequest keys fresh server data with this string, and ConfigCache stores the data
        // under it, so one manager id maps to one preferences entry.
        return "config_" + manager.getManagerId();
    }

    /** Disposes the unit's ad; a failure is only logged. */
    public static void release(BaseMediationAd unit) {
        // Throwable is caught so that a failing dispose of one network's ad cannot propagate into
        // the caller.
        try {
            unit.disposeAd();
        } catch (Throwable e) {
            Log.println(Log.WARN, "CAS.AI", "Dispose ad failed: " + e);
        }
    }

    /** A shown agent goes back to the idle state so that its slot may be loaded again. */
    public static void resetAgent(BaseMediationAgent agent) {
        release(agent);
        agent.setErrorDelay$com_velvovik_sdk_android("", 0, 0);
    }

    public static void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view without a ViewGroup parent is left as it is. Removing the parent first lets the
        // view be added to another container, since Android throws when adding a view that already
        // has a parent.
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    public static ActivityInfo getActivityInfo(Activity activity)
            throws PackageManager.NameNotFoundException {
        // Looks up the manifest entry of the activity's own class with flags 0. A class not
        // declared in the manifest throws NameNotFoundException.
        return activity.getPackageManager().getActivityInfo(
                new ComponentName(activity, activity.getClass()), 0);
    }
}
