/*
 * Holds the application and a weak reference to the last resumed activity. The reference is filled
 * by lifecycle callbacks once the shared services start this tracker, and dropped when that
 * activity is destroyed. Reads treat a finishing or destroyed activity as none, and fall back to
 * the application where any context will do. Setting or losing an activity is also passed to the
 * current consent platform.
 */
package com.velvovik.internal.services;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;

import com.velvovik.internal.consent.ConsentPlatform;
import com.velvovik.internal.content.AdContentHelper;
import com.velvovik.mediation.ContextProvider;

import java.lang.ref.WeakReference;

/**
 * The app's context for the library: the application, and the resumed activity tracked through
 * the activity lifecycle. Pass one to the manager builder.
 */
public final class ActivityTracker implements ContextProvider,
        Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Weak so the tracker never keeps a finished activity alive; null when no activity is known.
     */
    private WeakReference<Activity> current;

    public ActivityTracker(Context context) {
        // A null context leaves the application null, so start and stop do nothing and
        // getAppContext returns null.
        Context appContext = context != null ? context.getApplicationContext() : null;
        // The application context is preferred; the given context is used only when it is itself
        // the application.
        application = appContext instanceof Application ? (Application) appContext
                : context instanceof Application ? (Application) context : null;
        // An activity passed here is tracked at once, before any lifecycle callback.
        if (context instanceof Activity) current = new WeakReference<>((Activity) context);
    }

    /** Follows the activities once the library uses this tracker. */
    void start() {
        if (application != null) application.registerActivityLifecycleCallbacks(this);
    }

    /** Another tracker took over. */
    void stop() {
        if (application != null) application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public Context getContext() {
        Context context = getContextOrNull();
        // Null only when there is neither a live activity nor an application.
        if (context == null) throw new IllegalStateException("The library has no context yet");
        return context;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Context getAppContext() {
        return application;
    }

    /** The resumed activity; throws when there is none. */
    @Override
    public Activity getActivity() {
        Activity activity = getActivityOrNull();
        if (activity == null) throw new ActivityNotFoundException("No resumed Activity");
        return activity;
    }

    @Override
    public Activity getTopActivity() {
        return getActivityOrNull();
    }

    @Override
    public Context getContextOrNull() {
        Activity activity = getActivityOrNull();
        return activity != null ? activity : application;
    }

    @Override
    public Activity getActivityOrNull() {
        Activity activity = current != null ? current.get() : null;
        // A finishing or destroyed activity counts as none, although the reference is kept.
        return activity == null || activity.isFinishing() || activity.isDestroyed()
                ? null : activity;
    }

    public void setActivity(Activity activity) {
        // Null clears the tracked activity, and then no consent platform is told.
        current = activity != null ? new WeakReference<>(activity) : null;
        ConsentPlatform platform = AdsServices.getConsentFlowManager().getCurrentPlatform();
        if (activity != null && platform != null) platform.onActivityAvailable(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setActivity(activity);
        try {
            // Failures there are swallowed so that the lifecycle callback never throws into the
            // app.
            AdContentHelper.handleLauncherRestart(activity);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference; other activities being destroyed leave
        // it alone.
        if (current != null && current.get() == activity) current = null;
        ConsentPlatform platform = AdsServices.getConsentFlowManager().getCurrentPlatform();
        // The consent platform is told of every destroyed activity, tracked or not.
        if (platform != null) platform.onActivityLost(activity);
    }
}
