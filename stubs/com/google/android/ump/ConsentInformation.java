// Stand-in for Google's User Messaging Platform (stubs/): a plain local replacement.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Consent status of the application, one instance per application. The user's region comes from
 * the debug settings only; a consent already given is read back from the IAB TCF keys this
 * stand-in writes.
 */
public final class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int REQUIRED = 1;
        int NOT_REQUIRED = 2;
        int OBTAINED = 3;
    }

    private static ConsentInformation instance;

    final Context context;
    private volatile int status = ConsentStatus.UNKNOWN;
    private volatile boolean formAvailable;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    static synchronized ConsentInformation forContext(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new ConsentInformation(app);
        return instance;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debug = params != null ? params.getConsentDebugSettings() : null;
        UserMessagingPlatform.post(() -> {
            if (debug != null && debug.getDebugGeography()
                    == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) {
                boolean given = PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt("IABTCF_CmpSdkID", 0) == ConsentForm.CMP_SDK_ID;
                status = given && !debug.isForceTesting()
                        ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
                formAvailable = true;
            } else {
                // Any geography but EEA, including DISABLED, gives NOT_REQUIRED, and the user's
                // real location is never looked up.
                status = ConsentStatus.NOT_REQUIRED;
                formAvailable = false;
            }
            // The failure listener is never called here, while the Google UMP SDK calls it when an
            // update fails, for example with no network.
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    void markObtained() {
        status = ConsentStatus.OBTAINED;
    }
}
