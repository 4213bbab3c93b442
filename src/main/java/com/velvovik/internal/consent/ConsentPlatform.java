/*
 * Base for one consent presentation attempt, holding the activity, listener, policy URL, debug
 * options and retry count that setFlow copies from a ConsentFlow. run() does nothing unless this
 * instance is the manager's current platform; it calls load() until onFormLoaded marks the
 * platform loaded, and show() after that. Subclasses finish through reportResult, which hands the
 * code to the manager's onPlatformResult. Activity callbacks restart a platform that is waiting
 * for an activity and fail one whose activity goes away.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.util.Log;

import com.velvovik.internal.content.AdShowController;
import com.velvovik.internal.services.AdsServices;
import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.ConsentFlow.DismissListener;

import java.util.Objects;

public abstract class ConsentPlatform implements Runnable {

    private Activity activity;
    private DismissListener dismissListener;
    private String privacyPolicyUrl;

    /**
     * True until a flow supplies its own activity; it decides whether a 12 result waits for
     * another activity or ends the flow.
     */
    private boolean waitingForActivity = true;
    /**
     * Set from presentFlow's dismissed argument; while it is true, UMP shows its form even when
     * consent is already obtained.
     */
    private boolean dismissed;
    private boolean testMode;
    private int geography = 1;
    private int retries;

    private boolean loaded;

    /**
     * Copies everything except loaded, so the receiving platform starts from load() on its next
     * run.
     */
    public final void copyStateFrom(ConsentPlatform platform) {
        dismissListener = platform.dismissListener;
        activity = platform.activity;
        privacyPolicyUrl = platform.privacyPolicyUrl;

        waitingForActivity = platform.waitingForActivity;
        dismissed = platform.dismissed;
        testMode = platform.testMode;
        geography = platform.geography;
        retries = platform.retries;
    }

    public final boolean isWaitingForActivity() {
        return waitingForActivity;
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    public final void resetDismissed() {
        dismissed = false;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final int getGeography() {
        return geography;
    }

    public final int getRetries() {
        return retries;
    }

    public final DismissListener getDismissListener() {
        return dismissListener;
    }

    public final void clearDismissListener() {
        this.dismissListener = null;
    }

    public final String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public final void clearActivity() {
        this.activity = null;
    }

    public final void setRetries(int retries) {
        this.retries = retries;
    }

    public final void setFlow(ConsentFlow flow, boolean dismissed, boolean retry) {
        this.dismissed = dismissed;
        activity = flow.getActivity();
        dismissListener = flow.getDismissListener();
        privacyPolicyUrl = flow.getPrivacyPolicyUrl();
        geography = flow.getDebugGeography();
        testMode = flow.getForceTesting();
        // Only non-retry flows update waitingForActivity; with retry the retry count becomes 3 and
        // the field keeps its value, which is true for a new platform.
        if (retry) {
            retries = 3;
        } else {
            waitingForActivity = flow.getActivity() == null;
        }
    }

    /**
     * Prefers the stored activity, then the context service's current one. A null, windowless or
     * destroyed activity, or a visible fullscreen ad, reports 12 and returns null, so callers just
     * return. An activity that passes is stored for later calls.
     */
    protected final Activity requireActivity() {
        Activity result = activity;
        if (result == null)
            result = AdsServices.getContextService().getActivityOrNull();
        if (result == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is null");
            reportResult(12);
            return null;
        }
        if (result.getWindow() == null) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity with null windows is passed in.");
            reportResult(12);
            return null;
        }
        if (result.isDestroyed()) {
            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Activity is destroyed");
            reportResult(12);
            return null;
        }
        if (AdShowController.getCurrent() != null
                || Objects.equals(result.getClass().getName(), "com.google.android.gms.ads.AdActivity")) {
            Log.println(Log.WARN, "CAS.AI", "Consent Flow: Fullscreen Ad is visible");
            reportResult(12);
            return null;
        }
        activity = result;
        return result;
    }

    protected abstract void show();

    protected abstract void load();

    /**
     * Marks the platform loaded, so later run() calls, such as a delayed retry, go straight to
     * show().
     */
    protected final void onFormLoaded() {
        loaded = true;
        show();
    }

    protected void reportResult(int code) {
        AdsServices.getConsentFlowManager().onPlatformResult(this, code);
    }

    /**
     * Ignores the activity it already holds, so it does not rerun on one it has just failed with.
     */
    public final void onActivityAvailable(Activity activity) {
        if (waitingForActivity && !Objects.equals(activity, this.activity)) {
            this.activity = activity;
            run();
        }
    }

    /**
     * Reports 12 only for a platform using a flow-supplied activity; onPlatformResult then ends
     * the flow because the platform is not waiting.
     */
    public final void onActivityLost(Activity activity) {
        if (!waitingForActivity && Objects.equals(activity, this.activity))
            reportResult(12);
    }

    @Override
    public final void run() {
        if (!Objects.equals(AdsServices.getConsentFlowManager().getCurrentPlatform(), this))
            return;
        if (loaded) {
            show();
        } else {
            load();
        }
    }
}
