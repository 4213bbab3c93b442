/*
 * Keeps two running counters, the number of impressions and the lifetime revenue in micros, in
 * memory under the object's lock. attach loads them from preferences and onAdClosed writes them
 * back, so attach must run before tracking starts. Each impression advances the counters, then
 * goes to the analytics listener as an event bundle and to the attribution tracker. Failures and
 * actions only become listener events. Listener and tracker exceptions are swallowed.
 */
package com.velvovik.internal.services;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velvovik.internal.content.AdInfo;
import com.velvovik.internal.impl.TenjinTracker;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.base.AdEventHub;

/**
 * Counts impressions and lifetime revenue, and reports impressions, failures and actions to the
 * analytics listener and to Tenjin.
 */
public final class ImpressionTracker {

    /**
     * Preference keys under which the counters persist between sessions.
     */
    private static final String DEPTH = "impression_depth";
    private static final String REVENUE = "lifetime_revenue";

    private final TenjinTracker tenjin = new TenjinTracker();
    private int impressionDepth;
    /**
     * Revenue in USD times 1,000,000, rounded to a long.
     */
    private long lifetimeRevenueMicros;

    public synchronized void attach(Context context) {
        // Replaces the in-memory counts with the saved ones, so impressions tracked before attach
        // are lost.
        impressionDepth = SettingsStorage.getPreferences(context).getInt(DEPTH, 0);
        lifetimeRevenueMicros = SettingsStorage.getPreferences(context).getLong(REVENUE, 0L);
        tenjin.setApiKey(AdsServices.getSetting("tenjinApiKey"));
    }

    public synchronized int getImpressionDepth() {
        return impressionDepth;
    }

    public synchronized long getLifetimeRevenueMicros() {
        return lifetimeRevenueMicros;
    }

    /** Multiplier applied to reported prices; the setting "revenueScale", 1 by default. */
    public double getRevenueScale() {
        String value = AdsServices.getSetting("revenueScale");
        try {
            // For example "1.5" gives 1.5. A missing or unparsable value such as "abc" gives 1.0.
            return value == null ? 1.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 1.0;
        }
    }

    public void trackImpression(AdInfo info, String format) {
        synchronized (this) {
            impressionDepth++;
            // For example a revenue of 0.0025 adds 2500 micros.
            lifetimeRevenueMicros += Math.round(info.getRevenue() * 1000000.0);
        }
        // The counters advance even when analytics is disabled; only the reporting is skipped.
        if (AdsServices.isAnalyticsDisabled()) return;
        Bundle content = new Bundle();
        content.putString("ad_type", format);
        content.putString("network", info.getNetwork());
        content.putString("unit", info.getIdentifier());
        content.putDouble("value", info.getRevenue());
        content.putString("currency", "USD");
        logEvent(AdEventHub.impressionEvent, content);
        // A tracker failure is logged when logging is on and never reaches the caller.
        try {
            tenjin.trackImpression(info.getNetwork(), format, info.getIdentifier(),
                    info.getCreativeIdentifier(), info.getPriceAccuracy(), info.getRevenue());
        } catch (Throwable e) {
            if (AdsServices.isLogEnabled()) Log.d("CAS.AI", "Tenjin impression skipped: " + e);
        }
    }

    public void trackShowFailed(String format, String cause) {
        Bundle content = new Bundle();
        content.putString("ad_type", format);
        content.putString("error", cause);
        logEvent(AdEventHub.failEvent, content);
    }

    public void trackAction(BaseMediationAgent agent, String action, String configId) {
        Bundle content = new Bundle();
        content.putString("action", action);
        content.putString("network", agent.getNetwork());
        content.putString("ad_type", agent.getAdType().name());
        content.putString("config", configId);
        logEvent(AdEventHub.psvEvent, content);
    }

    /** Passes the event to the analytics listener, unless analytics is disabled. */
    public void logEvent(String name, Bundle content) {
        AdEventHub.EventListener listener = AdEventHub.INSTANCE.getListener();
        // Events from trackShowFailed and trackAction also pass this check, so analytics being
        // disabled silences them too.
        if (listener == null || AdsServices.isAnalyticsDisabled()) return;
        try {
            listener.onEvent(name, content);
        } catch (Throwable e) {
            if (AdsServices.isLogEnabled()) Log.d("CAS.AI", "Analytics event skipped: " + e);
        }
    }

    /** A closed ad ends a session of impressions: the counters are saved. */
    public void onAdClosed() {
        Context context = AdsServices.getContextService().getContextOrNull();
        // Without a context nothing is saved. The counters stay in memory until the next close.
        if (context == null) return;
        synchronized (this) {
            // Both values are written under the lock so the saved pair always comes from the same
            // moment.
            SettingsStorage.getPreferences(context).edit()
                    .putInt(DEPTH, impressionDepth)
                    .putLong(REVENUE, lifetimeRevenueMicros)
                    .apply();
        }
    }
}
