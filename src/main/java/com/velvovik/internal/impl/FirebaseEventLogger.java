/*
 * Forwards ad events to Firebase Analytics through reflection, so the class compiles without that
 * library. The first event looks up FirebaseAnalytics.getInstance(Context) with the app context
 * and caches the instance and its logEvent(String, Bundle) method. Each event then calls logEvent
 * with the name and bundle, and lookup failures are thrown to the caller.
 */
package com.velvovik.internal.impl;

import android.content.Context;
import android.os.Bundle;

import com.velvovik.internal.services.AdsServices;
import com.velvovik.sdk.base.AdEventHub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public final class FirebaseEventLogger implements AdEventHub.EventListener {

    private Object analyticsInstance;
    private Method logEventMethod;

    @Override
    public final void onEvent(
            String eventName,
            Bundle content
    ) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // The instance is stored only after getInstance succeeds and returns non-null, so a failed
        // lookup is retried on the next event.
        if (analyticsInstance == null) {
            Class<?> instanceClass = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Method getInstanceMethod = instanceClass.getMethod("getInstance", Context.class);
            Object instance = getInstanceMethod.invoke(null, AdsServices.getContextService().getAppContext());
            Objects.requireNonNull(instance);
            analyticsInstance = instance;
            logEventMethod = instanceClass.getMethod("logEvent", String.class, Bundle.class);
        }
        if (analyticsInstance != null && logEventMethod != null) {
            logEventMethod.invoke(analyticsInstance, eventName, content);
        }
    }
}
