/*
 * Builds one manager in test mode with casId demo and waits for its init listener. It then prints
 * the manager id, the InitResult fields and whether banner, interstitial and rewarded ads are
 * enabled.
 */
package com.velvovik.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What an app does to start the library: build a manager in test mode and wait for it.
 * Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<InitResult> result = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager()
                .setCasId("demo")
                .setTestMode(true)
                .setListener(result::set)
                .build(new ActivityTracker(app));

        // Polls for at most 10 seconds, draining the Robolectric main looper on each pass so
        // callbacks posted to the main thread run. If time runs out, result stays null and
        // init.getError below throws a NullPointerException.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms sleep gives the library's background work time between drains.
            Thread.sleep(10);
        }
        InitResult init = result.get();
        System.out.println("Manager: " + manager.getManagerId());
        System.out.println("InitResult error=" + init.getError() + " source=" + init.getSource()
                + " consentRequired=" + init.isConsentRequired());
        for (AdType type : new AdType[]{AdType.Banner, AdType.Interstitial, AdType.Rewarded}) {
            System.out.println(type + " enabled: " + manager.isAdEnabled(type));
        }
    }
}
