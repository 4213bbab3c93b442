/*
 * Walks an app-open ad through a test-mode manager under Robolectric. The test waits for
 * initialization, shows once too early to get onAdFailedToShow, then loads, shows again and waits
 * for onAdClosed. Atomics carry results from the library's callbacks back to the test, and
 * Loop.until waits on each one in turn, so the steps keep a fixed order.
 */
package com.velvovik.examples;

import android.app.Activity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.AppOpenAd;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.LoadListener;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What an app does for an app-open ad: create it for the test manager, load it, show it.
 * Run with: mvn test -Dtest=AppOpenExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenExample {

    @Test
    public void appOpen() throws Exception {
        // Filled by the builder's listener through init::set; a null value means initialization
        // has not reported yet.
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager()
                .setCasId("demo")
                .setTestMode(true)
                .setListener(init::set)
                .build(new ActivityTracker(RuntimeEnvironment.getApplication()));
        // The ad is created only after the manager has reported its InitResult.
        Loop.until(() -> init.get() != null);

        System.out.println("Manager: " + manager.getManagerId() + ", test mode: " + manager.isTestMode());
        // Atomics let the anonymous callback change flags that the Loop.until lambdas read,
        // because captured locals must be effectively final.
        AtomicBoolean closed = new AtomicBoolean();
        AtomicBoolean failed = new AtomicBoolean();
        AppOpenAd ad = AppOpenAd.createAd(manager);
        ad.setAdListener(new AdCallback() {
            @Override
            public void onAdShown(AdUnitInfo info) {
                System.out.println("Shown: network=" + info.getNetwork() + " cpm=" + info.getCpm());
            }

            @Override
            public void onAdImpression(AdUnitInfo info) {
                System.out.println("Impression: network=" + info.getNetwork() + " cpm=" + info.getCpm()
                        + " accuracy=" + info.getPriceAccuracy() + " unit=" + info.getIdentifier());
            }

            @Override
            public void onAdFailedToShow(String message) {
                System.out.println("Failed to show: " + message);
                failed.set(true);
            }

            @Override
            public void onAdClosed() {
                System.out.println("Closed");
                closed.set(true);
            }
        });
        // setup() takes the activity through create, start and resume, so showAd receives a
        // resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The harmless mistake: showing before anything is loaded.
        ad.showAd(activity);
        // Only the failure flag is awaited here; closed stays false until the later show.
        Loop.until(failed::get);

        AtomicReference<String> load = new AtomicReference<>();
        ad.loadAd(activity, new LoadListener() {
            @Override
            public void onAdLoaded() {
                load.set("Loaded");
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                load.set("Failed to load: " + error.getMessage());
            }
        });
        // Either outcome ends the wait, and the stored string records which one happened.
        Loop.until(() -> load.get() != null);
        System.out.println(load.get() + ", isLoaded=" + ad.isLoaded());

        ad.showAd(activity);
        Loop.until(closed::get);
        // Reads isLoaded after the ad has closed.
        System.out.println("isLoaded after show=" + ad.isLoaded());
    }
}
