/*
 * Reports one ad impression to an analytics SDK found by reflection, sending a JSON payload built
 * from the network, format, unit, creative, precision and revenue values. The first call resolves
 * the SDK instance and its event method and caches both for later calls. A key set through
 * setApiKey before that first call chooses how the instance is obtained.
 */
package com.velvovik.internal.impl;

import android.content.Context;
import android.util.Log;

import com.velvovik.internal.services.AdsServices;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class TenjinTracker {

    public final void trackImpression(String network, String format, String unitId, String creativeId,
                                      int revenuePrecision, double revenue)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
            NoSuchMethodException, InvocationTargetException, JSONException {
        // While no instance is cached, every call retries the lookup, so an SDK that is not yet
        // ready is looked up again on the next impression.
        Object instance = sdkInstance;
        if (instance == null) {
            Class<?> clazz = Class.forName("com.tenjin.android.TenjinSDK");
            // With a key, the instance comes from the static factory taking the app context and
            // the key. Without one, an already-created instance is read from a private static
            // field.
            if (apiKey != null) {
                Method method = clazz.getMethod("getInstance", Context.class, String.class);
                instance = method.invoke(null, AdsServices.getContextService().getContext(), apiKey);
                Intrinsics.checkNotNull(instance);
                sdkInstance = instance;
            } else {
                Field field = clazz.getDeclaredField("tenjinSDK");
                field.setAccessible(true);
                instance = field.get(null);
                sdkInstance = instance;
                // Access is switched back off once the static field has been read.
                field.setAccessible(false);
            }
            if (instance == null) {
                Log.w("CAS.AI", "Tenjin SDK instance not available");
            } else {
                // Fails early when the SDK version lacks the expected event API
                clazz.getMethod("eventWithNameAndValue", String.class, String.class);
                // The event method is resolved only for a non-null instance, so a missing SDK
                // leaves it null and later calls return at the null checks below.
                eventMethod = clazz.getMethod("eventAdImpressionCAS", JSONObject.class);
            }
            // Reflection failures are not caught here and reach the caller as the declared checked
            // exceptions.
            instance = sdkInstance;
        }
        if (instance == null) return;

        Method eventMethod = this.eventMethod;
        if (eventMethod == null) return;

        String precisionName;
        // Codes outside 0 to 2 are reported as "none".
        switch (revenuePrecision) {
            case 0:
                precisionName = "floor";
                break;
            case 1:
                precisionName = "bid";
                break;
            case 2:
                precisionName = "undisclosed";
                break;
            default:
                precisionName = "none";
        }

        String formatLC = format.toLowerCase(Locale.ROOT);

        JSONObject impression = new JSONObject().put("ad_unit_id", unitId)
                .put("creative_id", creativeId)
                .put("network_name", network)
                .put("revenue", revenue * 1000)
                .put("revenue_precision", precisionName)
                .put("format", formatLC);

        eventMethod.invoke(instance, impression);

        if (AdsServices.isLogEnabled()) {
            Log.d("CAS.AI", "Analytics impression log to Tenjin");
        }
    }

    private Object sdkInstance;
    private Method eventMethod;
    private String apiKey;

    /**
     * This only takes effect before the first impression caches an instance.
     */
    public final void setApiKey(String value) {
        this.apiKey = value;
    }
}
