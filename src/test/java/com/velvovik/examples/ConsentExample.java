/*
 * Drives the consent flow through four cases: mode 1 showing itself while a manager starts, a
 * later show answered with decline, a show while the form is still open, and mode 2 with forced
 * testing showing an AlertDialog. Every ConsentFlow shares one DismissListener that appends to
 * statuses, and next takes them oldest first. Each step must therefore consume exactly the
 * statuses it causes, or later readings shift. answer waits for the newest dialog, clicks a button
 * by id and prints the status, the stored GDPR consent and whether the dialog closed.
 */
package com.velvovik.examples;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What an app does to ask for consent: the simple dialog (mode 1) and Google UMP (mode 2, here
 * the local stand-in). The user's clicks are made with performClick.
 * Run with: mvn test -Dtest=ConsentExample
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentExample {

    /**
     * Shared by every flow's listener; next removes entries from the front.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Test
    public void consent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentFlow.DismissListener listener = statuses::add;

        // Mode 1 in the configuration: the flow shows itself while the manager starts.
        boolean[] ready = new boolean[1];
        AdsConfig.buildManager().setCasId("consentdemo").setTestMode(true)
                .putExtra("testMediationData", "{\"consentFlow\":1}")
                .setFlow(new ConsentFlow().setDismissListener(listener))
                .setListener(result -> ready[0] = true)
                .build(new ActivityTracker(activity));
        // The dialog is answered before waiting on ready, matching the printed claim that
        // initialization completes once the flow ends.
        answer(R.id.cas_consent_accept, "Accept");
        Loop.until(() -> ready[0]);
        System.out.println("Manager initialized once the flow ended: " + ready[0]);

        // The app shows the form again from its settings screen; the user declines.
        new ConsentFlow().setDismissListener(listener).show();
        answer(R.id.cas_consent_decline, "Decline");

        // A mistake: asking again while the form is still open.
        new ConsentFlow().setDismissListener(listener).show();
        waitForDialog();
        // This second show is made while the form is open; its status is read at once, before the
        // open form is answered.
        new ConsentFlow().setDismissListener(listener).show();
        System.out.println("show() while the form is open: status " + next());
        answer(R.id.cas_consent_accept, "Accept");

        // Mode 2: a manager whose configuration asks for Google UMP.
        boolean[] ready2 = new boolean[1];
        AdsConfig.buildManager().setCasId("consentump").setTestMode(true)
                .putExtra("testMediationData", "{\"consentFlow\":2}")
                .setListener(result -> ready2[0] = true)
                .build(new ActivityTracker(activity));
        Loop.until(() -> ready2[0]);
        new ConsentFlow().setForceTesting(true).setDismissListener(listener).show();
        // Mode 2 is looked up as an AlertDialog, unlike the mode 1 dialogs that waitForDialog
        // finds as any Dialog.
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("UMP form shown, buttons: "
                + form.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " / "
                + form.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The negative button is clicked directly, without going through answer.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        System.out.println("Clicked Do not consent: status " + next()
                + ", stored GDPR consent " + AdsConfig.settings.getGdprConsent());
    }

    private int next() {
        // Blocks until a status arrives, then removes the oldest, so statuses are read in the
        // order the flows reported them.
        Loop.until(() -> !statuses.isEmpty());
        return statuses.remove(0);
    }

    private static Dialog waitForDialog() {
        // Only a dialog that is currently showing counts, so an already dismissed one is not
        // returned.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void answer(int button, String name) {
        Dialog dialog = waitForDialog();
        System.out.println("Dialog shown: " + dialog.getClass().getSimpleName());
        // The button id must exist in the dialog's content, otherwise findViewById returns null
        // and the click throws.
        dialog.findViewById(button).performClick();
        System.out.println("Clicked " + name + ": status " + next()
                + ", stored GDPR consent " + AdsConfig.settings.getGdprConsent()
                + ", dialog still showing " + dialog.isShowing());
    }
}
