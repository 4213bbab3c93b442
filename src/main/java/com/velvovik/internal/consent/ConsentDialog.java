/*
 * Either resolves consent without any UI or shows a consent dialog and reports the user's choice.
 * show() first dismisses any current dialog, then works out a result code from the stored consent
 * preferences, the dismissed flag, test mode and geography. A non-zero code is reported at once.
 * Zero means a dialog is built by ConsentPlatformFactory, filled by bindDialog with the app name,
 * policy text, buttons and agreement rows, and shown. An accept or decline click reports 1 or 2.
 * The dialog field holds the one dialog on screen, and dismissDialog clears it.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.internal.ErrorLogger;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.sdk.android.R;

public final class ConsentDialog extends ConsentPlatform implements View.OnClickListener {

    /**
     * The dialog now on screen, or null. It is set only after show() succeeds and is cleared by
     * dismissDialog.
     */
    private Dialog dialog;

    /**
     * Builds one agreement row with the icon at the start edge. The icon gap is 5dp in pixels,
     * rounded to nearest: density 2.0 gives (int) 10.5 = 10 px.
     */
    private static TextView createRow(
        Activity ctx,
        String text,
        int icon
    ) {
        TextView row;
        row = new TextView(ctx);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        float density = ctx.getResources().getDisplayMetrics().density;
        row.setCompoundDrawablePadding((int) (5f * density + 0.5f));
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        return row;
    }

    /**
     * The body text, decline view and rows layout are optional, but the accept button is not
     * null-checked. A layout without it throws here, and show() catches that and reports 10.
     */
    private void bindDialog(Dialog dialog, Activity ctx) {
        String appName;
        PackageManager packageManager;

        TextView bodyText = dialog.findViewById(R.id.cas_consent_body);
        if (bodyText != null) {
            packageManager = ctx.getPackageManager();
            appName = String.valueOf(packageManager.getApplicationLabel(ctx.getApplicationInfo()));

            // The policy URL is put into an HTML anchor, so the body text carries a clickable
            // link.
            String privacyUrl = getPrivacyPolicyUrl();
            // A missing or empty URL falls back to the default policy link.
            if (privacyUrl == null || privacyUrl.length() == 0) {
                privacyUrl = "https://adkit.example/privacy-policy/";
            }

            String message = appName + " personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. Refer to our <a href=\"" + privacyUrl + "\">Privacy Policy</a> for details.";

            // The overload that takes flags exists only from API 24, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyText.setText(Html.fromHtml(message, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
            } else {
                bodyText.setText(Html.fromHtml(message));
            }

            // Without a LinkMovementMethod the anchor would be drawn but could not be tapped.
            bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        Button accept = dialog.findViewById(R.id.cas_consent_accept);
        accept.setOnClickListener(this);
        // A null tint list removes any tint over the button's background drawable.
        accept.setBackgroundTintList(null);

        TextView decline = dialog.findViewById(R.id.cas_consent_decline);
        if (decline != null) {
            decline.setOnClickListener(this);

            // When the regulation value is "ccpa", the decline label becomes the do-not-sell
            // string.
            if ("ccpa".equals(AdsServices.getPrivacy().getPrivacyRegulation())) {
                decline.setText(decline.getResources().getText(R.string.cas_consent_do_not_sell));
            }
        }

        LinearLayout layout = dialog.findViewById(R.id.cas_consent_agrees);
        if (layout != null) {

            layout.addView(createRow(ctx, "You would like a personalized ad experience", R.drawable.cas_megaphone));
            layout.addView(createRow(ctx, "You help to keep our content free for everyone", R.drawable.cas_heart));

            // The third row wording depends on the same "ccpa" check as the decline label.
            if ("ccpa".equals(AdsServices.getPrivacy().getPrivacyRegulation())) {
                layout.addView(createRow(ctx, "You authorize the sale or sharing of device information", R.drawable.cas_file));
            }
            else {
                layout.addView(createRow(ctx, "You authorize the store or access to device information", R.drawable.cas_file));
            }
        }
    }

    /**
     * IllegalArgumentException from dismiss is swallowed without logging, and any other Throwable
     * is logged as a warning. In every case the field is cleared, so a failed dismiss never leaves
     * a stale dialog behind.
     */
    private void dismissDialog() {
        try {
            Dialog current = dialog;
            if (current != null) {
                current.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Throwable e) {
            Log.println(Log.WARN, "AdKit", "Consent Flow: " + ("Dismiss dialog failed: " + e));
        }
        dialog = null;
    }

    @Override
    protected final void load() {
        onFormLoaded();
    }

    @Override
    protected final void show() {
        // Dismisses any earlier dialog so that at most one is ever on screen.
        dismissDialog();

        int result = 0;

        // A US privacy state of 1 short-circuits to 5. If isDismissed() is true, result stays 0,
        // and the dialog is shown without checking the stored consents.
        if (ConsentPreferences.getUsPrivacyState() == 1) {
            result = 5;
        } else if (!isDismissed()) {
            if (ConsentPreferences.hasPurposeConsents()) {
                result = 3;
            } else {
                // The CMP path runs only outside test mode with a non-zero CMP SDK id. It shows
                // the form if a TC string exists or gdprApplies is TRUE. In test mode, or with CMP
                // id 0, geography 1 decides instead: with test mode off, CMP id 0 and geography 1,
                // showForm is true.
                boolean showForm = !isTestMode();
                if (showForm) {
                    showForm = ConsentPreferences.getCmpSdkId() != 0;
                }
                if (showForm) {
                    showForm = ConsentPreferences.getTcString() != null;
                    if (!showForm) {
                        showForm = Boolean.TRUE.equals(ConsentPreferences.getGdprApplies());
                    }
                } else {
                    Log.println(Log.WARN, "AdKit", "Consent Flow: " + ("Debugging geography " + getGeography()));
                    showForm = getGeography() == 1;
                }
                if (!showForm) {
                    result = 4;
                } else {
                    // A purpose consent state of 0 falls through to showing the dialog; any other
                    // value is reported directly.
                    result = ConsentPreferences.getPurposeConsentState();
                }
            }
        }

        // Non-zero codes go to super.reportResult, so they bypass this class's own override.
        if (result != 0) {
            dismissDialog();
            super.reportResult(result);
            return;
        }
        try {

            // With no activity, nothing is shown and no result is reported.
            Activity activity = requireActivity();
            if (activity == null) {
                return;
            }

            Dialog newDialog = ConsentPlatformFactory.createDialog(activity);
            bindDialog(newDialog, activity);
            newDialog.show();
            // The field is assigned only after show() returns, so a throwing show leaves it null.
            // The catch then reports 10.
            dialog = newDialog;
        } catch (Throwable e) {
            ErrorLogger.logError(e, "Create GDPR dialog failed: ", "AdKit", e);
            dismissDialog();
            super.reportResult(10);
        }
    }

    @Override
    public final void onClick(View vTarget) {
        int result;

        Integer clickId = null;
        if (vTarget != null) {
            clickId = vTarget.getId();
        }

        if ( clickId == null || clickId != R.id.cas_consent_accept) {
            if (clickId == null || clickId != R.id.cas_consent_decline) {
                return;
            }
            else {
                result = 2;
            }
        }
        else
        {
            result = 1; // Accepted by user
        }

        // Disabling the tapped view blocks a second click before the dialog goes away.
        vTarget.setEnabled(false);
        dismissDialog();
        super.reportResult(result);
    }

    @Override
    protected final void reportResult(int result) {
        dismissDialog();
        super.reportResult(12);
    }
}
