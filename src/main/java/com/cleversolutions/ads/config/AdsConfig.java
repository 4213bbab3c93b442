/*
 * Static entry point. One settings object and one TargetingOptions instance live for the whole
 * process and are shared by every manager. buildManager returns a fresh ManagerBuilder on each
 * call, and the caller chains Builder setters and ends with build, which needs a ContextProvider
 * and may throw JSONException.
 */
package com.cleversolutions.ads.config;

import com.velvovik.internal.impl.AdsSettings;
import com.velvovik.internal.impl.ManagerBuilder;
import com.velvovik.mediation.ContextProvider;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.ConsentFlow;
import com.cleversolutions.ads.InitListener;
import com.cleversolutions.ads.TargetingOptions;

import org.json.JSONException;

/**
 * Entry point of the library: settings, targeting and the manager builder.
 */
public final class AdsConfig {

    public static final String SDK_VERSION = "1.0.0";

    /** Seconds a whole ad request may take; each network gets a fifth of it. */
    public static final int TIMEOUT = 50;

    /**
     * The type is the internal impl class imported above, not the public AdsSettings interface
     * that shares its simple name.
     */
    public static final AdsSettings settings = new AdsSettings();

    public static final TargetingOptions targeting = new TargetingOptions();

    private AdsConfig() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static Builder buildManager() {
        return new ManagerBuilder();
    }

    public interface Builder {
        Builder setCasId(String casId);

        /**
         * A mask of AdType ids, for example 3 for banner and interstitial.
         */
        Builder setAdTypes(int adTypeFlags);

        Builder setListener(InitListener listener);

        Builder setTestMode(boolean enabled);

        Builder setUserId(String userId);

        Builder setAppInfo(String name, String version);

        Builder setFlow(ConsentFlow flow);

        Builder putExtra(String key, String value);

        AdsManager build(ContextProvider contextService) throws JSONException;
    }
}
