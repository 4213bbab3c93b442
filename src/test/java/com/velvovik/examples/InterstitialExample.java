/*
 * Shows how an interstitial and a rewarded ad behave on one test-mode manager configured with a
 * single AdMob network. Load events from the manager's listener and show events from Printer
 * instances all go into the shared events list. print writes one step's events and clears the
 * list, so each step reports only what it caused. The steps run in order: load, show, an immediate
 * second show inside the interval, rewarded with setInterstitialAllowedForRewarded on, and
 * rewarded after auto-request is turned off.
 */
package com.velvovik.examples;

import android.app.Activity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What an app does to show an interstitial and a rewarded ad from a test configuration that
 * lists AdMob. Run with: mvn test -Dtest=InterstitialExample
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {

    /**
     * The settings are an escaped JSON string giving only inter_Id, and the inter and reward
     * arrays hold one value each.
     */
    static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"label\":\"main\","
            + "\"settings\":\"{\\\"inter_Id\\\":\\\"ca-app-pub-3940256099942544/1033173712\\\"}\"}],"
            + "\"inter\":[2.5],\"reward\":[2.5]}";

    /**
     * CopyOnWriteArrayList lets callbacks add events while print iterates, without
     * ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void showInterstitialThenRewarded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stand-ins load at once, so the listener is set while the library's thread waits.
        Runnable release = Loop.holdBackground();
        AdsManager manager = AdsConfig.buildManager()
                .setCasId("interstitial_example")
                .setTestMode(true)
                .setAdTypes(AdType.Interstitial.getId() | AdType.Rewarded.getId())
                .putExtra("testMediationData", CONFIG)
                .build(new ActivityTracker(activity));
        manager.setAdListener(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                events.add("onAdLoaded(" + type + ")");
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
                events.add("onAdFailedToLoad(" + type + ", " + error + ")");
            }
        });
        release.run();
        // Only the interstitial load is awaited; the rewarded load may be reported later.
        Loop.until(() -> events.contains("onAdLoaded(Interstitial)"));
        print("Load");

        // The 30-second interval is set after loading and before the first show.
        AdsConfig.settings.setInterstitialInterval(30);
        manager.showAd(activity, new Printer("interstitial"));
        Loop.until(() -> events.contains("interstitial onAdClosed"));
        print("Show interstitial");

        // There is no wait here, so print lists only the events already added when it runs.
        manager.showAd(activity, new Printer("interstitial"));
        print("Show interstitial again at once (interval 30 s)");

        AdsConfig.settings.setInterstitialAllowedForRewarded(true);
        manager.showRewarded(activity, new Printer("rewarded"));
        Loop.until(() -> events.contains("rewarded onAdClosed"));
        print("Show rewarded (interstitial allowed for rewarded)");

        // After auto-request is turned off, the loop waits until isAdEnabled reports false before
        // trying the show.
        manager.setAutoRequest(AdType.Rewarded, false);
        Loop.until(() -> !manager.isAdEnabled(AdType.Rewarded));
        manager.showRewarded(activity, new Printer("rewarded"));
        print("Show rewarded after disabling it");
        manager.destroy();
    }

    private void print(String step) {
        System.out.println("== " + step);
        for (String event : events) {
            // Reloads after a show are not part of the step.
            if (!event.startsWith("onAdLoaded") || step.equals("Load")) System.out.println("  " + event);
        }
        // Cleared after printing, so the next step starts with an empty list.
        events.clear();
    }

    /**
     * A non-static inner class, so it reaches events directly. The name prefix is what the loops
     * match, as in "interstitial onAdClosed".
     */
    private final class Printer implements AdCallback {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onAdShown(AdUnitInfo ad) {
            events.add(name + " onAdShown served by " + ad.getAdType() + " network="
                    + ad.getNetwork() + " cpm=" + ad.getCpm());
        }

        @Override
        public void onAdImpression(AdUnitInfo ad) {
            events.add(name + " onAdImpression network=" + ad.getNetwork() + " cpm=" + ad.getCpm());
        }

        @Override
        public void onAdFailedToShow(String message) {
            events.add(name + " onAdFailedToShow: " + message);
        }

        @Override
        public void onAdClicked() {
            events.add(name + " onAdClicked");
        }

        @Override
        public void onAdCompleted() {
            events.add(name + " onAdCompleted");
        }

        @Override
        public void onAdClosed() {
            events.add(name + " onAdClosed");
        }
    }
}
