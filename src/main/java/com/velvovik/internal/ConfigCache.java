/*
 * Reads and writes ConsentData as JSON strings in the library's SharedPreferences, one entry per
 * key. The static load and create work from any Context, while saveConfig uses the application
 * context the constructor keeps, so a cache does not hold on to an activity. Read and write
 * failures are logged and never thrown.
 */
package com.velvovik.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvovik.internal.services.SettingsStorage;

import org.json.JSONObject;

/**
 * Keeps the last applied configuration of each manager, as JSON in the library's preferences.
 */
public final class ConfigCache {

    private final Context context;

    public ConfigCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The cached configuration of the key, or null when none is saved or it cannot be read. */
    public static ConsentData load(Context context, String key) {
        String raw = SettingsStorage.getPreferences(context).getString(key, null);
        if (raw == null) return null;
        try {
            ConsentData data = new ConsentData(new JSONObject(raw));
            // The lookup key replaces any key read from the JSON, so saving again writes to the
            // same entry.
            data.key = key;
            return data;
        } catch (Throwable e) {
            ErrorLogger.logError(e, "Read cached config failed: ", "CAS.AI", e);
            return null;
        }
    }

    /**
     * A new, not initialized configuration. It has no key, so it is never saved: only a
     * configuration from the server is.
     */
    public static ConsentData create(Context context, String key) {
        return new ConsentData();
    }

    public void saveConfig(ConsentData data) {
        if (data.key == null) return;
        try {
            SharedPreferences.Editor editor = SettingsStorage.getPreferences(context).edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putString(data.key, data.toJson().toString()).apply();
        } catch (Throwable e) {
            ErrorLogger.logError(e, "Save config failed: ", "CAS.AI", e);
        }
    }
}
