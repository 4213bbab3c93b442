/*
 * Loads and shows one app open ad through the AdMob mediation adapter. The first loadAd keeps the
 * LoadListener and posts adapter setup to a background thread. The adapter reports back through
 * onMediationInitialized, which picks an ad unit ID, asks the adapter for an AdController and
 * starts that controller's load on the main thread with the kept listener. Later loads go straight
 * to the stored controller. showAd passes this object to the controller, and the ad events handled
 * below are turned into AdInfo values and forwarded to the app's AdCallback.
 */
package com.velvovik.internal.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.ConfigCache;
import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.content.AdInfo;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.SettingsStorage;
import com.velvovik.mediation.AdController;
import com.velvovik.mediation.InitializationListener;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AppOpenAd;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.LoadListener;

import kotlin.text.StringsKt;

/**
 * App open ad served through the AdMob adapter. After the first successful setup, the adapter ad
 * is reused for every later load and show.
 */
public final class AppOpenAdImpl extends AppOpenAd implements
        AdsSettingsInterface,
        InitializationListener,
        AdCallback {

    /**
     * Set only while adapter setup is pending. It is cleared when handed to the adapter, or after
     * its one failure report.
     */
    private LoadListener loadListener;
    /**
     * May be null. Every forward checks it first, so events are dropped while it is unset.
     */
    private AdCallback eventListener;

    /**
     * Stored once setup succeeds and never cleared in this class, so every later load and show
     * goes through it.
     */
    private AdController adapterAd;
    private boolean immersiveMode;

    private final String managerId;
    /**
     * Only the AdsManager constructor sets this. With the ID-only constructor, the manager is
     * looked up by ID during setup and the visible-ad check in showAd is skipped.
     */
    private AdsManager adsManager;
    /**
     * The caller's context, kept only from loadAd until onMediationInitialized.
     */
    private Context context;

    public AppOpenAdImpl(AdsManager manager) {
        this(manager.getManagerId());
        adsManager = manager;
    }

    public AppOpenAdImpl(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public final void setAdListener(AdCallback listener) {
        eventListener = listener;
    }

    @Override
    public final boolean isLoaded() {
        AdController ready = adapterAd;
        return (ready != null && ready.isReady());
    }

    /**
     * The listener is cleared before dispatch, so a load reports failure at most once. The
     * callback runs on the main thread.
     */
    private void notifyLoadError(final AdError error) {
        LoadListener listener = loadListener;
        if (listener == null) return;
        loadListener = null;
        AppExecutor.INSTANCE.runOnMain(() -> listener.onAdFailedToLoad(error));
    }

    /**
     * A show that cannot start is reported to the event listener on the main thread.
     */
    private void notifyShowError(int code) {
        AdCallback listener = eventListener;
        if (listener == null) return;
        // ErrorMapper turns the numeric code into text before the post.
        AppExecutor.INSTANCE.runOnMain(() -> listener.onAdFailedToShow(ErrorMapper.getErrorMessage(code)));
    }

    @Override
    public final void loadAd(Context context, LoadListener listener) {
        // A second call before setup ends replaces this context and the kept listener, and posts
        // setup again.
        this.context = context;
        AdController ready = adapterAd;
        // Once an adapter ad exists, the adapter is not initialized again. The listener goes
        // straight to the adapter, so the pending one is dropped.
        if (ready != null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Begin load adapter ad");
            }
            ready.initialize(context, false, listener);
            loadListener = null;
            return;
        }
        // Held until adapter initialization finishes on a background thread, then handed to the
        // adapter load or a failure.
        loadListener = listener;
        // The static helper gets this object explicitly because it is also the listener handed to
        // the adapter.
        AppExecutor.INSTANCE.postOnBackground(() -> startAdMobInitialization(context, this));
    }

    private static final void startAdMobInitialization(Context context, AppOpenAdImpl ad) {
        AdsServices.initSdk(context);
        SettingsStorage.setFlags(AdsServices.getContextService().getAppContext(), 64);

        MediationAdapter wrapper = AdsServices.getMediation().getAdapter("AdMob");
        if (wrapper != null) {
            // This object is the InitializationListener whose onMediationInitialized the adapter
            // calls.
            wrapper.initialize$com_velvovik_sdk_android(ad);
            return;
        }
        Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Google Ads adapter not integrated");
        // Error 6 is reported when no AdMob adapter is integrated.
        ad.notifyLoadError(new AdError(6));
    }

    @Override
    public final void onMediationInitialized(MediationAdapter wrapper) {
        // Falls back to the application context when no caller context is kept.
        Context context = this.context;
        if (context == null) {
            context = AdsServices.getContextService().getAppContext();
        }
        // Cleared so this object does not keep the caller's context once initialization is done.
        this.context = null;

        AdsManager manager = adsManager;
        // A linked manager that is not a MediationManager is treated like no manager and looked up
        // by managerId.
        MediationManager mediationManager = manager instanceof MediationManager
                ? (MediationManager) manager : null;
        if (mediationManager == null) {
            mediationManager = AdsServices.findManager(managerId);
        }
        // The "demo" manager ID, or test mode with a known manager, uses the sample test ad unit.
        boolean useTestUnit = "demo".equals(managerId)
                || (mediationManager != null
                && AdsServices.isTestMode());

        String adUnitId;
        // Example: managerId "demo" uses the test unit even when no manager is found, while test
        // mode without a manager does not.
        if (useTestUnit) {
            adUnitId = "ca-app-pub-3940256099942544/9257395921";
        } else {
            // Without a manager, the unit ID comes from cached consent data, or from the defaults
            // when nothing is cached.
            if (mediationManager == null) {
                StubAdsManager stubManager = new StubAdsManager(managerId);
                String key = ErrorMapper.createKey(stubManager);
                ConsentData readData = ConfigCache.load(context, key);
                if (readData == null) {
                    readData = ConfigCache.create(context, key);
                }
                // A null result from both cache calls leaves the unit ID null, which fails the
                // check below.
                adUnitId = readData != null ? readData.appOpenUnitId : null;
            } else {
                adUnitId = mediationManager.getAppOpenUnitId();
            }
        }

        // A usable unit ID must be non-empty and contain '/', as the test unit does.
        if (adUnitId == null
                || adUnitId.length() == 0
                || !StringsKt.contains(adUnitId, '/', false)) {
            // Example: "abc" or an empty string fails with error 6, and any value containing '/'
            // passes. The unit ID is checked before the adapter's state, so a bad ID reports 6
            // even when the adapter failed too.
            String message = "Invalid AdUnit ID " + adUnitId;
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: " + message);
            notifyLoadError(new AdError(6));
            return;
        }

        if (!wrapper.isInitialized()) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter initialization failed");
            // Adapter setup that did not succeed reports error 0 to the kept listener.
            notifyLoadError(new AdError(0));
            return;
        }

        AdController ready = wrapper.initAppOpenAd(adUnitId, this);
        if (ready == null) {
            Log.println(Log.WARN, "CAS.AI", "AppOpenAd: Adapter not supported required format");
            notifyLoadError(new AdError(0));
            return;
        }
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Adapter initialized");
        }
        // Stored before the load is posted, so isLoaded and showAd see the controller from now on,
        // and a loadAd arriving now goes straight to it.
        adapterAd = ready;

        // Captured in a local because the field was cleared above.
        Context loadContext = context;
        // The adapter load starts on the main thread.
        AppExecutor.INSTANCE.runOnMain(() -> startAdapterLoad(this, ready, loadContext));
    }

    private static final void startAdapterLoad(AppOpenAdImpl ad, AdController ready, Context context) {
        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Begin load adapter ad");
        }
        // The listener is read when this runs on the main thread, so a listener that a loadAd set
        // in between is the one served. The field is then cleared. A null listener is passed on as
        // is.
        ready.initialize(context, false, ad.loadListener);
        ad.loadListener = null;
    }

    @Override
    public final void showAd(Activity activity) {
        AdController ready = adapterAd;
        // Example: before the first setup, or while the controller is not ready, error 1001 goes
        // to eventListener and no load is started.
        if (ready == null || !ready.isReady()) {
            // Show failures go to the event listener.
            notifyShowError(1001);
            return;
        }
        // adsManager is null for an ad built from a manager ID, so this check then never refuses.
        AdsManager manager = adsManager;
        // Showing is refused with error 2002 while the linked manager reports an ad as loaded.
        if (manager != null && manager.isFullscreenAdVisible()) {
            notifyShowError(2002);
            return;
        }

        if (AdsServices.isLogEnabled()) {
            Log.println(Log.DEBUG, "CAS.AI", "AppOpenAd: Begin show adapter ad");
        }
        // immersiveMode is read at each show, so setImmersiveMode affects only shows that start
        // afterwards.
        ready.show(activity, this, immersiveMode);
    }

    @Override
    public final void setImmersiveMode(boolean enabled) {
        immersiveMode = enabled;
    }

    @Override
    public final String getTypeName() {
        return "AppOpenAd";
    }

    @Override
    public final void onAdImpression(AdUnitInfo ad) {
        // One AdInfo serves both the impression report and the listener, so both see the same
        // revenue.
        AdInfo info = new AdInfo(ad);
        // The impression is reported even when no listener is set.
        AdsServices.reportImpression(info, "AppOpen");

        AdCallback listener = eventListener;
        if (listener != null) {
            listener.onAdImpression(info);
        }
    }

    @Override
    public final void onAdClicked() {
        AdCallback listener = eventListener;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public final void onAdShown(AdUnitInfo ad) {
        AdCallback listener = eventListener;
        if (listener != null) {
            // Each call wraps the ad in a new AdInfo, which reads the revenue scale at that
            // moment.
            listener.onAdShown(new AdInfo(ad));
        }
    }

    @Override
    public final void onAdFailedToShow(String message) {
        // The adapter's message is logged with the type name as prefix.
        Log.println(Log.ERROR, "CAS.AI", getTypeName() + ": " + message);
        AdCallback listener = eventListener;
        if (listener != null) {
            // The adapter's message is only logged. The listener gets the generic error 0.
            listener.onAdFailedToShow(ErrorMapper.getErrorMessage(0));
        }
    }

    @Override
    public final void onAdClosed() {
        AdCallback listener = eventListener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdCompleted() {
        // Unlike the other events, this one is not passed to eventListener by this method.
        AdCallback.DefaultImpls.onAdCompleted(this);
    }
}
