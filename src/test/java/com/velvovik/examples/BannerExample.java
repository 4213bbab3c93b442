/*
 * Places a medium-rectangle BannerContainer built from an XML attribute set, and counts
 * onAdViewPresented calls to see the first ad and then one refresh. It then builds a second
 * manager with a different ad-type mask and waits for onAdViewFailed. start serves both halves: it
 * builds a test-mode manager fed CONFIG as mediation data and waits for its InitResult. Counters
 * are atomics because anonymous listeners cannot assign captured locals.
 */
package com.velvovik.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.google.android.gms.ads.BaseAdView;
import com.velvovik.internal.impl.BannerContainer;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An app places a medium-rectangle banner (XML attribute bannerSize) in an activity, reads what it
 * shows, waits one refresh interval, then tries a banner on a manager with banners disabled.
 * Run with: mvn test -Dtest=BannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

    /**
     * The settings value is itself a JSON string, hence the double escaping: one AdMob network
     * whose settings name three banner units (banner_Id, banner_IdMREC, banner_IdLEAD), and a
     * one-element banner array.
     */
    static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"settings\":"
            + "\"{\\\"banner_Id\\\":\\\"demo/banner\\\",\\\"banner_IdMREC\\\":\\\"demo/mrec\\\","
            + "\\\"banner_IdLEAD\\\":\\\"demo/leaderboard\\\"}\"}],\"banner\":[1.5]}";

    /**
     * The adTypes mask is passed straight to setAdTypes. The first manager uses 7 and the second
     * uses 2.
     */
    static AdsManager start(String casId, int adTypes, Activity activity) throws Exception {
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .setAdTypes(adTypes).putExtra("testMediationData", CONFIG)
                .setListener(init::set).build(new ActivityTracker(activity));
        Loop.until(() -> init.get() != null);
        return manager;
    }

    @Test
    public void banner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager manager = start("banner-demo", 7, activity);

        // buildAttributeSet supplies bannerSize as if the view were inflated from XML.
        BannerContainer view = new BannerContainer(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bannerSize, "MediumRectangle300x250").build());
        view.setManager(manager);
        view.setRefreshInterval(3);
        AtomicInteger presented = new AtomicInteger();
        // Robolectric's SystemClock advances only when the test idles the looper, so the printed t
        // values are simulated time.
        long start = SystemClock.uptimeMillis();
        view.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(BannerContainer v) {
                System.out.println("onAdViewLoaded, view size " + v.getSize());
            }

            @Override
            public void onAdViewPresented(BannerContainer v, AdUnitInfo info) {
                System.out.println("t=" + (SystemClock.uptimeMillis() - start) + " ms onAdViewPresented network=" + info.getNetwork() + " cpm="
                        + info.getCpm() + " type=" + info.getAdType()
                        + " creative=" + info.getCreativeIdentifier());
                // Assumes the container's first child is the network's BaseAdView; any other view
                // type throws ClassCastException inside the callback.
                BaseAdView shown = (BaseAdView) v.getChildAt(0);
                System.out.println("  shown: " + shown.getClass().getSimpleName() + " "
                        + shown.getAdSize() + " unit " + shown.getAdUnitId());
                presented.incrementAndGet();
            }

            @Override
            public void onAdViewFailed(BannerContainer v, AdError error) {
                System.out.println("onAdViewFailed " + error.getCode() + " " + error.getMessage());
            }
        });
        activity.setContentView(view);
        view.loadAd();
        Loop.until(() -> presented.get() == 1);

        System.out.println("-- advancing " + view.getRefreshInterval() + " s (refresh interval)");
        // Each pass idles the main looper by 100 ms, so the 3-second refresh interval is reached
        // after about 30 passes, when a second presentation brings the count to 2.
        Loop.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return presented.get() == 2;
        });
        view.destroy();

        System.out.println("-- a banner on a manager whose banners are disabled");
        AdsManager noBanners = start("banner-off", 2, activity);
        // Built without attributes. Only onAdViewFailed is overridden, so AdViewListener must
        // supply its other callbacks.
        BannerContainer off = new BannerContainer(activity);
        off.setManager(noBanners);
        AtomicInteger failed = new AtomicInteger();
        off.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewFailed(BannerContainer v, AdError error) {
                System.out.println("onAdViewFailed " + error.getCode() + " " + error.getMessage());
                failed.incrementAndGet();
            }
        });
        off.loadAd();
        // Waits for exactly one failure from the second manager.
        Loop.until(() -> failed.get() == 1);
    }
}
