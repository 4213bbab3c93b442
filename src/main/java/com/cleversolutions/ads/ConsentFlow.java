/*
 * Builder-style options for the consent form, with each setter returning this for chaining. show
 * and showIfRequired both pass the whole object to the consent flow manager from AdsServices and
 * differ only in the second argument, so every option must be set before either call. The enabled
 * flag is fixed at construction, and the no-argument constructor enables the flow.
 */
package com.cleversolutions.ads;

import android.app.Activity;

import com.velvovik.internal.services.AdsServices;

/**
 * The user consent flow. Status codes given to the dismiss listener: 3 obtained, 4 not required,
 * 5 unavailable, 10 internal error, 11 no internet, 12 no UI context, 13 another already shown.
 */
public final class ConsentFlow {

    public interface DismissListener {
        void onDismissed(int status);
    }

    private final boolean enabled;
    /**
     * Receives one of the status codes listed in the class comment. It stays null until
     * setDismissListener is called.
     */
    private DismissListener dismissListener;
    private Activity activity;
    private String privacyPolicyUrl;
    /**
     * Starts at 1, so a test run without setDebugGeography is treated as EEA.
     */
    private int debugGeography = 1;
    private boolean forceTesting;

    public ConsentFlow() {
        this(true);
    }

    public ConsentFlow(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public ConsentFlow setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public ConsentFlow setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public ConsentFlow setPrivacyPolicyUrl(String url) {
        privacyPolicyUrl = url;
        return this;
    }

    /** 1 EEA, 2 not EEA; used while testing. */
    public int getDebugGeography() {
        return debugGeography;
    }

    public ConsentFlow setDebugGeography(int geography) {
        debugGeography = geography;
        return this;
    }

    public boolean getForceTesting() {
        return forceTesting;
    }

    public ConsentFlow setForceTesting(boolean force) {
        forceTesting = force;
        return this;
    }

    /** Shows the form even when consent was given before. */
    public void show() {
        // The second argument, true here, forces the form. The third is false in both show
        // methods.
        AdsServices.getConsentFlowManager().presentFlow(this, true, false);
    }

    /** Shows the form only when consent is still required. */
    public void showIfRequired() {
        AdsServices.getConsentFlowManager().presentFlow(this, false, false);
    }
}
