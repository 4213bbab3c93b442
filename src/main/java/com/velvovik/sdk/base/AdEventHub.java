/*
 * Holds one shared slot for an event listener, plus the names of three events. setListener
 * replaces whatever listener was there, and getListener returns null until one is set.
 */
package com.velvovik.sdk.base;

import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;

public final class AdEventHub {
    public static final AdEventHub INSTANCE = new AdEventHub();
    /**
     * These names are public and non-final, so any code can reassign them.
     */
    public static String failEvent = "CAS_Fail";
    public static String impressionEvent = "CAS_Impression";
    private static EventListener listener = null;
    public static String psvEvent = "PSV_AdEvent";

    public interface EventListener {
        void onEvent(String eventName, Bundle content) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    }

    private AdEventHub() {
    }

    public final EventListener getListener() {
        return listener;
    }

    public final void setListener(EventListener eventListener) {
        listener = eventListener;
    }
}
