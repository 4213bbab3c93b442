package com.velvovik.internal.consent;

import android.app.Dialog;
import android.content.Context;

import com.velvovik.sdk.android.R;

/**
 * The consent dialog. (First version: completed by the consent job.)
 */
final class ConsentDialogView extends Dialog {

    boolean cancelable = true;

    ConsentDialogView(Context context) {
        super(context);
        setContentView(R.layout.cas_consent_layout);
    }

    boolean isCancelable() {
        return cancelable;
    }
}
