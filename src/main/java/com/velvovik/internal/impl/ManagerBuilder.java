/*
 * Collects ad-manager settings through fluent setters and turns them into an AdsManager in build.
 * build returns a stub for unsupported applications or a missing ID. Otherwise it reuses the
 * MediationManager that AdsServices already holds under the same casId, or constructs a new one,
 * which reads this builder's getters to start its own initialization.
 */
package com.velvovik.internal.impl;

import android.app.Application;
import android.util.Log;

import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.ContextProvider;
import com.velvovik.sdk.AdsSdk;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.InitListener;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;

import java.util.HashMap;

import org.json.JSONException;

public final class ManagerBuilder implements AdsConfig.Builder {

    private InitListener listener;

    private boolean testMode;

    /**
     * The default 7 sets bits 1, 2 and 4, which MediationManager.setTypeEnabled handles as banner,
     * interstitial and rewarded, so all three start enabled.
     */
    private int adTypes = 7;

    /**
     * Empty by default so that build's length check catches a missing ID; it must not be null,
     * since build calls length on it.
     */
    private String casId = "";

    private String userId = "";

    private HashMap extras = new HashMap();

    private String appName;
    private String appVersion;

    private ConsentFlow flow;

    private ContextProvider contextService;

    @Override
    public AdsConfig.Builder setAdTypes(int adTypeFlags) {
        adTypes = adTypeFlags;
        return this;
    }

    @Override
    public AdsConfig.Builder setFlow(ConsentFlow flow) {
        this.flow = flow;
        return this;
    }

    @Override
    public AdsConfig.Builder setListener(InitListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public AdsConfig.Builder setCasId(String casId) {
        this.casId = casId;
        return this;
    }

    @Override
    public AdsConfig.Builder putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    @Override
    public AdsConfig.Builder setTestMode(boolean enabled) {
        testMode = enabled;
        return this;
    }

    @Override
    public AdsConfig.Builder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public AdsConfig.Builder setAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
        return this;
    }

    public final InitListener getListener() {
        return listener;
    }

    public final String getCasId() {
        return casId;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final int getAdTypes() {
        return adTypes;
    }

    public final String getUserId() {
        return userId;
    }

    public final HashMap getExtras() {
        return extras;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final ConsentFlow getFlow() {
        return flow;
    }

    public final ContextProvider getContextService() {
        return contextService;
    }

    @Override
    public AdsManager build(ContextProvider contextService) throws JSONException {
        Application application = contextService.getApplication();
        if (!AdsSdk.isSupportedApplication(application)) {
            AdsServices.setApplication(application);
            return new StubAdsManager(casId);
        }
        // Stored only on the supported path; the stub branch above leaves it unset.
        this.contextService = contextService;

        if (casId.length() == 0) {
            // In test mode an empty ID is replaced by a fixed one, so test builds proceed without
            // a registered ID.
            if (testMode) {
                casId = "demo";
            } else {
                String message = "The Nimbus ID cannot be empty. You can use .withCasId(BuildConfig.APPLICATION_ID) to set Nimbus ID for your application.";
                Log.e("NIMBUS", message);
                // Without a listener the error can only surface as an exception. With a listener,
                // the caller gets a stub manager plus an InitResult that carries the error.
                if (listener == null) {
                    throw new RuntimeException(message);
                }
                AdsManager stub = new StubAdsManager("Invalid");
                if (listener != null) {
                    listener.onInitialized(new InitResult("Not registered ID", stub, null, false));
                }
                return stub;
            }
        }

        // One manager per casId: a second build with the same ID returns the existing instance
        // instead of starting another initialization.
        MediationManager manager = AdsServices.findManager(casId);
        if (manager == null) {
            return new MediationManager(this);
        }
        if (AdsServices.isLogEnabled()) {
            Log.d("NIMBUS", "MediationManager with ID " + casId + " already initialized");
        }
        if (listener != null) {
            // A late listener is called right away if initialization has finished. Otherwise it is
            // queued on the manager's initListeners, for the main-thread task that
            // completeInitialization queues.
            if (manager.isInitialized()) {
                listener.onInitialized(manager.buildAdInfo());
            } else {
                manager.getInitListeners().add(listener);
            }
        }
        return manager;
    }
}
