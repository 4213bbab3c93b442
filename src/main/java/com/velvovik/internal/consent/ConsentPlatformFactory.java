/*
 * Static factory with no instances. create always returns a UmpConsentPlatform for the context,
 * and createDialog builds a new ConsentDialogView on every call, with nothing cached.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Creates the consent platforms: Google UMP, and the dialog of the simple consent form.
 */
final class ConsentPlatformFactory {

    private ConsentPlatformFactory() {
    }

    static ConsentPlatform create(Context context) {
        return new UmpConsentPlatform(context);
    }

    static Dialog createDialog(Activity activity) {
        return new ConsentDialogView(activity);
    }
}
