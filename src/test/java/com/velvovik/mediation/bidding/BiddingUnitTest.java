/*
 * Robolectric tests of interstitial bidding against local BidServer endpoints. start registers a
 * DemoBidAdapter per bidder and builds a test-mode manager whose networks point at the servers
 * with descending floors. It holds the background thread until the load listener is set, then
 * returns the bidding units once all exist. Tests check the loaded markup, unit status codes and
 * prices, and the win and loss notices each server got. tearDown resets globals, destroys the
 * manager and stops the servers.
 */
package com.velvovik.mediation.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.impl.MediationManager;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.standin.BidServer;
import com.velvovik.testing.DemoBidAdapter;
import com.velvovik.testing.Globals;
import com.velvovik.testing.Loop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BiddingUnitTest {

    /**
     * Every server a test starts, so tearDown stops them even when a test fails.
     */
    private final List<BidServer> servers = new ArrayList<>();
    /**
     * Set only for interstitial loads; failures are ignored and leave a test waiting until Loop
     * times out.
     */
    private final AtomicBoolean loaded = new AtomicBoolean();
    private AdsManager manager;

    /** Bidders in request order (the floors of the configuration sort them). */
    private BiddingUnit[] start(String casId, BidServer... bidders) throws Exception {
        Collections.addAll(servers, bidders);
        JSONArray networks = new JSONArray();
        JSONArray floors = new JSONArray();
        for (int i = 0; i < bidders.length; i++) {
            // Network names are the CAS id plus the index: bidder 1 of bid-win is bid-win1, the
            // prefix the loaded markup is checked for.
            String net = casId + i;
            // Registered before the manager is built, so every network name in the configuration
            // has an adapter.
            AdsServices.getMediation().register(new DemoBidAdapter(net));
            networks.put(new JSONObject().put("net", net).put("settings", new JSONObject()
                    .put("endpoint", bidders[i].getEndpoint()).put("inter_rtb", "p" + i)));
            // With two bidders the floors are 1.0 and 0.9; with three they are 1.0, 0.9 and 0.8.
            floors.put(1.0 - i * 0.1);
        }
        Runnable release = Loop.holdBackground();
        // Built while the background thread is held; the thread is released only after the
        // listener below is set.
        manager = AdsConfig.buildManager().setCasId(casId).setTestMode(true)
                .putExtra("testMediationData", new JSONObject().put("networks", networks)
                        .put("inter", floors).toString())
                .build(new ActivityTracker(RuntimeEnvironment.getApplication()));
        manager.setAdListener(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                if (type == AdType.Interstitial) loaded.set(true);
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
            }
        });
        release.run();
        // Units appear asynchronously; the array is read again once it holds one unit per bidder.
        Loop.until(() -> units().length == bidders.length);
        return units();
    }

    private BiddingUnit[] units() {
        // Reaches the interstitial's units through MediationManager; if build returned another
        // type, this cast would throw.
        return ((MediationManager) manager).getInterstitial().getBiddingManager().getUnits();
    }

    @After
    public void tearDown() throws Exception {
        Globals.reset();
        // Null when start failed before building a manager.
        if (manager != null) manager.destroy();
        for (BidServer server : servers) server.stop();
    }

    @Test
    public void higherBidWinsAtTheLowerBidAndTheLoserGetsALossNotice() throws Exception {
        BidServer low = new BidServer("Low", 0.5);
        BidServer high = new BidServer("High", 1.0);
        start("bid-win", low, high);
        // Waits for both the load and the loser's notice, which may arrive after the load.
        Loop.until(() -> loaded.get() && low.getNotices().size() > 0);

        // Low bids 0.50 at floor 0, High 1.50 at floor 0.50: High pays the next bid below it.
        assertEquals("bid-win1: <div>High ad, clearing 0.50</div>", DemoBidAdapter.loaded);
        assertEquals("[/win?price=0.50&bid=High-bid]", high.getNotices().toString());
        assertEquals("[/loss?price=1.50&reason=102]", low.getNotices().toString());
    }

    @Test
    public void bidBelowTheFloorIsDroppedAndSetsNoClearingPrice() throws Exception {
        BidServer good = new BidServer("Good", 1.0);
        BidServer under = new BidServer("Under", -0.25);
        BiddingUnit[] units = start("bid-floor", good, under);
        Loop.until(() -> loaded.get());

        // The test expects status 41 and a zero price for the bid under the floor.
        assertEquals(41, units[1].getStatusCode());
        assertEquals(0.0, units[1].getBidPrice(), 0.0);
        // Alone above the floor, the winner pays 80% of its bid; the dropped bid asks no notice.
        Loop.until(() -> good.getNotices().size() > 0);
        assertEquals("[/win?price=0.80&bid=Good-bid]", good.getNotices().toString());
        assertTrue(under.getNotices().isEmpty());
    }

    @Test
    public void slowBidderTimesOutAndItsLateBidIsIgnored() throws Exception {
        BidServer slow = new BidServer("Slow", 0.5);
        slow.setDelay(1000);
        BidServer fast = new BidServer("Fast", 1.0);
        BiddingUnit[] units = start("bid-timeout", slow, fast);
        // Waits for the slow unit to report status 2 before moving the fake clock 11 s ahead.
        Loop.until(() -> units[0].getStatusCode() == 2);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Loop.until(() -> loaded.get() && fast.getNotices().size() > 0);
        // After the clock moves, the slow unit is expected at status 40 and the fast bidder wins
        // alone.
        assertEquals(40, units[0].getStatusCode());
        assertEquals("[/win?price=0.80&bid=Fast-bid]", fast.getNotices().toString());

        // Real time passes beyond the server's 1000 ms delay so its late answer can arrive;
        // status, price and notices must stay unchanged.
        Thread.sleep(1500);
        Loop.until(() -> true);
        assertEquals(40, units[0].getStatusCode());
        assertEquals(0.0, units[0].getBidPrice(), 0.0);
        assertTrue(slow.getNotices().isEmpty());
    }
}
