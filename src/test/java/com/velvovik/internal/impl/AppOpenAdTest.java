/*
 * Tests loading and showing app-open ads in a Robolectric application, with and without a running
 * manager. listen wraps each ad so its shown, impression, failed-show and closed callbacks are
 * appended to events in arrival order. load blocks on Loop.until until one load callback has run.
 * Tests that depend on a config first write a ConsentData through ConfigCache under the casId's
 * key, so that write must come before the manager or ad that reads it.
 */
package com.velvovik.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AppOpenAd;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.LoadListener;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.ConfigCache;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.testing.Loop;
import com.velvovik.testing.TestNetwork;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Holds callback strings in arrival order, such as "shown DSPExchange" or "closed". JUnit
     * makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds the manager for casId and returns only after its listener has delivered an
     * InitResult. The result's error is not checked, so a failed start shows up only through later
     * loads.
     */
    private static AdsManager start(String casId, boolean testMode) throws Exception {
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(testMode)
                .setListener(init::set)
                .build(new ActivityTracker(RuntimeEnvironment.getApplication()));
        Loop.until(() -> init.get() != null);
        return manager;
    }

    /**
     * Routes the ad's callbacks into events, one string each, and returns the same ad so it can
     * wrap createAd.
     */
    private AppOpenAd listen(AppOpenAd ad) {
        ad.setAdListener(new AdCallback() {
            @Override
            public void onAdShown(AdUnitInfo info) {
                events.add("shown " + info.getNetwork());
            }

            @Override
            public void onAdImpression(AdUnitInfo info) {
                events.add("impression " + info.getNetwork() + " " + info.getCpm());
            }

            @Override
            public void onAdFailedToShow(String message) {
                events.add("failed " + message);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        return ad;
    }

    /** Loads the ad and returns "loaded" or the load error's message. */
    private static String load(AppOpenAd ad) {
        // Stays null until one of the two load callbacks runs. The wait below ends only then, so
        // the returned string is always the one that callback set.
        AtomicReference<String> result = new AtomicReference<>();
        ad.loadAd(RuntimeEnvironment.getApplication(), new LoadListener() {
            @Override
            public void onAdLoaded() {
                result.set("loaded");
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                result.set(error.getMessage());
            }
        });
        Loop.until(() -> result.get() != null);
        return result.get();
    }

    private static void saveConfig(String casId, String json) throws Exception {
        ConsentData data = new ConsentData(new JSONObject(json));
        // The cache entry is found by "config_" + casId, so this must match the casId later given
        // to start or createAd.
        data.key = "config_" + casId;
        new ConfigCache(RuntimeEnvironment.getApplication()).saveConfig(data);
    }

    @Test
    public void loadsAndShowsThroughAdMobForTheTestManager() throws Exception {
        AdsManager manager = start("appOpenTest", true);
        AppOpenAd ad = listen(AppOpenAd.createAd(manager));

        assertEquals("loaded", load(ad));
        assertTrue(ad.isLoaded());
        // setup creates, starts and resumes the activity. The callbacks arrive later, so the test
        // waits for "closed".
        ad.showAd(Robolectric.buildActivity(Activity.class).setup().get());
        Loop.until(() -> events.contains("closed"));

        // The test unit id contains '/', so the impression names the AdMob exchange.
        assertEquals(List.of("shown DSPExchange", "impression DSPExchange 2.0", "closed"), events);
        manager.destroy();
    }

    @Test
    public void showsOnlyALoadedAdAndOncePerLoad() throws Exception {
        AdsManager manager = start("appOpenShows", true);
        AppOpenAd ad = listen(AppOpenAd.createAd(manager));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Showing before any load reports a failure through onAdFailedToShow.
        ad.showAd(activity);
        Loop.until(() -> !events.isEmpty());
        assertEquals(List.of("failed Ad are not ready"), events);

        events.clear();
        assertEquals("loaded", load(ad));
        ad.showAd(activity);
        Loop.until(() -> events.contains("closed"));
        // One show uses up the load: after closing, the ad is no longer loaded.
        assertFalse(ad.isLoaded());
        ad.showAd(activity);
        // The first show left three events (shown, impression, closed), so the second show's
        // failure is the fourth, at index 3.
        Loop.until(() -> events.size() == 4);
        assertEquals("failed Ad are not ready", events.get(3));
        manager.destroy();
    }

    @Test
    public void takesTheUnitIdFromTheConfigOutsideTestMode() throws Exception {
        // The manager's config names the unit: its version is no unit id.
        saveConfig("appOpenLive", "{\"initialized\":true,\"version\":\"7\","
                + "\"appOpenId\":\"ca-app-pub-1/2\"}");
        // Outside test mode the unit comes from the saved config, which must be written before the
        // manager starts.
        AdsManager manager = start("appOpenLive", false);
        assertEquals("loaded", load(AppOpenAd.createAd(manager)));
        manager.destroy();

        // Without a manager the cached config of the casId is read; an id without '/' is invalid.
        saveConfig("appOpenBadUnit", "{\"appOpenId\":\"1234\"}");
        assertEquals("Invalid configuration", load(AppOpenAd.createAd("appOpenBadUnit")));
        // No config was saved for this casId, and the load fails the same way as with an invalid
        // id.
        assertEquals("Invalid configuration", load(AppOpenAd.createAd("appOpenNoConfig")));
    }

    @Test
    public void failsTheLoadWhenTheAdMobSdkIsMissing() throws Exception {
        // Keeps the registered AdMob adapter so the finally block can restore it for later tests.
        MediationAdapter admob = AdsServices.getMediation().getAdapter("AdMob");
        AdsServices.getMediation().register(new TestNetwork("AdMob") {
            @Override
            public void initMain() {
                // Throwing this from initMain acts as an absent SDK class. The load then reports
                // "Internal error" rather than passing the error on to the test.
                throw new NoClassDefFoundError("com/google/android/gms/ads/MobileAds");
            }
        });
        try {
            AppOpenAd ad = AppOpenAd.createAd("demo");
            assertEquals("Internal error", load(ad));
            assertFalse(ad.isLoaded());
        } finally {
            AdsServices.getMediation().register(admob);
        }
    }
}
