/*
 * Test adapter that takes part in bidding. It gets initialization from TestNetwork. Each Unit
 * writes its request body step by step on one JSONStringer. Its Agent reports load and show
 * synchronously, with no network work.
 */
package com.velvovik.testing;

import android.app.Activity;

import com.cleversolutions.ads.AdFormat;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.bidding.BidRequest;
import com.velvovik.mediation.bidding.BiddingUnit;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * What an adapter author writes for an OpenRTB network: the adapter hands in a bidding unit per
 * placement; the unit posts its request to the "endpoint" of the network's settings, and the agent
 * "loads" the won markup (kept in {@link #loaded}).
 */
public final class DemoBidAdapter extends TestNetwork {

    /** The markup the last agent loaded, with its network. */
    public static volatile String loaded;

    public DemoBidAdapter(String net) {
        super(net);
    }

    @Override
    public BiddingUnit initBidding(int index, AdNetworkInfo info, AdFormat format)
            throws JSONException {
        // The settings key comes from getRemoteField for this index and format; a missing key
        // gives an empty placement through optString.
        String placement = info.getSettings().optString(getRemoteField(index, format, false, false));
        return new Unit(index, info, placement);
    }

    static final class Unit extends BiddingUnit {

        Unit(int flags, AdNetworkInfo info, String placementId) {
            super(flags, info, placementId);
        }

        @Override
        public BaseMediationAgent createAgent() {
            // The markup is prefixed with the network name, as in "bid-win1: <div>...", so a test
            // can tell which bidder won.
            return new Agent(getPlacementId(), getNetwork() + ": " + getMarkup());
        }

        @Override
        public void requestBid(BidRequest request) throws JSONException {
            // Keep these calls in this order. The endObject after addApp and after addUser closes
            // what each opened, and the last endObject closes the request before toString. A
            // mismatch makes JSONStringer throw JSONException.
            JSONStringer body = request.buildRequest(1);
            request.addImpression(getPlacementId(), "DemoBid", "1.0", body);
            body.key("instl").value(1);
            request.finishRequest(body);
            request.addApp("demo-app", "", body).endObject();
            request.addUser(body).endObject();
            // Sends to the endpoint the test put in the network settings; optString gives an empty
            // string when none is set.
            onBidReady(getNetworkInfo().getSettings().optString("endpoint"),
                    body.endObject().toString());
        }
    }

    static final class Agent extends BaseMediationAgent {
        private final String markup;

        Agent(String placementId, String markup) {
            super(placementId);
            this.markup = markup;
        }

        @Override
        public void requestAd() {
            // Written before onAdLoaded, so anyone who sees the load also finds the markup.
            loaded = markup;
            onAdLoaded();
        }

        @Override
        public void showAd(Activity activity) {
            onAdShown();
        }
    }
}
