/*
 * reset runs in each test's @After and clears state shared by all tests, so it must follow the
 * test's manager work.
 */
package com.velvovik.testing;

import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.AdsServices;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Puts back the global state a test's managers leave in the JVM: builder extras (global settings
 * such as "testMediationData" and "integrationMode") and the privacy choices. It first lets the
 * library's background thread finish what the test left queued, which may wait for the main
 * looper (a destroyed banner's view is removed there).
 */
public final class Globals {

    private Globals() {
    }

    public static void reset() throws Exception {
        Loop.drainBackground();
        // Reads the private static settings map of AdsServices by reflection; renaming that field
        // makes reset throw NoSuchFieldException.
        Field extras = AdsServices.class.getDeclaredField("settings");
        extras.setAccessible(true);
        ((Map<?, ?>) extras.get(null)).clear();
        AdsConfig.settings.setGdprConsent(0);
        AdsConfig.settings.setCcpaOptOut(0);
    }
}
