/*
 * Gives every part of the library the same private preferences file and offers small write
 * helpers. Writes use apply(), so they reach disk asynchronously.
 */
package com.velvovik.internal.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences: cached configurations, the enabled ad types and banner sizes.
 */
public final class SettingsStorage {

    private static final String NAME = "com.velvovik.sdk";

    private SettingsStorage() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, int value) {
        // Needs the context service to supply an application context.
        Context context = AdsServices.getContextService().getAppContext();
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /** The mask of banner sizes in use (ErrorMapper.toCode bits). */
    public static void saveBannerSizes(String key, int sizes) {
        // Stored under the key with "_banners" appended; for example "x" becomes "x_banners".
        saveInt(key + "_banners", sizes);
    }

    /** Adds ad type bits to the saved mask. */
    public static void setFlags(Context context, int flags) {
        SharedPreferences preferences = getPreferences(context);
        String key = AdsServices.getStorageKey();
        // Bits are only ever added here. For example a saved 0b01 with flags 0b10 becomes 0b11.
        preferences.edit().putInt(key, preferences.getInt(key, 0) | flags).apply();
    }
}
