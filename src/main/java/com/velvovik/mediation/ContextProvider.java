package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The context provider for Adapter.
 */
public interface ContextProvider {
    /**
     * Provide current context.
     */
    Context getContext();

    /**
     * Provide Application instance.
     */
    Application getApplication();

    /**
     * Provide application context.
     */
    Context getAppContext();

    /**
     * Provide current Activity.
     */
    Activity getActivity();

    /**
     * Provide top Activity.
     */
    Activity getTopActivity();

    /**
     * Provide current context, or null when none is known.
     */
    Context getContextOrNull();

    /**
     * Provide current Activity, or null when none is resumed.
     */
    Activity getActivityOrNull();
}
