/*
 * Runs an interstitial auction between three local BidServer instances. Each server is paired with
 * a DemoBidAdapter registered in the mediation registry under its own network name, and listed in
 * a JSON configuration with its endpoint and an inter_rtb unit. The manager is built while
 * Loop.holdBackground keeps the library's background work waiting, so the load listener is
 * attached before any result can arrive. Afterwards the test prints the bidding log lines and each
 * server's notices.
 */
package com.velvovik.examples;

import android.app.Application;

import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsManager;
import com.cleversolutions.ads.config.AdsConfig;
import com.velvovik.internal.services.ActivityTracker;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.standin.BidServer;
import com.velvovik.testing.DemoBidAdapter;
import com.velvovik.testing.Loop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An adapter author's bidder, handed in through the adapter registry, bids for an interstitial
 * against two bid servers on this machine; a third server bids below the floor it is sent.
 * Run with: mvn test -Dtest=BiddingExample
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingExample {

    @Test
    public void auction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Verbose logging is switched on before the manager starts; the loop near the end filters
        // the CAS.AI tag for lines containing "Bidding [".
        AdsConfig.settings.setDebugVerboseLogs(true);
        BidServer alpha = new BidServer("Alpha", 0.5);   // floor + 0.50
        BidServer beta = new BidServer("Beta", 1.0);     // floor + 1.00
        BidServer gamma = new BidServer("Gamma", -0.25); // the mistake: floor - 0.25
        JSONArray networks = new JSONArray();
        for (BidServer server : new BidServer[]{alpha, beta, gamma}) {
            // The network name is chosen by identity comparison, so each server keeps a distinct
            // name.
            String net = server == alpha ? "AlphaBid" : server == beta ? "BetaBid" : "GammaBid";
            // Each adapter is registered before the manager whose configuration lists its network
            // name is built.
            AdsServices.getMediation().register(new DemoBidAdapter(net));
            // settings is a nested JSONObject here, not the escaped string used by the other
            // examples.
            networks.put(new JSONObject().put("net", net).put("settings", new JSONObject()
                    .put("endpoint", server.getEndpoint()).put("inter_rtb", net + "-inter")));
        }
        String config = new JSONObject().put("networks", networks)
                .put("inter", new JSONArray("[0.3, 0.2, 0.1]")).toString();

        AtomicReference<String> loaded = new AtomicReference<>();
        // The stand-ins load at once, so the listener is set while the library's thread waits.
        Runnable release = Loop.holdBackground();
        AdsManager manager = AdsConfig.buildManager()
                .setCasId("bidding-demo")
                .setTestMode(true)
                .putExtra("testMediationData", config)
                .build(new ActivityTracker(app));
        manager.setAdListener(new AdLoadCallback() {
            @Override
            public void onAdLoaded(AdType type) {
                loaded.set(type.name());
            }

            @Override
            public void onAdFailedToLoad(AdType type, String error) {
                loaded.set(type.name() + " failed: " + error);
            }
        });
        // Lets the held background work proceed, now that the listener is set.
        release.run();
        // Notices to Alpha are awaited separately from the load outcome, so the test continues
        // only when both have happened.
        Loop.until(() -> loaded.get() != null && alpha.getNotices().size() > 0);

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CAS.AI")) {
            if (item.msg.contains("Bidding [")) System.out.println("log: " + item.msg);
        }
        System.out.println("Loaded: " + loaded.get());
        // DemoBidAdapter.loaded is static, so it holds whatever the winning adapter recorded.
        System.out.println("Winner's ad: " + DemoBidAdapter.loaded);
        System.out.println("Alpha notices: " + alpha.getNotices());
        System.out.println("Beta notices:  " + beta.getNotices());
        System.out.println("Gamma notices: " + gamma.getNotices());
        manager.destroy();
        // Each server is stopped after the manager is destroyed.
        for (BidServer server : new BidServer[]{alpha, beta, gamma}) server.stop();
    }
}
