/*
 * Abstract app-open ad whose factories always return AppOpenAdImpl, built either from an existing
 * manager or from a casId. Load results go to the LoadListener passed to loadAd. Display events go
 * to the AdCallback set by setAdListener.
 */
package com.cleversolutions.ads;

import android.app.Activity;
import android.content.Context;

import com.velvovik.internal.impl.AppOpenAdImpl;

/**
 * An app-open ad, loaded and shown on demand.
 */
public abstract class AppOpenAd {

    public static AppOpenAd createAd(AdsManager manager) {
        return new AppOpenAdImpl(manager);
    }

    public static AppOpenAd createAd(String casId) {
        return new AppOpenAdImpl(casId);
    }

    public abstract void setAdListener(AdCallback listener);

    public abstract boolean isLoaded();

    public abstract void loadAd(Context context, LoadListener listener);

    public abstract void showAd(Activity activity);

    public abstract void setImmersiveMode(boolean enabled);
}
