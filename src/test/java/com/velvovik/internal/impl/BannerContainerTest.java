/*
 * Tests BannerContainer views loading, showing, refreshing and sharing loaders under a test-mode
 * manager that gets its mediation data through the "testMediationData" extra. start builds the
 * manager on the test activity, waits for init, and then makes root the content view. place
 * connects a container to the manager, records its callbacks into events and loaded, and adds it
 * to root. Refresh timing is driven by idling the Robolectric main looper in steps. finish
 * destroys the views and the manager and drains the background thread, and Globals.reset runs
 * after every test.
 */
package com.velvovik.internal.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.InitResult;
import com.cleversolutions.ads.config.AdsConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.android.R;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;
import com.velvovik.testing.TestNetwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BannerContainerTest {

    /**
     * Names one AdMob network. Its settings are a JSON string nested inside the JSON, hence the
     * double escaping, and hold one unit per banner size: banner_Id, banner_IdMREC and
     * banner_IdLEAD. The "banner" array holds 1.5, the cpm that the presented events report.
     */
    private static final String CONFIG = "{\"networks\":[{\"net\":\"AdMob\",\"settings\":"
            + "\"{\\\"banner_Id\\\":\\\"t/banner\\\",\\\"banner_IdMREC\\\":\\\"t/mrec\\\","
            + "\\\"banner_IdLEAD\\\":\\\"t/lead\\\"}\"}],\"banner\":[1.5]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout root = new LinearLayout(activity);
    /** Events of all containers in order: "loaded", "presented <network> <cpm>", "failed <code>". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Containers in the order their loaded callback ran; the tests use it to see which container
     * was served first.
     */
    private final List<BannerContainer> loaded = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Globals.reset();
    }

    private AdsManager start(String casId, int adTypes) throws Exception {
        return start(casId, adTypes, CONFIG);
    }

    private AdsManager start(String casId, int adTypes, String config) throws Exception {
        AtomicReference<InitResult> init = new AtomicReference<>();
        AdsManager manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .setAdTypes(adTypes).putExtra("testMediationData", config)
                .setListener(init::set).build(new ActivityTracker(activity));
        Loop.until(() -> init.get() != null);
        // root becomes the content view only after init, and place adds containers to it, so each
        // container is attached to the activity before it loads.
        activity.setContentView(root);
        return manager;
    }

    /**
     * Sets the manager and the listener before adding the view to root. Every test calls this
     * before loadAd, so callbacks from any container land in the shared lists.
     */
    private BannerContainer place(BannerContainer view, AdsManager manager) {
        view.setManager(manager);
        view.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewLoaded(BannerContainer v) {
                events.add("loaded");
                loaded.add(v);
            }

            @Override
            public void onAdViewPresented(BannerContainer v, AdUnitInfo info) {
                events.add("presented " + info.getNetwork() + " " + info.getCpm());
            }

            @Override
            public void onAdViewFailed(BannerContainer v, AdError error) {
                events.add("failed " + error.getCode());
            }
        });
        root.addView(view);
        return view;
    }

    /** Destroys the views and the manager, and waits while the background thread releases them. */
    private static void finish(AdsManager manager, BannerContainer... views) {
        // Views are destroyed before their manager, and the drain lets the background release
        // finish before Globals.reset runs.
        for (BannerContainer view : views) view.destroy();
        manager.destroy();
        Loop.drainBackground();
    }

    private static BaseAdView shown(BannerContainer view) {
        // The shown ad view is the container's first child. The cast assumes an AdMob banner and
        // throws for other kinds of view.
        return (BaseAdView) view.getChildAt(0);
    }

    @Test
    public void bannerOfXmlSizeIsShownRefreshedAndEachSizeRequestsItsAdMobSizeAndUnit()
            throws Exception {
        AdsManager manager = start("banner-t1", 7);
        // The constructor reads the size from the bannerSize XML attribute, which getSize confirms
        // below as MEDIUM_RECTANGLE.
        BannerContainer view = place(new BannerContainer(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bannerSize, "MediumRectangle300x250").build()), manager);
        view.setRefreshInterval(2);
        view.loadAd();
        Loop.until(() -> events.size() == 2);

        assertEquals(AdFormat.MEDIUM_RECTANGLE, view.getSize());
        assertEquals(List.of("loaded", "presented DSPExchange 1.5"), events);
        BaseAdView first = shown(view);
        // AdSize prints as "300x250" and the unit is banner_IdMREC from CONFIG, so the size picks
        // both the AdMob size and its unit.
        assertEquals("300x250 t/mrec", first.getAdSize() + " " + first.getAdUnitId());

        // The main looper is advanced 500 ms at a time until the refresh interval of 2 adds a
        // second "loaded"/"presented" pair, four events in all.
        Loop.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return events.size() == 4;
        });
        assertEquals("presented DSPExchange 1.5", events.get(3));
        // The refreshed ad is a new view that replaces the first, leaving one child.
        assertNotEquals(first, shown(view));
        assertEquals(1, view.getChildCount());
        // The replaced ad's view is destroyed: it loads nothing more.
        Loop.drainBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        first.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("replaced view loaded");
            }
        });
        // Idling the looper after loadAd gives the replaced view every chance to call back. The
        // count staying at 4 shows that it did not.
        first.loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.size());
        view.destroy();

        // This size is set through setSize instead of XML. Both containers share the manager, and
        // each must get its own size and unit.
        BannerContainer lead = place(new BannerContainer(activity), manager);
        lead.setSize(AdFormat.LEADERBOARD);
        BannerContainer small = place(new BannerContainer(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bannerSize, "Standard320x50").build()), manager);
        lead.loadAd();
        small.loadAd();
        Loop.until(() -> loaded.contains(lead) && loaded.contains(small));

        assertEquals("728x90 t/lead", shown(lead).getAdSize() + " " + shown(lead).getAdUnitId());
        assertEquals("320x50 t/banner", shown(small).getAdSize() + " " + shown(small).getAdUnitId());
        finish(manager, lead, small);
    }

    @Test
    public void aLeaderboardHiddenPastItsIntervalLoadsTheNextAdAndIsShownAgainWithItsContainer()
            throws Exception {
        AdsManager manager = start("banner-t6", 7);
        BannerContainer view = place(new BannerContainer(activity), manager);
        view.setSize(AdFormat.LEADERBOARD);
        view.setRefreshInterval(3);
        view.loadAd();
        Loop.until(() -> events.size() == 2);
        BaseAdView first = shown(view);
        // A one-element array lets the lambda count. 8 steps of 500 ms is 4 seconds, past the
        // interval of 3.
        int[] halfSeconds = {0};
        Loop.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ++halfSeconds[0] == 8;
        });
        // Shown, a leaderboard does not refresh.
        assertEquals(2, events.size());

        // Hiding the container also hides the shown ad. While it is hidden past the interval, the
        // next ad loads and adds a third and fourth event.
        view.setVisibility(View.GONE);
        assertEquals(View.GONE, first.getVisibility());
        Loop.until(() -> events.size() == 4);
        view.setVisibility(View.VISIBLE);
        assertEquals("presented DSPExchange 1.5", events.get(3));
        assertNotEquals(first, shown(view));
        assertEquals(View.VISIBLE, shown(view).getVisibility());
        finish(manager, view);
    }

    @Test
    public void containersOfOneSizeShareALoaderAndTheLastQueuedIsServedFirst() throws Exception {
        AdsManager manager = start("banner-t3", 7);
        BannerContainer first = place(new BannerContainer(activity), manager);
        BannerContainer second = place(new BannerContainer(activity), manager);
        first.loadAd();
        second.loadAd();
        // Calling first.loadAd again makes first the last queued, so it is served before second,
        // as the asserts on loaded check.
        first.loadAd();
        Loop.until(() -> loaded.size() == 2);

        // Both containers have the default size, so one loader serves them. The cast works because
        // this test-mode manager is a MediationManager.
        assertEquals(1, ((MediationManager) manager).getBannerLoaders().size());
        assertSame(first, loaded.get(0));
        assertSame(second, loaded.get(1));
        finish(manager, first, second);
    }

    @Test
    public void bannerWhileBannersAreDisabledFailsWith1002AndLoadsOnceEnabled() throws Exception {
        // Only interstitial is enabled, so the banner fails with code 1002.
        AdsManager manager = start("banner-t4", AdType.Interstitial.getId());
        BannerContainer view = place(new BannerContainer(activity), manager);
        view.loadAd();
        Loop.until(() -> !events.isEmpty());
        assertEquals(List.of("failed 1002"), events);

        // Enabling banner auto request loads the waiting container without another loadAd call.
        manager.setAutoRequest(AdType.Banner, true);
        Loop.until(() -> loaded.size() == 1);
        assertSame(view, loaded.get(0));
        finish(manager, view);
    }

    @Test
    public void aBannerThatReportsItsOwnImpressionIsPresentedOnlyWhenItsNetworkDoes() throws Exception {
        AdsServices.getMediation().register(new TestNetwork("SelfTracked") {
            @Override
            public SizedBannerAd initBanner(AdNetworkInfo info, AdFormat size) {
                // The banner tags its view with itself, so the test can reach the ad from the
                // container's child.
                return new SizedBannerAd("unit", false) {
                    private final View view = new View(activity);

                    {
                        view.setTag(this);
                    }

                    @Override
                    public View getView() {
                        return view;
                    }
                };
            }
        });
        AdsManager manager = start("banner-t5", 7, "{\"networks\":[{\"net\":\"SelfTracked\"}],"
                + "\"banner\":[2]}");
        BannerContainer view = place(new BannerContainer(activity), manager);
        view.loadAd();
        Loop.until(() -> loaded.size() == 1);
        // Idling the main looper runs any pending presentation, so "loaded" alone shows that the
        // banner waits for its network.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events);

        // The network reports the impression of the shown banner.
        ((SizedBannerAd) view.getChildAt(0).getTag()).onAdShown();
        // Presentation follows the network's onAdShown and carries the cpm 2 from the "banner"
        // array.
        Loop.until(() -> events.size() == 2);
        assertEquals("presented SelfTracked 2.0", events.get(1));
        finish(manager, view);
    }
}
