/*
 * Cancels a ConsentDialogView on click only while it is showing and both its own cancelable field
 * and the dialog's cancelable setting allow it.
 */
package com.velvovik.internal.consent;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {

    final ConsentDialogView dialog;

    DialogCancelListener(ConsentDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.cancelable && dialog.isShowing() && dialog.isCancelable())
            dialog.cancel();
    }
}
