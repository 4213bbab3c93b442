/*
 * Presents consent through Google's User Messaging Platform. load() requests a consent info
 * update, the success callback marks the platform loaded and calls show(), and show() either ends
 * with a status or loads and shows a consent form. All five UMP callbacks are implemented on this
 * instance, and each path ends in reportResult or replacePlatform. handleError maps FormError
 * codes and messages onto the manager's status codes and switches to the simple dialog for server
 * and publisher configuration errors. The form field keeps a loaded form that could not yet be
 * shown for lack of an activity.
 */
package com.velvovik.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.services.AdsServices;
import com.cleversolutions.ads.config.AdsConfig;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Objects;
import java.util.Set;

public final class UmpConsentPlatform extends ConsentPlatform
        implements ConsentForm.OnConsentFormDismissedListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    private final ConsentInformation consentInformation;
    private ConsentForm form;

    private boolean requesting;

    public UmpConsentPlatform(Context context) {
        super();
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Code 10 covers unmatched errors. Network and timeout errors give 11, which the manager
     * retries, and a destroyed activity gives 12. An "Invalid response from server" or publisher
     * misconfiguration message goes to replacePlatform instead of being reported.
     */
    private void handleError(FormError error) {
        Log.println(Log.ERROR, "CAS.AI", "Consent Flow: " + error.getMessage());

        int code = 10;
        switch (error.getErrorCode()) {
            case FormError.ErrorCode.INTERNAL_ERROR:
                if (error.getMessage().startsWith("Invalid response from server")) {
                    AdsServices.getConsentFlowManager().replacePlatform(this);
                    return;
                }
                break;
            case FormError.ErrorCode.INTERNET_ERROR:
            case FormError.ErrorCode.TIME_OUT:
                code = 11;
                break;
            case FormError.ErrorCode.INVALID_OPERATION:
                if (Objects.equals(error.getMessage(), "Activity is destroyed.")) {
                    code = 12;
                } else if (error.getMessage().startsWith("Publisher misconfiguration: ")) {
                    AdsServices.getConsentFlowManager().replacePlatform(this);
                    return;
                }
                break;
        }

        reportResult(code);
    }

    @Override
    protected void load() {
        // requesting stays true until either info update callback arrives, so repeated run() calls
        // during a request start no second one.
        if (requesting) return;
        Activity activity = requireActivity();
        if (activity == null) return;

        ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(AdsServices.getPrivacy().getTaggedAudience() == 1);

        Set<String> testDeviceIds = AdsConfig.settings.getTestDeviceIds();

        // Debug settings are attached only in test mode or when test device ids exist; geography
        // and force testing come from the flow through setFlow.
        if (isTestMode() || !testDeviceIds.isEmpty()) {
            ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(activity)
                    .setDebugGeography(getGeography())
                    .setForceTesting(isTestMode());

            for (String testDeviceId : testDeviceIds)
                debugBuilder.addTestDeviceHashedId(testDeviceId);

            paramsBuilder.setConsentDebugSettings(debugBuilder.build());
        }

        requesting = true;
        consentInformation.requestConsentInfoUpdate(
                activity, paramsBuilder.build(), this, this);
    }

    @Override
    protected void show() {
        // Checks run in order: not required gives 4, no form available gives 5, and obtained
        // consent gives 3 unless the dismissed flag asks for the form to be shown again.
        int consentStatus = consentInformation.getConsentStatus();
        if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            reportResult(4);
            return;
        }
        if (!consentInformation.isConsentFormAvailable()) {
            reportResult(5);
            return;
        }
        if (!isDismissed() && consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            reportResult(3);
            return;
        }

        // A form kept by onConsentFormLoadSuccess is shown now; the field is cleared first, so a
        // later show() loads a new form.
        ConsentForm loadedForm = this.form;
        if (loadedForm != null) {
            Activity activity = requireActivity();
            if (activity == null) return;
            this.form = null;
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form");
            loadedForm.show(activity, this);
            return;
        }
        // Loads with the service context; the load callbacks need an activity only to show the
        // form.
        UserMessagingPlatform.loadConsentForm(AdsServices.getContextService().getContext(), this, this);
    }

    @Override
    public void onConsentFormDismissed(FormError error) {
        // Obtained consent wins over any dismiss error, which is only logged; resetting dismissed
        // makes a later show() on this platform report 3 instead of showing the form again.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            if (error != null)
                Log.println(Log.ERROR, "CAS.AI", "Consent Flow: Dismissed with error: " + error.getMessage());
            resetDismissed();
            reportResult(3);
        } else if (error == null) {
            reportResult(4);
        } else {
            handleError(error);
        }
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
        handleError(error);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // Stored before requireActivity so that, when no activity is usable and 12 is reported, a
        // later run() can show this form through show().
        this.form = consentForm;
        Activity activity = requireActivity();
        if (activity != null) {
            this.form = null;
            if (AdsServices.isLogEnabled())
                Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Show Google UMP form");
            consentForm.show(activity, this);
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // Clearing requesting before handling the error lets a retried run() send a new request.
        requesting = false;
        handleError(error);
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        requesting = false;
        onFormLoaded();
    }
}
