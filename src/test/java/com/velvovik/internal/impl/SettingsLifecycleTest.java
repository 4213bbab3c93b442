/*
 * Tests that the global AdsConfig.settings and per-instance AdsSettings reach AdMob request
 * extras, registered networks, analytics and the manager lifecycle. start holds the background
 * thread while building, so the AdLoadCallback is set before any load can finish, and then
 * releases it. Loads, show failures and closes are recorded as strings in events.
 * FirebaseAnalytics.LOGGED, TenjinSDK.IMPRESSIONS and AdRequest.getLastReceived are static records
 * read by the asserts, so they are cleared before use. tearDown unmutes and resets globals, since
 * the settings object is shared across tests.
 */
package com.velvovik.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.config.AdsConfig;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;
import com.velvovik.adapters.admob.AdMobExtensions;
import com.velvovik.adapters.admob.InterstitialAdapter;
import com.velvovik.internal.ConsentData;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.PrivacySettings;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;
import com.velvovik.testing.TestNetwork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsLifecycleTest {

    /**
     * One AdMob network labelled "main" with an interstitial unit in its nested, escaped settings
     * JSON; the "inter" array holds 2.5.
     */
    private static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"label\":\"main\","
            + "\"settings\":\"{\\\"inter_Id\\\":\\\"ca-app-pub-3940256099942544/1033173712\\\"}\"}],"
            + "\"inter\":[2.5]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        AdsConfig.settings.setMuted(false);
        Globals.reset();
    }

    private AdsManager start(String casId) throws Exception {
        return start(casId, "false");
    }

    private AdsManager start(String casId, String disableAnalytics) throws Exception {
        // Holding the background thread means no load can complete before the AdLoadCallback is
        // set; release then lets the load proceed.
        Runnable release = Loop.holdBackground();
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .setAdTypes(AdType.Interstitial.getId())
                .putExtra("testMediationData", CONFIG)
                .putExtra("tenjinApiKey", "test-key")
                .putExtra("disableAnalytics", disableAnalytics)
                .build(new ActivityTracker(activity));
        manager.setAdListener(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                events.add(casId + " loaded");
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
                events.add(casId + " failed " + error);
            }
        });
        release.run();
        return manager;
    }

    private void show(AdsManager manager) {
        manager.showAd(activity, new AdCallback() {
            @Override
            public void onAdFailedToShow(String message) {
                events.add("show failed: " + message);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
    }

    @Test
    public void settingsSetBeforeTheManagerReachAdMobAndTheShowIsReportedToAnalytics()
            throws Exception {
        FirebaseAnalytics.LOGGED.clear();
        TenjinSDK.IMPRESSIONS.clear();
        // These are set on the global settings before the manager exists, so the manager must pick
        // them up at start.
        AdsConfig.settings.setMuted(true);
        AdsConfig.settings.setGdprConsent(2);
        AdsManager manager = start("settings_flow");
        Loop.until(() -> events.contains("settings_flow loaded"));
        show(manager);
        Loop.until(() -> events.contains("closed"));

        // Extras of the last request AdMob received: GDPR 2 gives npa "1", and CCPA left unset
        // adds no rdp.
        Bundle extras = AdRequest.getLastReceived().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertFalse(extras.containsKey("rdp"));
        assertTrue(MobileAds.isAppMuted());
        // The message argument prints everything logged if the expected impression event is
        // missing.
        assertTrue(FirebaseAnalytics.LOGGED.toString(), FirebaseAnalytics.LOGGED.contains(
                "CAS_Impression {ad_type=Interstitial, currency=USD, network=DSPExchange,"
                        + " unit=ca-app-pub-3940256099942544/1033173712, value=0.002}"));
        assertEquals(1, TenjinSDK.IMPRESSIONS.size());
        // Exactly one Tenjin impression, and its JSON names the interstitial format.
        assertTrue(TenjinSDK.IMPRESSIONS.get(0).contains("\"format\":\"interstitial\""));
        manager.destroy();
    }

    @Test
    public void privacyValuesBecomeAdMobExtrasAndTheyAndTheDebugFlagReachTheAdapters() {
        List<Boolean> told = new CopyOnWriteArrayList<>();
        List<Boolean> debug = new CopyOnWriteArrayList<>();
        AdsServices.getMediation().register(new TestNetwork("PrivacyProbe") {
            @Override
            public void onUserPrivacyChanged(PrivacySettings privacy) {
                told.add(privacy.getUserConsent("PrivacyProbe"));
            }

            @Override
            public void onDebugModeChanged(boolean enabled) {
                debug.add(enabled);
            }
        });
        // Built with unit "a/b"; only the request extras derived from settings are checked here.
        InterstitialAdapter agent = new InterstitialAdapter("a/b");
        // Unset, GDPR accepted and CCPA opted in: no extras.
        assertNull(AdMobExtensions.createAdRequestBuilder(agent).build()
                .getNetworkExtrasBundle(AdMobAdapter.class));
        AdsConfig.settings.setGdprConsent(1);
        AdsConfig.settings.setCcpaOptOut(2);
        assertNull(AdMobExtensions.createAdRequestBuilder(agent).build()
                .getNetworkExtrasBundle(AdMobAdapter.class));
        // GDPR denied and CCPA opted out.
        AdsConfig.settings.setGdprConsent(2);
        AdsConfig.settings.setCcpaOptOut(1);
        // Both values now produce AdMob extras: npa as the string "1" and rdp as the int 1.
        Bundle extras = AdMobExtensions.createAdRequestBuilder(agent).build()
                .getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertEquals(1, extras.getInt("rdp"));
        // The registered network is told of each privacy change, and its latest consent is false
        // after GDPR 2.
        assertEquals(Boolean.FALSE, told.get(told.size() - 1));

        AdsConfig.settings.setDebugVerboseLogs(true);
        AdsConfig.settings.setDebugVerboseLogs(false);
        // Each change of the verbose-logs flag reaches the network once, in order.
        assertEquals(List.of(true, false), debug);
    }

    @Test
    public void remoteIntervalsLockTheLocalSettersAndTheLoadingModeIsKept() throws Exception {
        AdsServices.trackActivity(activity);
        AdsSettings settings = new AdsSettings();
        settings.setInterstitialInterval(10);
        settings.setLoadingMode(5);
        // Remote data with interInterval 20 locks that interval, so the later
        // setInterstitialInterval(5) is ignored. The banner interval, absent from the remote data,
        // still accepts 0.
        settings.applyRemoteSettings(new ConsentData(new JSONObject("{\"interInterval\":20}")));
        settings.setInterstitialInterval(5);
        settings.setBannerInterval(0);
        assertEquals(20, settings.getInterstitialInterval());
        assertEquals(0, settings.getBannerInterval());

        AdsSettings nextLaunch = new AdsSettings();
        // A fresh AdsSettings reads the loading mode 5 set on the earlier instance, so the mode
        // outlives that object even when the remote data is empty.
        nextLaunch.applyRemoteSettings(new ConsentData(new JSONObject("{}")));
        assertEquals(5, nextLaunch.getLoadingMode());
    }

    @Test
    public void aPausedAppFailsTheShowUntilResumedAndDisabledAnalyticsLogsNothing()
            throws Exception {
        // A manager built before installed the analytics listener.
        start("settings_pause_before").destroy();
        // Cleared after the earlier manager, so only this manager's events could appear.
        FirebaseAnalytics.LOGGED.clear();
        AdsManager manager = start("settings_pause", "true");
        Loop.until(() -> events.contains("settings_pause loaded"));
        // While paused, the show fails with "Application is not foreground". The wait checks the
        // last event because the load event comes before it.
        manager.onPause();
        show(manager);
        Loop.until(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("show"));
        assertEquals("show failed: Application is not foreground", events.get(events.size() - 1));

        // After onResume, the same manager shows the ad and closes it.
        manager.onResume();
        show(manager);
        Loop.until(() -> events.contains("closed"));
        // The builder extra "disableAnalytics": neither the failed show nor the impression is logged.
        assertEquals(List.of(), FirebaseAnalytics.LOGGED);
        manager.destroy();
    }

    @Test
    public void destroyUnregistersTheManagerWhileReleaseKeepsIt() throws Exception {
        AdsManager first = start("settings_destroy");
        Loop.until(() -> events.contains("settings_destroy loaded"));
        first.destroy();
        // Unregistering follows destroy asynchronously, hence the wait before building again.
        Loop.until(() -> AdsServices.findManager("settings_destroy") == null);

        events.clear();
        AdsManager second = start("settings_destroy");
        // The destroyed manager is not reused: the same casId now yields a new one.
        assertNotSame(first, second);
        Loop.until(() -> events.contains("settings_destroy loaded"));
        // Only the new manager's listener heard the load.
        assertEquals(1, events.size());

        // Release drops the loaded ads (no test last page ad to fall back on) but not the manager.
        second.setLastPageAd(null);
        second.release();
        // Release clears the loaded interstitial asynchronously.
        Loop.until(() -> !second.isInterstitialReady());
        // The released manager stays registered, so building the casId again returns it.
        assertSame(second, start("settings_destroy"));
        second.destroy();
    }
}
