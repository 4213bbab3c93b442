/*
 * Holds the three privacy choices in volatile fields, read by adapters through PrivacySettings and
 * by the library's own getters. Each setter notifies mediation on every call, even when the value
 * is unchanged. attach reconciles gdpr and ccpa with preferences once a context exists. Values the
 * user never set fall back to consent strings and flags stored by a consent platform, which are
 * read only when a context is known.
 */
package com.velvovik.internal.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvovik.internal.consent.ConsentPreferences;
import com.velvovik.mediation.PrivacySettings;

/**
 * The user's privacy choices. Each value is 0 while unset, else 1 or 2: GDPR consent accepted or
 * denied, CCPA sale opted out or in, audience children or not. A change set here is passed to
 * every registered adapter.
 */
public final class PrivacyStorage implements PrivacySettings {

    private volatile int gdpr;
    private volatile int ccpa;
    private volatile int taggedAudience;

    public int getGdpr() {
        return gdpr;
    }

    public void setGdpr(int value) {
        gdpr = value;
        AdsServices.getMediation().onUserPrivacyChanged(this);
    }

    public int getCcpa() {
        return ccpa;
    }

    public void setCcpa(int value) {
        ccpa = value;
        AdsServices.getMediation().onUserPrivacyChanged(this);
    }

    public int getTaggedAudience() {
        return taggedAudience;
    }

    public void setTaggedAudience(int value) {
        taggedAudience = value;
        AdsServices.getMediation().onUserPrivacyChanged(this);
    }

    /**
     * Once a context is known: values set before are saved, the others are read back.
     */
    public void attach(Context context) {
        SharedPreferences preferences = SettingsStorage.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // An in-memory nonzero value wins and is saved; an unset one is loaded. Only gdpr and ccpa
        // are reconciled here.
        if (gdpr == 0) gdpr = preferences.getInt("privacy_gdpr", 0);
        else editor.putInt("privacy_gdpr", gdpr);
        if (ccpa == 0) ccpa = preferences.getInt("privacy_ccpa", 0);
        else editor.putInt("privacy_ccpa", ccpa);
        editor.apply();
    }

    /** Saves the value when a context is known; attach saves it otherwise. */
    public static void save(int value, String key) {
        Context context = AdsServices.getContextService().getContextOrNull();
        if (context != null) {
            SettingsStorage.getPreferences(context).edit().putInt(key, value).apply();
        }
    }

    private static Boolean flag(int value) {
        // 1 gives TRUE and 2 gives FALSE. 0 or any other value gives null.
        return value == 1 ? Boolean.TRUE : value == 2 ? Boolean.FALSE : null;
    }

    /** GDPR consent; null while unset. */
    @Override
    public Boolean getUserConsent(String network) {
        // The network argument is ignored, so every network gets the same answer.
        return flag(gdpr);
    }

    /** CCPA opt-out of sale; null while unset. */
    @Override
    public Boolean getOptOutOfSale(String network) {
        return flag(ccpa);
    }

    /** Child-directed audience; null while unset. */
    @Override
    public Boolean getChildDirected(String network) {
        return flag(taggedAudience);
    }

    /** The IAB US Privacy string. */
    @Override
    public String getUsPrivacyString(String network) {
        // An explicit CCPA choice overrides any stored string. While unset, the stored string is
        // used, or null without a context.
        if (ccpa == 1) return "1YYN";
        if (ccpa == 2) return "1YNN";
        return readPreferences(true);
    }

    /** The IAB TCF consent string. */
    @Override
    public String getTcfString(String network) {
        return readPreferences(false);
    }

    private static String readPreferences(boolean usPrivacy) {
        if (AdsServices.getContextService().getContextOrNull() == null) return null;
        return usPrivacy ? ConsentPreferences.getUsPrivacyString()
                : ConsentPreferences.getTcString();
    }

    @Override
    public boolean isGdprApplicable() {
        // Any explicit GDPR choice makes GDPR apply. Otherwise it applies only if the stored
        // gdprApplies flag is TRUE.
        if (gdpr != 0) return true;
        return AdsServices.getContextService().getContextOrNull() != null
                && Boolean.TRUE.equals(ConsentPreferences.getGdprApplies());
    }

    @Override
    public boolean isCcpaApplicable() {
        // Applies with an explicit choice or whenever a stored US privacy string exists.
        return ccpa != 0 || readPreferences(true) != null;
    }

    /** "gdpr", "ccpa" or null. */
    public String getPrivacyRegulation() {
        // GDPR takes precedence, so a user under both regulations is reported as "gdpr".
        if (isGdprApplicable()) return "gdpr";
        return isCcpaApplicable() ? "ccpa" : null;
    }

    /** 1 when device ids must not be sent: the audience is children. */
    public int getDeviceIdPolicy() {
        return taggedAudience == 1 ? 1 : 0;
    }

    /** GDPR applies and the user has not decided yet. */
    public boolean isConsentRequired() {
        return gdpr == 0 && AdsServices.getContextService().getContextOrNull() != null
                && Boolean.TRUE.equals(ConsentPreferences.getGdprApplies());
    }

    /**
     * Turns a consent platform's result into a flow status and stores the decision: 1 accepted
     * and 2 declined by the simple dialog, 3 obtained by a CMP, whose purpose consents tell which.
     */
    public int resolveConsentStatus(int status) {
        int decision = status;
        if (status == 3) decision = ConsentPreferences.getPurposeConsentState();
        // For example status 1 stores 1 and returns 3. Status 3 with purpose state 2 stores 2 and
        // returns 3. Status 3 with purpose state 0 returns 3 and stores nothing. Status 5 returns
        // 5.
        if (decision != 1 && decision != 2) return status;
        // Written to the field directly, so mediation is not notified of this change.
        gdpr = decision;
        save(decision, "privacy_gdpr");
        return 3;
    }
}
