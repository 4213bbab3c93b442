/*
 * Takes an ad manager from creation to ready. It starts with an empty configuration and no floors,
 * obtains test, cached or remote configuration in initialize, then rebuilds its interstitial,
 * rewarded and per-size banner loaders with the final data. applyRemoteConfig stores the chosen
 * config, and completeInitialization sets the initialized flag and queues a main-thread
 * ManagerTask when listeners are waiting. The adTypes bitmask (1 banner, 2 interstitial, 4
 * rewarded) gates loading and showing, while show, listener and lifecycle calls are handed to
 * ManagerTask on AppExecutor.
 */
package com.velvovik.internal.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velvovik.internal.ConsentData;
import com.velvovik.internal.ConfigCache;
import com.velvovik.internal.ConfigRequest;
import com.velvovik.internal.ErrorMapper;
import com.velvovik.internal.content.AdContentHelper;
import com.velvovik.internal.content.AdShowController;
import com.velvovik.internal.content.BannerAdContent;
import com.velvovik.internal.mediation.BannerLoader;
import com.velvovik.internal.mediation.MediationRequest;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.SettingsStorage;
import com.velvovik.mediation.MediationEvents;
import com.velvovik.sdk.base.AppExecutor;
import com.velvovik.sdk.base.Registry;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitListener;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.LastPageAd;
import com.cleversolutions.ads.config.AdsConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediationManager implements MediationEvents, AdsManager {

    private final String casId;

    private LastPageAd lastPageAd;
    private int adTypes;

    private ConsentData config;
    /**
     * Last error passed to applyRemoteConfig, null after a success. It feeds buildAdInfo and lets
     * a repeated identical error be ignored.
     */
    private String configError;
    /**
     * volatile so the write at the end of completeInitialization is seen by readers on other
     * threads, such as ManagerBuilder.build checking a reused manager.
     */
    private volatile boolean initialized;

    private MediationRequest interstitial;
    private MediationRequest rewarded;

    /**
     * One BannerLoader per AdFormat size, keyed by the container size; completeInitialization
     * replaces the whole map.
     */
    private HashMap bannerMediations = new HashMap();

    /**
     * Listeners waiting for initialization; ManagerBuilder.build appends late ones while
     * initialization is still running.
     */
    private final Registry initListeners = new Registry();
    private final Registry callbacks = new Registry();


    public MediationManager(ManagerBuilder builder) throws JSONException {
        casId = builder.getCasId();
        config = new ConsentData();
        adTypes = builder.getAdTypes();
        // Until initialization completes these requests use an empty configuration and no floors;
        // completeInitialization swaps them for copies built from the final config.
        interstitial = new MediationRequest(AdType.Interstitial, config, new float[0], null);
        rewarded = new MediationRequest(AdType.Rewarded, config, new float[0], null);
        InitListener listener = builder.getListener();
        if (listener != null) initListeners.add(listener);
        interstitial.setManager(this);
        rewarded.setManager(this);

        // Registering before the background task starts lets ManagerBuilder.build find this
        // instance for the same casId instead of creating a second one.
        AdsServices.addManager(this);

        AppExecutor.INSTANCE.postOnBackground(new ManagerTask(this,
                (byte) 1, builder, 4));
    }

    public static final void setTypeEnabled(final MediationManager manager, final AdType type,
                                            final boolean enabled) {
        // Enabling ORs the bit in, persists the whole mask and starts that type's loaders;
        // disabling only clears the bit and persists nothing. For example, adTypes 7 with rewarded
        // (4) disabled becomes 7 & ~4 = 3, and enabling banner (1) then leaves 3 unchanged.
        int typeId = type.getId();
        if (enabled) {
            manager.adTypes |= typeId;
            SettingsStorage.saveInt(AdsServices.getStorageKey(), manager.adTypes);
            switch (typeId) {
                case 1:
                    for (Object entry : manager.bannerMediations.entrySet()) {
                        ((BannerLoader) ((Map.Entry) entry).getValue()).start();
                    }
                    break;

                case 2:
                    manager.getInterstitial().start();
                    break;

                case 4:
                    manager.getRewarded().start();
                    break;
            }
        } else {
            manager.adTypes = manager.adTypes & ~typeId;
        }
    }

    @Override
    public String getManagerId() {
        return casId;
    }

    @Override
    public void showAd(Activity activity, AdCallback callback) {
        showInterstitial(0, activity, callback);
    }

    @Override
    public void setAdListener(AdLoadCallback callback) {
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this,
                (byte) 16, callback, 4));
    }

    @Override
    public void setAutoRequest(AdType type, boolean enabled) {
        if (AdsServices.isLogEnabled()) Log.v("NIMBUS", "Set enabled processing by user of type " + type + " to " + enabled);
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this,
                (byte) 7, type, enabled));
    }

    @Override
    public void setLastPageAd(LastPageAd lastPageAd) {
        // A last page ad without a destination URL is rejected and stored as null, which also
        // clears any previously set one.
        if (lastPageAd != null && lastPageAd.getDestinationUrl().length() == 0) {
            Log.e("NIMBUS", "Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content.");
            lastPageAd = null;
        }
        this.lastPageAd = lastPageAd;
    }

    @Override
    public boolean isAdEnabled(AdType type) {
        int id = type.getId();
        // Every bit of the type's id must be set, not just one.
        return (adTypes & id) == id;
    }

    @Override
    public final Registry getCallbacks() {
        return callbacks;
    }

    @Override
    public void showRewarded(Activity activity, AdCallback callback) {
        // When rewarded is disabled the show is refused synchronously through the callback rather
        // than queued.
        boolean enabled = (adTypes & 4) == 4;
        if (enabled) {
            AdShowController controller = new AdShowController(rewarded, callback);
            AppExecutor.INSTANCE.postOnBackground(new ManagerTask(this,
                    (byte) 4, controller, activity));
        } else if (callback != null) {
            callback.onAdFailedToShow(ErrorMapper.getErrorMessage(1002));
        }
    }

    @Override
    public boolean isFullscreenAdVisible() {
        return AdShowController.getCurrent() != null;
    }

    @Override
    public boolean isTestMode() {
        return AdsServices.isTestMode();
    }

    @Override
    public void onPause() {
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this, (byte) 2, null, 6));
    }

    @Override
    public void onResume() {
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this, (byte) 3, null, 6));
    }

    @Override
    public boolean isInterstitialReady() {
        boolean enabled = (adTypes & 2) == 2;
        // Requires the interstitial bit, no pending global show delay (below 1 ms) and
        // interstitial.canHandle accepting this manager.
        return enabled && AdContentHelper.getShowDelay() < 1
                && interstitial.canHandle(this);
    }

    @Override
    public boolean isRewardedReady() {
        boolean enabled = (adTypes & 4) == 4;
        if (!enabled) return false;
        if (rewarded.canHandle(this)) return true;
        // Falls back to interstitial content when rewarded cannot handle the show and the global
        // settings allow interstitials in place of rewarded ads.
        return AdsConfig.settings.isInterstitialAllowedForRewarded() && interstitial.canHandle(this);
    }

    @Override
    public void destroy() {
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this, (byte) 17, null, 6));
    }

    @Override
    public void release() {
        AppExecutor.INSTANCE.runOnBackground(new ManagerTask(this, (byte) 18, null, 6));
    }

    public final MediationRequest getInterstitial() {
        return interstitial;
    }

    public final MediationRequest getRewarded() {
        return rewarded;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final String getConfigId() {
        return config.configId;
    }

    public final String getConfigVersion() {
        return config.configVersion;
    }

    public final NetworkInfo[] getNetworks() {
        return config.networks;
    }

    public final String getAppOpenUnitId() {
        return config.appOpenUnitId;
    }

    public final Collection getBannerLoaders() {
        return bannerMediations.values();
    }

    public final Registry getInitListeners() {
        return initListeners;
    }

    public final LastPageAd getLastPageAd() {
        return lastPageAd;
    }

    /**
     * configError is null after a successful apply, so listeners see a null error on success; the
     * consent flag comes from the global privacy state.
     */
    public final InitResult buildAdInfo() {
        String error = configError;
        String source = config.sourceName;
        boolean willShowConsentFlow = AdsServices.getPrivacy().isConsentRequired();
        return new InitResult(error, this, source, willShowConsentFlow);
    }

    public final void initialize(ManagerBuilder builder) {
        try {
            AdsServices.registerManager(builder, this);
            Context context = AdsServices.getContextService().getAppContext().getApplicationContext();

            // The cache key is derived from this manager. If nothing is cached, ConfigCache.create
            // is asked for an entry, and the later null checks allow consent to stay null.
            String key = ErrorMapper.createKey(this);
            ConsentData consent = ConfigCache.load(context, key);
            if (consent == null) {
                consent = ConfigCache.create(context, key);
            }

            // Test mode builds the config from the testMediationData setting, or an empty one when
            // that setting is missing or empty, then merges any cached data into it rather than
            // replacing it.
            if (AdsServices.isTestMode()) {
                if (AdsServices.isLogEnabled()) Log.println(Log.DEBUG, "NIMBUS", "Initialization [DEMO] Ad configuration applied for Test only");
                String jsonRaw = AdsServices.getSetting("testMediationData");
                if (jsonRaw == null || jsonRaw.length() <= 0) {
                    jsonRaw = null;
                }
                if (jsonRaw != null) {
                    config = new ConsentData(new JSONObject(jsonRaw));
                } else {
                    config = new ConsentData();
                }
                if (config.appId == null) {
                    // Test application id
                    config.appId = "ca-app-pub-0000000000000000~0000000000";
                }
                if (consent != null) {
                    config.merge(consent);
                }
                // A default last page ad is installed only if the app has not set one.
                if (lastPageAd == null) {
                    setLastPageAd(new LastPageAd("Nimbus Test Ad",
                            "Nice job! You're displaying test ad from Nimbus.",
                            "https://nimbus.example",
                            "https://static.nimbus.example/background.jpg",
                            "https://static.nimbus.example/icon.png?size=256"));
                }
                // An ID without a dot, such as the fixed test ID that ManagerBuilder substitutes,
                // completes at once with no network request. An ID that contains a dot still goes
                // on to the remote request below, and applyRemoteConfig merges that result into
                // the test config.
                if (!StringsKt.contains(casId, '.', false)) {
                    applyRemoteConfig(null, null);
                    return;
                }
            } else if (consent != null) {
                config = consent;
                // A cached config that has already completed once is applied directly. One that
                // never completed still goes to the network, but it stays the current config
                // meanwhile.
                if (consent.initialized) {
                    if (AdsServices.isLogEnabled()) Log.println(Log.DEBUG, "NIMBUS", "Initialization: remote configuration applied from cache");
                    applyRemoteConfig(consent, null);
                    return;
                }
            } else {
                config = new ConsentData();
            }
            try {
                ConfigRequest request = new ConfigRequest(context, this);
                String appName = builder.getAppName();
                // For example, name App and version 1.2 give App_1.2; no name sends null.
                String appInfo = appName != null ? appName + "_" + builder.getAppVersion() : null;
                request.send(context, casId, adTypes, appInfo);
                request.run();
            } catch (Throwable error) {
                Log.e("NIMBUS", "Initialization. Invalid request body: " + error.getClass().getName(), error);
                applyRemoteConfig(consent, "Verification failed");
            }
        } catch (Throwable undeclared) {
            // Anything else, including a JSONException from malformed test data, is rethrown
            // unchanged without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    public void showInterstitial(int selfDelay, Activity activity, AdCallback callback) {
        boolean enabled = (adTypes & 2) == 2;
        if (enabled) {
            int showDelay = AdContentHelper.getShowDelay();
            // A positive global show delay refuses the show through the callback and logs the wait
            // in whole seconds, so 2500 ms prints 2.
            if (showDelay > 0) {
                if (AdsServices.isLogEnabled()) {
                    Log.d("NIMBUS", "Interstitial ad will be available in " + (showDelay / 1000) + " seconds");
                }
                if (callback != null) callback.onAdFailedToShow(ErrorMapper.getErrorMessage(2001));
            } else {
                AdShowController controller = new AdShowController(interstitial, callback);
                controller.setShowDelay(selfDelay);
                AppExecutor.INSTANCE.postOnBackground(new ManagerTask(this,
                    (byte) 4, controller, activity));
            }
        } else if (callback != null) {
            callback.onAdFailedToShow(ErrorMapper.getErrorMessage(1002));
        }
    }

    public void loadBanner(BannerContainer container, BannerAdContent adContent) {
        // A later container of a size already seen joins that size's existing loader queue.
        BannerLoader mediation = (BannerLoader) bannerMediations.get(container.getSize());
        if (mediation != null) {
            mediation.enqueueContainer(container, adContent);
            return;
        }

        // Before initialization the loader gets no floors, and completeInitialization later
        // replaces it with a copy built on config.floors. After initialization this size's code is
        // persisted right away.
        mediation = new BannerLoader(AdType.Banner, config,
                initialized ? config.floors : new float[0], container.getSize());
        mediation.setManager(this);
        if (initialized) {
            SettingsStorage.saveBannerSizes(AdsServices.getStorageKey(), ErrorMapper.toCode(container.getSize()));
        }
        bannerMediations.put(container.getSize(), mediation);
        mediation.enqueueContainer(container, adContent);
    }

    public final void applyRemoteConfig(ConsentData updateData, String error) {
        // Only a repeat of the same non-null error is dropped. A null error is never deduplicated,
        // and the early return leaves configError as it was.
        if (error != null && error.equals(this.configError)) {
            // Repeating errors are not processed
            return;
        }
        this.configError = error;

        if (updateData != null) {
            if (AdsServices.isLogEnabled()) {
                Log.println(Log.DEBUG, "NIMBUS", "Initialization: apply new remote configuration");
            }
            // In test mode remote data is merged into the test config; otherwise it replaces the
            // current config.
            if (AdsServices.isTestMode()) {
                config.merge(updateData);
            } else {
                config = updateData;
            }
        } else {
            // A connection failure with no data does not complete initialization: initialized
            // stays false and only a main-thread task is queued, and only if listeners are
            // waiting. Any other error still stores the current config and completes.
            boolean connectionFailed = "Connection failed".equals(error);
            if (connectionFailed) {
                if (initListeners.getHead() == null) {
                    return;
                }
                AppExecutor.INSTANCE.callOnMain(0L, new ManagerTask(this, (byte) 15, null, 6));
                return;
            }
        }
        AdsServices.storeConfig(config);
        completeInitialization();
    }

    public final void completeInitialization() {
        // If deferUntilReady accepts the task, this call stops here and the remaining steps are
        // left to that task.
        if (AdsServices.deferUntilReady(new ManagerTask(this,
                (byte) 19, null, 6))) {
            return;
        }
        if (AdsServices.isTestMode()) {
            String versionName = AdsConfig.getSdkVersion();
            // adTypes is logged in binary, so 7 prints 111 and 3 prints 11.
            String adTypeNames = Integer.toString(adTypes, 2);
            String message = "Initialization [" + versionName + "] "
                    + ("complete in TEST AD MODE for enabled placements: " + adTypeNames
                        + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
                        + "\nMake sure you replace these test ad mode to FALSE before publishing your app."
                        + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            Log.println(Log.ERROR, "NIMBUS", message);
        } else {
            String versionName = AdsConfig.getSdkVersion();
            String adTypeNames = Integer.toString(adTypes, 2);
            String message = "Initialization [" + versionName + "] "
                    + ("complete with id: " + casId + " for enabled placements: " + adTypeNames + " in " + config.sourceName);
            Log.println(Log.DEBUG, "NIMBUS", message);
        }
        // The flag set here on the config is the one initialize checks on a cached config to skip
        // the network request.
        config.initialized = true;
        AdsServices.getStorage().saveConfig(config);
        this.initialized = true;

        // Each banner loader is replaced by a copy that carries the final config and floors. The
        // sizes seen are ORed into one bitmask, which is persisted only when it is non-zero.
        HashMap newMediations = new HashMap(bannerMediations.size());
        int supportedSizes = 0;

        for (Object entry : bannerMediations.entrySet()) {
            Object key = ((Map.Entry) entry).getKey();
            supportedSizes |= ErrorMapper.toCode((AdFormat) ((Map.Entry) entry).getKey());
            BannerLoader value = (BannerLoader) ((Map.Entry) entry).getValue();
            newMediations.put(key, value.createCopy(config, config.floors));
        }
        bannerMediations = newMediations;
        if (supportedSizes != 0) {
            SettingsStorage.saveBannerSizes(AdsServices.getStorageKey(), supportedSizes);
        }
        // The full-screen requests are likewise rebuilt, each with its own floor array from the
        // final config.
        interstitial = interstitial.copyWith(config, config.interstitialFloors);
        rewarded = rewarded.copyWith(config, config.rewardedFloors);
        for (NetworkInfo networkInfo : config.networks) networkInfo.prepare();
        if (initListeners.getHead() != null) {
            AppExecutor.INSTANCE.callOnMain(0L, new ManagerTask(this,
                    (byte) 15, null, 6));
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchecked. Callers
        // write throw sneakyThrow(x) so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
