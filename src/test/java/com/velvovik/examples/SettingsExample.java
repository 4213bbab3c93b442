/*
 * Walks a test-mode manager through the settings and lifecycle calls an app makes, recording load
 * and show callbacks as strings in a shared list that the waits poll. Settings placed on
 * AdsConfig.settings before the build are checked by printing the interstitial's AdMob request
 * extras and the MobileAds mute flag, along with what Firebase and Tenjin logged. The interstitial
 * is then shown while paused and again after resume. Finally the manager is destroyed and rebuilt
 * under the same casId to show that a new instance comes back.
 */
package com.velvovik.examples;

import android.app.Activity;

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
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What an app does with the settings and the manager's lifecycle: mute and a GDPR refusal set
 * before the manager exists, an interstitial shown, then pause, resume and destroy.
 * Run with: mvn test -Dtest=SettingsExample
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsExample {

    /**
     * Copy-on-write so the test thread can scan it while callbacks append to it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void settingsPrivacyAnalyticsAndLifecycle() throws Exception {
        // Both settings are set before build, so the manager starts with them already in place.
        AdsConfig.settings.setMuted(true);
        AdsConfig.settings.setGdprConsent(2);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager manager = build(activity);
        // Waits for the load listener set in build to report the interstitial before any show is
        // attempted.
        Loop.until(() -> events.contains("loaded Interstitial"));

        manager.showAd(activity, callback("show"));
        Loop.until(() -> events.contains("show closed"));
        System.out.println("== Show an interstitial");
        System.out.println("  AdMob request extras: "
                + AdRequest.getLastReceived().getNetworkExtrasBundle(AdMobAdapter.class));
        System.out.println("  MobileAds.isAppMuted() = " + MobileAds.isAppMuted());
        for (String event : FirebaseAnalytics.LOGGED) System.out.println("  Firebase: " + event);
        for (String event : TenjinSDK.IMPRESSIONS) System.out.println("  Tenjin: " + event);

        System.out.println("== onPause, then show");
        manager.onPause();
        manager.showAd(activity, callback("  paused show"));
        // The paused show waits for any event under its name, a failure (printed by the callback)
        // or a close, since either ends that step.
        Loop.until(() -> events.stream().anyMatch(e -> e.startsWith("  paused show")));

        System.out.println("== onResume, then show");
        manager.onResume();
        manager.showAd(activity, callback("  resumed show"));
        Loop.until(() -> events.contains("  resumed show closed"));
        System.out.println("  resumed show closed");

        manager.destroy();
        // destroy runs on the library's thread; the app builds again later.
        Loop.until(() -> AdsServices.findManager("settings_example") == null);
        AdsManager again = build(activity);
        System.out.println("== destroy, build the same casId: new manager = " + (again != manager));
        again.destroy();
    }

    private AdsManager build(Activity activity) throws Exception {
        // The stand-ins load at once, so the listener is set while the library's thread waits.
        Runnable release = Loop.holdBackground();
        // Only interstitials are enabled, with the mediation data taken from
        // InterstitialExample.CONFIG.
        AdsManager manager = AdsConfig.buildManager()
                .setCasId("settings_example")
                .setTestMode(true)
                .setAdTypes(AdType.Interstitial.getId())
                .putExtra("testMediationData", InterstitialExample.CONFIG)
                .putExtra("tenjinApiKey", "example-key")
                .build(new ActivityTracker(activity));
        manager.setAdListener(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                events.add("loaded " + type);
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
                events.add("failed " + type + ": " + error);
            }
        });
        // Releasing only after setAdListener means the first onAdLoaded cannot fire before a
        // listener is there to record it.
        release.run();
        return manager;
    }

    /**
     * Builds a show callback that prefixes each event with name, so the waits above can tell one
     * show's close or failure from another's.
     */
    private AdCallback callback(String name) {
        return new AdCallback() {
            @Override
            public void onAdFailedToShow(String message) {
                events.add(name + " failed: " + message);
                System.out.println(name + " failed: " + message);
            }

            @Override
            public void onAdClosed() {
                events.add(name + " closed");
            }
        };
    }
}
