package com.velvovik.internal.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.ConsentReader;
import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.content.AdInfo2;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.SettingsStorage;
import com.velvovik.mediation.AdController;
import com.velvovik.mediation.InitializationListener;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdEventListener;
import com.cleversolutions.ads.AdInfo;
import com.cleversolutions.ads.AdInfoListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.LoadListener;
import com.cleversolutions.ads.ManagerInterface;

import kotlin.text.StringsKt;

/**
 * App open ad served through the AdMob adapter. After the first successful setup, the adapter ad
 * is reused for every later load and show.
 */
public final class AppOpenAd2 extends AdsManager implements
        AdsSettingsInterface,
        InitializationListener,
        AdInfoListener {

    private LoadListener loadListener;
    private AdEventListener eventListener;

    private AdController adapterAd;
    private boolean muteOnShow;

    private final String managerId;
    private ManagerInterface adsManager;
    private Context context;

    public AppOpenAd2(ManagerInterface manager) {
        this(manager.getManagerId());
        adsManager = manager;
    }

    public AppOpenAd2(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public final void setAdListener(AdEventListener listener) {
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
        LoadListener it = loadListener;
        if (it == null) return;
        loadListener = null;
        AppExecutor.INSTANCE.runOnMain(() -> it.onLoadFailed(error));
    }

    @Override
    public final void loadAd(Context context, LoadListener listener) {
        this.context = context;
        AdController ready = adapterAd;
        // Once an adapter ad exists, the adapter is not initialized again. The listener goes
        // straight to the adapter, so the pending one is dropped.
        if (ready != null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(3, "CAS.AI", "AppOpenAd: Begin load adapter ad");
            }
            ready.initialize(context, false, listener);
            loadListener = null;
            return;
        }
        // Held until adapter initialization finishes on a background thread, then handed to the
        // adapter load or a failure.
        loadListener = listener;
        AppOpenAd2 it = this;
        AppExecutor.INSTANCE.postOnBackground(() -> startAdMobInitialization(context, it));
    }

    private static final void startAdMobInitialization(Context context, AppOpenAd2 it) {
        AdsServices.instance.initSdk(context);
        SettingsStorage.setFlags(AdsServices.getBaseContext(), 64);

        MediationAdapter wrapper = AdsServices.getMediation().getAdapter("AdMob");
        if (wrapper != null) {
            wrapper.initialize$com_velvovik_sdk_android(it);
            return;
        }
        Log.println(5, "CAS.AI", "AppOpenAd: Google Ads adapter not integrated");
        // Error 6 is reported when no AdMob adapter is integrated.
        it.notifyLoadError(new AdError(6));
    }

    @Override
    public final void onMediationInitialized(MediationAdapter wrapper) {
        Context context = this.context;
        if (context == null) {
            context = AdsServices.getContextService().getAppContext();
        }
        // Cleared so this object does not keep the caller's context once initialization is done.
        this.context = null;

        ManagerInterface manager = adsManager;
        MediationManager mediationManager = manager instanceof MediationManager
                ? (MediationManager) manager : null;
        if (mediationManager == null) {
            mediationManager = AdsServices.getManager(managerId);
        }
        // The "demo" manager ID, or test mode with a known manager, uses the sample test ad unit.
        boolean useTestUnit = "demo".equals(managerId)
                || (mediationManager != null
                && AdsServices.isTestMode());

        String adUnitId;
        if (useTestUnit) {
            adUnitId = "ca-app-pub-3940256099942544/9257395921";
        } else {
            // Without a manager, the unit ID comes from cached consent data, or from the defaults
            // when nothing is cached.
            if (mediationManager == null) {
                StubAdsManager manager1 = new StubAdsManager(managerId);
                String key = ErrorMapper.getKey(manager1);
                ConsentData readData = ConsentReader.readCached(context, key);
                if (readData == null) {
                    readData = ConsentReader.readDefault(context, key);
                }
                adUnitId = readData != null ? readData.appOpenUnitId : null;
            } else {
                adUnitId = mediationManager.getConfigVersion();
            }
        }

        // A usable unit ID must be non-empty and contain '/', as the test unit does.
        if (adUnitId == null
                || adUnitId.length() == 0
                || !StringsKt.contains(adUnitId, '/', false)) {
            String message = "Invalid AdUnit ID " + adUnitId;
            Log.println(5, "CAS.AI", "AppOpenAd: " + message);
            notifyLoadError(new AdError(6));
            return;
        }

        if (!wrapper.isInitialized()) {
            Log.println(5, "CAS.AI", "AppOpenAd: Adapter initialization failed");
            notifyLoadError(new AdError(0));
            return;
        }

        AdController ready = wrapper.initAppOpenAd(adUnitId, this);
        if (ready == null) {
            Log.println(5, "CAS.AI", "AppOpenAd: Adapter not supported required format");
            notifyLoadError(new AdError(0));
            return;
        }
        if (AdsServices.isLogEnabled()) {
            Log.println(3, "CAS.AI", "AppOpenAd: Adapter initialized");
        }
        adapterAd = ready;

        AppOpenAd2 it = this;
        Context loadContext = context;
        // The adapter load starts on the main thread.
        AppExecutor.INSTANCE.runOnMain(() -> startAdapterLoad(it, ready, loadContext));
    }

    private static final void startAdapterLoad(AppOpenAd2 it, AdController ready, Context context) {
        if (AdsServices.isLogEnabled()) {
            Log.println(3, "CAS.AI", "AppOpenAd: Begin load adapter ad");
        }
        ready.initialize(context, false, it.loadListener);
        it.loadListener = null;
    }

    @Override
    public final void showAd(Activity activity) {
        AdController ready = adapterAd;
        if (ready == null || !ready.isReady()) {
            // Show failures go through notifyLoadError, so they only reach a load listener that is
            // still pending.
            notifyLoadError(ErrorMapper.createError(1001));
            return;
        }
        ManagerInterface manager = adsManager;
        // Showing is refused with error 2002 while the linked manager reports an ad as loaded.
        if (manager != null && manager.isAdLoaded()) {
            notifyLoadError(ErrorMapper.createError(2002));
            return;
        }

        if (AdsServices.isLogEnabled()) {
            Log.println(3, "CAS.AI", "AppOpenAd: Begin show adapter ad");
        }
        ready.show(activity, this, muteOnShow);
    }

    @Override
    public final String getName() {
        return "AppOpenAd";
    }

    @Override
    public final void onAdReceived(AdInfo it) {
        AdInfo2 info = new AdInfo2(it);
        AdsServices.trackAdInfo(info, "AppOpen");

        // Only forwarded when the event listener also implements AdInfoListener.
        AdInfoListener listener = eventListener instanceof AdInfoListener
                ? (AdInfoListener) eventListener : null;
        if (listener != null) {
            listener.onAdReceived(info);
        }
    }

    @Override
    public final void onAdClicked(AdInfo info) {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdClicked(info);
        }
    }

    @Override
    public final void onAdShown() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public final void onError(String message) {
        Log.println(6, "CAS.AI", getName() + ": " + message);
        AdEventListener listener = eventListener;
        if (listener != null) {
            // The adapter's message is only logged. The listener gets the generic error 0.
            listener.onAdFailed(ErrorMapper.createError(0));
        }
    }

    @Override
    public final void onAdDismissed() {
        AdEventListener listener = eventListener;
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public final void onAdCompleted() {
        AdInfoListener.DefaultImpls.onAdCompleted(this);
    }
}
