package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.LoadListener;

/**
 * The base interface for any ad controller.
 * This interface is used to preload ads and display the cached ads.
 */
public interface AdController {
    /**
     * Initializes the controller; the outcome is reported through callback.
     */
    void initialize(Context context, boolean forLoad, LoadListener callback);

    boolean isReady();

    /**
     * Shows a cached ad; events go to callback, immersiveMode as set on the app-open ad.
     */
    void show(Activity activity, AdCallback callback, boolean immersiveMode);
}
