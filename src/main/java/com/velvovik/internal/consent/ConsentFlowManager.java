/*
 * Drives a consent flow from a pending request to one status that is reported to its dismiss
 * listener. applyBuilder merges app settings into the pending flow, and onConsentData takes that
 * flow once and starts presentFlow on the main thread. presentFlow picks a platform, Google UMP
 * when its class loads at stage 2 and ConsentDialog otherwise, and runs it as the single
 * currentPlatform. Platforms call back onPlatformResult or replacePlatform, which ignore any
 * platform that is no longer current. resetAndReport clears currentPlatform and presenting at
 * once, then resolves and stores the final status on a background thread and posts the listener
 * call to the main thread.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.impl.ManagerBuilder;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.ConsentFlow.DismissListener;

import java.util.Objects;

public final class ConsentFlowManager implements AdsSettingsInterface {

    /**
     * The pending flow for the automatic presentation; it becomes null once taken or when
     * disabled, so it is presented at most once.
     */
    private ConsentFlow flow = new ConsentFlow();

    // 0 - consent flow disabled, 1 - simple GDPR dialog, 2 - Google UMP when included in build
    private int stage = 2;
    /**
     * Last resolved status, set by applyStatus or the stage-0 branches; it starts at 3, which
     * reportStatus logs as "obtained".
     */
    private int status = 3;
    /**
     * The one platform allowed to run; every platform callback compares itself against it, and a
     * non-null value means a presentation is in progress.
     */
    private ConsentPlatform currentPlatform;
    private boolean presenting;

    public final int getStatus() {
        return status;
    }

    public final ConsentPlatform getCurrentPlatform() {
        return currentPlatform;
    }

    public final boolean isPresenting() {
        return presenting;
    }

    /**
     * Copies only a non-null activity, listener and policy URL onto the pending flow, so unset
     * builder values keep earlier ones, while debug geography and force testing are always
     * overwritten. A disabled builder flow drops the pending flow, so onConsentData later returns
     * without presenting; once the flow has been taken, builders have no effect.
     */
    public final void applyBuilder(ManagerBuilder builder) {
        ConsentFlow current = flow;
        if (current == null) return;
        ConsentFlow newFlow = builder.getFlow();
        if (newFlow == null) return;
        if (!newFlow.isEnabled()) {
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Auto present disabled");
            flow = null;
            return;
        }
        DismissListener listener = newFlow.getDismissListener();
        if (listener != null)
            current.setDismissListener(listener);
        Activity activity = newFlow.getActivity();
        if (activity != null)
            current.setActivity(activity);
        String privacyPolicy = newFlow.getPrivacyPolicyUrl();
        if (privacyPolicy != null)
            current.setPrivacyPolicyUrl(privacyPolicy);
        current.setDebugGeography(newFlow.getDebugGeography());
        current.setForceTesting(newFlow.getForceTesting());
    }

    public final void onConsentData(ConsentData data) {
        stage = data.consentFlowMode;

        ConsentFlow current = flow;
        if (current == null) return;
        // Cleared before any check, so a second onConsentData call finds null and cannot present
        // twice.
        this.flow = null;

        if (!current.isEnabled()) return;
        // Stage 0 skips all UI: the status is 5 when the privacy settings say consent is required
        // and 4 otherwise, and no platform is created.
        if (stage == 0) {
            DismissListener listener = current.getDismissListener();
            int status = AdsServices.getPrivacy().isConsentRequired() ? 5 : 4;
            this.status = status;
            reportStatus(status, listener);
            return;
        }
        if (AdsServices.isTestMode())
            current.setForceTesting(true);
        if (AdsServices.isLogEnabled())
            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Presented automatically");
        presenting = true;
        // retry true gives the platform 3 retries for network errors; dismissed false lets already
        // obtained consent end the flow without showing a form.
        AppExecutor.INSTANCE.runOnMain(() ->
                presentFlow(current, false, true));
    }

    public final void presentFlow(ConsentFlow flow, boolean dismissed, boolean retry) {
        this.flow = null;

        // A second request while a platform runs is refused with 13 to the new flow's own
        // listener; the running platform and the stored status stay untouched.
        if (currentPlatform != null) {
            reportStatus(13, flow.getDismissListener());
            return;
        }

        if (stage == 0) {
            resetAndReport(5, null);

            DismissListener listener = flow.getDismissListener();
            int status = AdsServices.getPrivacy().isConsentRequired() ? 5 : 4;
            this.status = status;
            reportStatus(status, listener);
            return;
        }

        // Without a tracked activity, the flow's activity is tracked on a background thread.
        // presentFlow then runs again with it tracked.
        // A finishing or destroyed activity is never tracked: it goes on to the platform, which
        // reports 12, instead of being posted again and again.
        if (!AdsServices.isActivityTracked()) {
            Activity activity = flow.getActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                AppExecutor.INSTANCE.postOnBackground(() ->
                        presentFlowOnActivity(activity, flow, dismissed, retry));
                return;
            }
        }

        Context context = AdsServices.getContextService().getContextOrNull();
        // Without any context no platform can be built, so the flow ends with 12, which
        // reportStatus logs as failed without UI context.
        if (context == null) {
            resetAndReport(12, null);
            reportStatus(12, flow.getDismissListener());
            return;
        }

        Class<?> umpClass = null;
        // Loading the UMP class by name tests whether the library is in the build; only stage 2
        // tries it, so stage 1 always gets ConsentDialog.
        if (stage == 2) {
            try {
                umpClass = Class.forName("com.google.android.ump.UserMessagingPlatform");
            } catch (Throwable e) {
                // Google UMP is not included in build
            }
        }

        ConsentPlatform platform;
        if (umpClass != null) {
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Google User Messaging platform");
            try {
                // Any exception from the factory falls back to ConsentDialog, so a platform is
                // always assigned below.
                platform = ConsentPlatformFactory.create(context);
            } catch (Exception e) {
                Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Failed: " + e);
                if (AdsServices.isLogEnabled())
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Google User Messaging platform not included in build");
                if (AdsServices.isLogEnabled())
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform");
                platform = new ConsentDialog();
            }
        } else {
            if (stage == 2 && AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Google User Messaging platform not included in build");
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform");
            platform = new ConsentDialog();
        }
        // currentPlatform has to be set before the platform runs, because run() returns at once
        // when it is not the current platform.
        platform.setFlow(flow, dismissed, retry);
        currentPlatform = platform;
        presenting = true;
        AppExecutor.INSTANCE.runOnMain(platform);
    }

    private static void presentFlowOnActivity(Activity activity, ConsentFlow flow, boolean dismissed, boolean retry) {
        AdsServices.INSTANCE.trackActivity(activity);
        AdsServices.getConsentFlowManager().presentFlow(flow, dismissed, retry);
    }

    /**
     * Replaces a failed platform with the simple GDPR dialog
     */
    public final void replacePlatform(ConsentPlatform platform) {
        // A platform that was already replaced or reset has no effect here.
        if (!Objects.equals(currentPlatform, platform)) return;
        if (platform instanceof ConsentDialog) {
            // The dialog is the last fallback, so its failure ends the flow with 10, logged as
            // failed internal.
            resetAndReport(10, platform.getDismissListener());
        } else {
            // Stage 1 makes later presentFlow calls skip the UMP check and build ConsentDialog
            // directly.
            stage = 1;
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform");
            ConsentPlatform newPlatform = new ConsentDialog();
            // Copies activity, listener, retries and flags but not the loaded flag, so run()
            // starts the new dialog with load().
            newPlatform.copyStateFrom(platform);
            // Set before run(), which would otherwise ignore the new platform as stale.
            currentPlatform = newPlatform;
            newPlatform.run();
        }
    }

    public final void onPlatformResult(ConsentPlatform platform, int result) {
        if (!Objects.equals(currentPlatform, platform)) return;
        switch (result) {
            case 11:
                // No internet connection: retry later
                if (platform.getRetries() > 0) {
                    platform.setRetries(platform.getRetries() - 1);
                    AppExecutor.INSTANCE.postOnMainDelayed(1000, platform);
                    return;
                }
                break;
            case 12:
                // No UI context: wait for another activity
                if (platform.isWaitingForActivity()) {
                    platform.clearActivity();
                    return;
                }
                break;
        }
        // Any other result, or a case above with nothing left to wait for, ends the flow and frees
        // currentPlatform for the next presentFlow.
        resetAndReport(result, platform.getDismissListener());
        // Clear references to the activity and listener
        platform.clearActivity();
        platform.clearDismissListener();
    }

    private void resetAndReport(int status, DismissListener listener) {
        // Cleared synchronously, so a new presentFlow can start before the background status work
        // runs.
        currentPlatform = null;
        presenting = false;
        AppExecutor.INSTANCE.postOnBackground(() ->
                applyStatus(status, this, listener));
    }

    private static void applyStatus(int status, ConsentFlowManager manager, DismissListener listener) {
        // The raw platform code passes through the privacy settings before it is stored and
        // reported, so listeners may receive a different value.
        status = AdsServices.getPrivacy().resolveConsentStatus(status);

        manager.status = status;
        // A flow presented since the reset keeps its flag.
        if (manager.currentPlatform == null) manager.presenting = false;
        manager.reportStatus(status, listener);

        // Called after the status is stored, so anything reading getStatus sees the new value.
        AdsServices.onConsentStatusChanged();
    }

    /**
     * Catches every Throwable, so a failing app listener is logged and cannot break the
     * main-thread task that calls it.
     */
    private static void notifyDismiss(DismissListener listener, int status, ConsentFlowManager manager) {
        try {
            listener.onDismissed(status);
        } catch (Throwable e) {
            Log.e("CAS.AI", "Consent Flow on dismiss listener error: " + e.getClass().getName(), e);
        }
    }

    /**
     * Logs a readable title only when logging is on; codes not listed, such as 10, log as failed
     * internal. A null listener is skipped, and any other is called on the main thread.
     */
    private void reportStatus(int status, DismissListener listener) {
        if (AdsServices.isLogEnabled()) {
            String statusTitle;
            switch (status) {
                case 3:
                    statusTitle = "obtained";
                    break;
                case 4:
                    statusTitle = "not required";
                    break;
                case 5:
                    statusTitle = "unavailable";
                    break;
                case 11:
                    statusTitle = "no internet connection";
                    break;
                case 12:
                    statusTitle = "failed without UI Context";
                    break;
                case 13:
                    statusTitle = "failed due to another dialog already shown";
                    break;
                default:
                    statusTitle = "failed internal";
            }
            Log.println(Log.DEBUG, "CAS.AI", getTypeName() + ": Status: " + statusTitle);
        }

        if (listener == null) return;
        AppExecutor.INSTANCE.runOnMain(() ->
                notifyDismiss(listener, status, this));
    }

    @Override
    public String getTypeName() {
        return "Consent Flow";
    }
}
