// Stand-in for Google's User Messaging Platform (stubs/): a plain local replacement.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Entry point: hands out the app's consent information and loads the local consent form. */
public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.forContext(context);
    }

    /** Answers a form only when the last info update made one available. */
    public static void loadConsentForm(Context context,
            OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation info = ConsentInformation.forContext(context);
        post(() -> {
            if (info.isConsentFormAvailable()) {
                successListener.onConsentFormLoadSuccess(new ConsentForm(info));
            } else {
                failureListener.onConsentFormLoadFailure(
                        new FormError(FormError.ErrorCode.INTERNAL_ERROR, "No available form"));
            }
        });
    }

    /** Every callback of this stand-in runs on the main looper. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
