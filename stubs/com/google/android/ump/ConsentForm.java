// Stand-in for Google's User Messaging Platform (stubs/): a plain local replacement.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

/** A plain two-button dialog; either answer obtains consent and writes the IAB TCF keys. */
public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    static final int CMP_SDK_ID = 300;

    private final ConsentInformation info;

    ConsentForm(ConsentInformation info) {
        this.info = info;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.post(() -> {
            if (activity.isDestroyed()) {
                dismissed(listener, new FormError(
                        FormError.ErrorCode.INVALID_OPERATION, "Activity is destroyed."));
                return;
            }
            // A plain native dialog takes the place of the form the Google UMP SDK renders; it
            // cannot be cancelled and offers only these two answers.
            new AlertDialog.Builder(activity)
                    .setTitle("Your privacy")
                    .setMessage("This app and its partners would like your consent to use your"
                            + " data for personalised ads.")
                    .setCancelable(false)
                    .setPositiveButton("Consent", (dialog, which) -> answer(true, listener))
                    .setNegativeButton("Do not consent", (dialog, which) -> answer(false, listener))
                    .show();
        });
    }

    private void answer(boolean consent, OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(info.context).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putInt("IABTCF_CmpSdkID", CMP_SDK_ID)
                .putString("IABTCF_PurposeConsents", consent ? "1111111111" : "0000000000")
                .putString("IABTCF_TCString", consent ? "LOCALSTUB.CONSENT" : "LOCALSTUB.REFUSED")
                .apply();
        info.markObtained();
        UserMessagingPlatform.post(() -> dismissed(listener, null));
    }

    private static void dismissed(OnConsentFormDismissedListener listener, FormError error) {
        if (listener != null) listener.onConsentFormDismissed(error);
    }
}
