/*
 * Tests loading and showing full-screen ads through test-mode managers whose mediation data comes
 * from config. start holds the library's background work until setAdListener is in place, so load
 * results land in events along with the show callbacks from recorder, and tests wait on those
 * strings. tearDown resets Globals and the two settings a test may change, then destroys the last
 * manager. The tests cover the callback order of a show, the waterfall choosing by floor, the
 * fallbacks for a rewarded show, the interval and disabled-type checks, and how a failing adapter
 * is treated.
 */
package com.velvovik.internal.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.lastpagead.LastPageAdAgent;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;
import com.velvovik.testing.TestNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {

    private static final String UNIT = "ca-app-pub-3940256099942544/1033173712";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The most recent manager start built; tearDown destroys it, and tests that rebuild destroy
     * the old one first.
     */
    private AdsManager manager;

    @After
    public void tearDown() throws Exception {
        Globals.reset();
        AdsConfig.settings.setInterstitialAllowedForRewarded(false);
        AdsConfig.settings.setInterstitialInterval(0);
        if (manager != null) manager.destroy();
    }

    /** A test configuration listing one network entry per unit, with interstitial floors. */
    private static String config(String net, String[] units, double[] floors) throws JSONException {
        JSONArray networks = new JSONArray();
        JSONArray inter = new JSONArray();
        for (int i = 0; i < units.length; i++) {
            networks.put(new JSONObject().put("net", net).put("label", "n" + i)
                    .put("settings", new JSONObject().put("inter_Id", units[i]).toString()));
            inter.put(floors[i]);
        }
        return new JSONObject().put("networks", networks).put("inter", inter).toString();
    }

    /**
     * adTypes goes to setAdTypes. The tests pass 2, under which a rewarded show reports the
     * manager disabled, and 6, under which a rewarded show goes ahead.
     */
    private AdsManager start(String casId, String config, int adTypes) throws Exception {
        Runnable release = Loop.holdBackground();
        manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true).setAdTypes(adTypes)
                .putExtra("testMediationData", config)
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
        release.run();
        return manager;
    }

    private AdCallback recorder() {
        return new AdCallback() {
            @Override
            public void onAdShown(AdUnitInfo ad) {
                // Shown reports the configured floor as cpm, while the impression reports what was
                // paid, which is why the first test sees 2.5 and then 2.0.
                events.add("shown " + ad.getAdType() + " " + ad.getNetwork() + " " + ad.getCpm());
            }

            @Override
            public void onAdImpression(AdUnitInfo ad) {
                events.add("impression " + ad.getNetwork() + " " + ad.getCpm());
            }

            @Override
            public void onAdFailedToShow(String message) {
                events.add("show failed: " + message);
            }

            @Override
            public void onAdCompleted() {
                events.add("completed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };
    }

    @Test
    public void interstitialLoadsFromAdMobAndShowsWithItsCallbacks() throws Exception {
        start("fs_admob", config("AdMob", new String[]{UNIT}, new double[]{2.5}), 2);
        Loop.until(() -> events.contains("loaded Interstitial"));
        // Clearing after the load keeps only the show's events, so the first four can be compared
        // in order.
        events.clear();

        manager.showAd(activity, recorder());
        Loop.until(() -> events.contains("closed"));

        // The stand-in pays 2000 micros per impression; an AdMob unit id with '/' reports as DSPExchange.
        assertEquals(Arrays.asList("shown Interstitial DSPExchange 2.5",
                "impression DSPExchange 2.0", "completed", "closed"), events.subList(0, 4));
        assertFalse(manager.isFullscreenAdVisible());
    }

    @Test
    public void waterfallAsksTheHighestFloorFirstAndPassesAFailedUnitAndAnUnknownNetwork()
            throws Exception {
        // Floors 1.0 and 5.0 load; 9.0 has a unit id the stand-in rejects; 20.0 is a network
        // whose adapter is not in the build.
        JSONObject config = new JSONObject(config("AdMob", new String[]{UNIT, UNIT, "no-slash"},
                new double[]{1.0, 5.0, 9.0}));
        // The extra network has no settings, and its floor is appended so inter stays
        // index-aligned with networks.
        config.getJSONArray("networks").put(new JSONObject().put("net", "NotInBuild"));
        config.getJSONArray("inter").put(20.0);
        start("fs_floors", config.toString(), 2);
        Loop.until(() -> events.contains("loaded Interstitial"));

        manager.showAd(activity, recorder());
        Loop.until(() -> events.contains("closed"));
        // 5.0 is the highest floor that can load: 20.0 has no adapter and 9.0's unit id is
        // rejected, so the waterfall passes both to reach it.
        assertTrue(events.toString(), events.contains("shown Interstitial DSPExchange 5.0"));
    }

    @Test
    public void showFallsBackToInterstitialThenLastPageAdElseFails() throws Exception {
        start("fs_fallback", config("AdMob", new String[]{UNIT}, new double[]{2.5}), 6);
        Loop.until(() -> events.contains("loaded Interstitial"));

        // AdMob serves no rewarded ads here: an allowed interstitial serves the rewarded show.
        AdsConfig.settings.setInterstitialAllowedForRewarded(true);
        // The configuration enables rewarded but has only an interstitial unit, so this show
        // succeeds only because the setting lets the loaded interstitial serve it.
        manager.showRewarded(activity, recorder());
        Loop.until(() -> events.contains("closed"));
        assertTrue(events.toString(), events.contains("shown Interstitial DSPExchange 2.5"));

        // Not allowed: the test last page ad is taken (checked before its show runs on main).
        AdsConfig.settings.setInterstitialAllowedForRewarded(false);
        manager.showRewarded(activity, new AdCallback() { });
        // Polls the static current agent rather than events, because the empty AdCallback records
        // nothing; the wait is bounded at five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (AdContentHelper.getCurrentAgent() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(String.valueOf(AdContentHelper.getCurrentAgent()),
                AdContentHelper.getCurrentAgent() instanceof LastPageAdAgent);
        // Clears the current show's state by hand, since this show is never driven to a close.
        AdShowController.clearState(AdShowController.getCurrent());

        // Without a last page ad and without any network, the show fails with 6.
        manager.destroy();
        events.clear();
        // An empty configuration has no networks, yet an interstitial still reports loaded; with
        // the last page ad removed, the show fails with Invalid configuration.
        start("fs_none", "{}", 2);
        Loop.until(() -> events.contains("loaded Interstitial"));
        manager.setLastPageAd(null);
        manager.showAd(activity, recorder());
        // The reload's load failure comes from the background thread, before or after the show's.
        Loop.until(() -> events.toString().contains("show failed"));
        assertTrue(events.toString(), events.contains("show failed: Invalid configuration"));
    }

    @Test
    public void showWithinTheIntervalOrOfADisabledTypeFails() throws Exception {
        start("fs_checks", "{}", 2);
        // Marking a show as just now, with a 30 second interval, makes the interstitial fail the
        // interval check, and the rewarded show fails because adTypes 2 leaves rewarded disabled.
        // Both failures are already in events, in call order, when it is compared without any
        // wait.
        AdShowController.getLastShownTime().set(System.currentTimeMillis());
        AdsConfig.settings.setInterstitialInterval(30);
        manager.showAd(activity, recorder());
        manager.showRewarded(activity, recorder());
        assertEquals(Arrays.asList("show failed: Interval between impressions is not passed",
                "show failed: Manager is disabled"), events);
    }

    @Test
    public void aFailedShowIsClearedReportedAndAnExceptionBansTheNetwork() throws Exception {
        // Registers two adapters whose interstitials load at once and then fail to show, differing
        // only in whether the failure is an Error or an Exception.
        AdsServices.getMediation().register(new BrokenAdapter("BrokenError"));
        AdsServices.getMediation().register(new BrokenAdapter("BrokenException"));
        for (String net : new String[]{"BrokenError", "BrokenException"}) {
            events.clear();
            start("fs_" + net, config(net, new String[]{"unit"}, new double[]{3}), 2);
            Loop.until(() -> events.contains("loaded Interstitial"));
            // Removing the last page ad leaves nothing to fall back on, so the failed show reaches
            // recorder as Ad are not ready.
            manager.setLastPageAd(null);
            events.clear();

            manager.showAd(activity, recorder());
            // Waiting for more than one event also catches what follows the failure: a reload for
            // BrokenError, or a load failure once BrokenException is banned.
            Loop.until(() -> events.contains("show failed: Ad are not ready") && events.size() > 1);
            assertFalse(manager.isFullscreenAdVisible());
            // An Error leaves the network to load again; an Exception bans it.
            assertTrue(events.toString(), events.contains(net.equals("BrokenError")
                    ? "loaded Interstitial" : "failed Interstitial: Internal error"));
            manager.destroy();
        }
    }

    /** A network whose interstitial loads at once and then fails to show. */
    private static final class BrokenAdapter extends TestNetwork {
        BrokenAdapter(String net) {
            super(net);
        }

        @Override
        public BaseMediationAgent initInterstitial(AdNetworkInfo info) {
            // The net name given at registration decides which throwable showAd reports.
            boolean exception = getNet().equals("BrokenException");
            return new BaseMediationAgent("unit") {
                @Override
                public void requestAd() {
                    onAdLoaded();
                }

                @Override
                public void showAd(Activity activity) {
                    onAdFailedToShow(exception ? new Exception("broken") : new Error("broken"));
                }
            };
        }
    }
}
