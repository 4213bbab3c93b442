/*
 * Reads the IAB consent values that consent platforms keep in the app's default SharedPreferences,
 * and names known CMP SDK ids. Every getter goes through getPreferences, which reuses the instance
 * held in a WeakReference and loads it again from the application context once the reference is
 * cleared. Missing keys give 0, null or false rather than throwing.
 */
package com.velvovik.internal.consent;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvovik.internal.services.AdsServices;

import java.lang.ref.WeakReference;

import kotlin.text.StringsKt;

public abstract class ConsentPreferences {

    private static WeakReference cachedPreferences;

    /**
     * Maps a CMP SDK id, as returned by getCmpSdkId, to a display name; any id not listed yields
     * "Unknown Id: " plus the number, for example "Unknown Id: 0" when no id is stored.
     */
    public static String getVendorName(int vendorId) {
        String name;
        switch (vendorId) {
            case 2:
                name = "SFBX";
                break;
            case 3:
                name = "Liveramp";
                break;
            case 5:
                name = "Usercentrics";
                break;
            case 6:
                name = "Sourcepoint Dialogue";
                break;
            case 7:
                name = "Didomi";
                break;
            case 10:
                name = "Quantcast Choices";
                break;
            case 21:
                name = "Traffective";
                break;
            case 28:
                name = "Onetrust / Cookiepro";
                break;
            case 31:
                name = "Consentmanager";
                break;
            case 35:
                name = "BurdaForward GmbH";
                break;
            case 76:
                name = "Sibbo";
                break;
            case 90:
                name = "Commanders Act";
                break;
            case 123:
                name = "Iubenda";
                break;
            case 171:
                name = "Viber Media";
                break;
            case 300:
                name = "Google UMP";
                break;
            case 303:
                name = "Impala";
                break;
            case 306:
                name = "mobile.de";
                break;
            case 309:
                name = "Kleinanzeigen";
                break;
            case 397:
                name = "Autoscout24";
                break;
            case 318:
                name = "Seven.One Entertainment";
                break;
            case 348:
                name = "Outfit7";
                break;
            default:
                name = "Unknown Id: " + vendorId;
                break;
        }
        return name;
    }

    public static boolean hasPurposeConsents() {
        return getPreferences().contains("IABTCF_PurposeConsents");
    }

    public static int getCmpSdkId() {
        return getPreferences().getInt("IABTCF_CmpSdkID", 0);
    }

    /**
     * A stored 1 gives true and 0 gives false; any other stored value or a missing key gives null,
     * meaning unknown.
     */
    public static Boolean getGdprApplies() {
        switch (getPreferences().getInt("IABTCF_gdprApplies", 5)) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return null;
        }
    }

    /**
     * Looks only at the first character of the purpose consent string, which under IAB TCF stands
     * for purpose 1: '1' gives 1, any other character gives 2, and a missing or empty string gives
     * 0.
     */
    public static int getPurposeConsentState() {
        Character value = null;
        String consents = getPreferences().getString("IABTCF_PurposeConsents", null);
        if (consents != null) {
            value = StringsKt.firstOrNull(consents);
        }
        return value == null ? 0 : value == '1' ? 1 : 2;
    }

    /**
     * Reads the character at index 2 of the US Privacy string, so "1YYN" gives 'Y' and returns 1;
     * 'N' gives 2, and a missing value, a string shorter than three characters or any other
     * character gives 0.
     */
    public static int getUsPrivacyState() {
        Character value = null;
        String usPrivacy = getPreferences().getString("IABUSPrivacy_String", null);
        if (usPrivacy != null) value = StringsKt.getOrNull(usPrivacy, 2);
        return value == null ? 0 : value == 'Y' ?
                1 : value == 'N' ?
                2 : 0;
    }

    public static String getUsPrivacyString() {
        return getPreferences().getString("IABUSPrivacy_String", null);
    }

    public static String getTcString() {
        return getPreferences().getString("IABTCF_TCString", null);
    }

    /**
     * The weak reference lets the cached instance be collected; after that, the next call loads it
     * again and caches the new one.
     */
    private static SharedPreferences getPreferences() {
        SharedPreferences preferences = cachedPreferences != null ?
                (SharedPreferences) cachedPreferences.get() : null;
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(
                    AdsServices.getContextService().getContext().getApplicationContext());
            cachedPreferences = new WeakReference(preferences);
        }
        return preferences;
    }
}
