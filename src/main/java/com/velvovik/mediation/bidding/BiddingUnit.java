/*
 * Keeps one bid at a time: the answer's bid object, its seat, its markup and its price, plus the
 * agent that loads it. clearBid always drops them together with the agent. Network exchanges run
 * in the pool, while every state change happens in callbacks posted back to the background thread.
 * The request id and floor are captured when the request is sent, so a late answer is checked
 * against the round it belongs to. Win and loss notices read the same bid state to fill OpenRTB
 * macros.
 */
package com.velvovik.mediation.bidding;

import android.util.Log;

import com.velvovik.internal.bidding.BiddingLogger;
import com.velvovik.internal.bidding.BiddingManager;
import com.velvovik.internal.mediation.AdRequestHost;
import com.velvovik.internal.mediation.MediationListener;
import com.velvovik.internal.services.AdsServices;
import com.velvovik.internal.services.NetworkResponse;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.sdk.base.AppExecutor;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network's bidder: requests a bid, and loads the winning ad through an agent.
 * <p>
 * The bidding flow begins a request on the unit (status 2) and then hands it the {@link BidRequest};
 * {@link #requestBid} runs on the next pass of the background thread. The network writes its
 * OpenRTB request and calls {@link #onBidReady}, or {@link #onBidFailed}. The answer makes the bid
 * ready (status 3, reported to {@link BiddingManager#onBidUpdated}); a failure, a bid below the
 * floor the request carried (status 41) or the timeout (status 40) is reported to
 * {@link BiddingManager#onBidExpired}. An answer that comes after the request ended is ignored.
 */
public abstract class BiddingUnit extends BaseMediationAd implements MediationListener {

    /**
     * The agent is disposed whenever the bid is cleared. Load callbacks from any other agent are
     * ignored.
     */
    private BaseMediationAgent agent;
    private BidRequest bidRequest;
    /**
     * An answer whose captured id differs from this one is dropped. A null id drops every answer
     * and puts "null" into ${AUCTION_ID}.
     */
    private String requestId;
    /**
     * Only a locked request checks the answer against the floor. Otherwise the floor is 0, which
     * still rejects a negative price.
     */
    private boolean requestLocked;
    private double bidPrice;
    // The bid of the last answer, its seat and its ad markup
    private JSONObject bid;
    private String seat;
    private String markup;

    public BiddingUnit(int flags, AdNetworkInfo info, String placementId) {
        super(placementId, info);
    }

    /** The agent that loads the won bid's ad, {@link #getMarkup()} for one. */
    public abstract BaseMediationAgent createAgent();

    /** Writes the OpenRTB request and ends in {@link #onBidReady} or {@link #onBidFailed}. */
    public abstract void requestBid(BidRequest request) throws JSONException;

    public final BaseMediationAgent getAgent() {
        return agent;
    }

    public final void setAgent(BaseMediationAgent agent) {
        this.agent = agent;
    }

    public final void setBidRequest(BidRequest request) {
        bidRequest = request;
    }

    public final void setRequestId(String id) {
        requestId = id;
    }

    public final void setRequestLocked(boolean locked) {
        requestLocked = locked;
    }

    /** The price of the current bid, 0 without one. */
    public final double getBidPrice() {
        return bidPrice;
    }

    /** The ad markup (adm) of the current bid; after a win its macros are replaced. */
    public final String getMarkup() {
        return markup;
    }

    @Override
    public double getCpm() {
        return bidPrice;
    }

    public boolean isReady() {
        return isBidReady();
    }

    public final boolean isBidReady() {
        return getStatusCode() == 3;
    }

    public boolean isLossAllowed() {
        return true;
    }

    public boolean isDirect() {
        return false;
    }

    /**
     * Makes the agent the one of this bid: it works for this unit's manager at the bid price and
     * reports its load to the listener.
     */
    public final void bindAgent(BaseMediationAgent agent, MediationListener listener) {
        this.agent = agent;
        // The agent is given the bid price, so it reports the same CPM as this unit.
        agent.initManager$com_velvovik_sdk_android(getManager$com_velvovik_sdk_android(), bidPrice,
                getNetworkInfo());
        agent.setPriceAccuracy(1);
        agent.setLoadListener$com_velvovik_sdk_android(listener);
    }

    /** The agent goes to the show; the bid is used. */
    public void present() {
        // Drops the bid, markup and price, so the unit holds no bid until its next request.
        clearBid();
    }

    @Override
    public void disposeAd() {
        clearBid();
    }

    /** A new bid replaces the last one with its agent. */
    @Override
    public void beginRequest() throws JSONException {
        // Clearing first keeps an old agent or markup from surviving into the new round.
        clearBid();
        super.beginRequest();
        // The flow hands over the bid request right after this, so the bid is asked next.
        AppExecutor.INSTANCE.postOnBackground(this::startBid);
    }

    private void startBid() {
        BidRequest request = bidRequest;
        // Nothing is sent if no request was handed over, or if the status already left 2 through a
        // timeout or failure before this pass.
        if (request == null || getStatusCode() != 2) return;
        try {
            requestBid(request);
        } catch (Throwable e) {
            // Any exception while the network writes its request becomes a bid failure.
            onBidFailed(e.toString());
        }
    }

    /**
     * Posts the OpenRTB request body to the url off the main thread; the answer becomes the bid.
     */
    public final void onBidReady(String url, String body) {
        // Captured now, so a new request started before the answer arrives cannot change what this
        // answer is checked against.
        final String id = requestId;
        final BidRequest request = bidRequest;
        // The floor the request carried: rounded down to cents as OpenRtbRequestBuilder sends it
        final double floor = requestLocked && request != null
                ? Math.floor(request.getBidFloor() * 100.0) / 100.0 : 0.0;
        // The blocking exchange runs in the pool; the result is posted back so bid state changes
        // only on the background thread.
        AppExecutor.INSTANCE.runInPool(() -> {
            NetworkResponse response = NetworkResponse.exchange(url, body);
            AppExecutor.INSTANCE.postOnBackground(() -> onBidResponse(id, floor, response));
        });
    }

    private void onBidResponse(String id, double floor, NetworkResponse response) {
        // A timeout, failure or newer request since the send makes the answer stale.
        if (getStatusCode() != 2 || id == null || !id.equals(requestId)) {
            log("Bid response is not actual");
            return;
        }
        // Covers transport errors (code 0) and non-2xx statuses alike.
        if (response.getError() != null) {
            onBidFailed(response.getError());
            return;
        }
        JSONObject answer = response.getBody();
        // Only the first bid of the first seatbid is read; any missing level leaves next null.
        JSONArray seats = answer != null ? answer.optJSONArray("seatbid") : null;
        JSONObject seatBid = seats != null ? seats.optJSONObject(0) : null;
        JSONArray bids = seatBid != null ? seatBid.optJSONArray("bid") : null;
        JSONObject next = bids != null ? bids.optJSONObject(0) : null;
        if (next == null) {
            // For example a 204, or a 200 whose body is not a JSON object, gives "No bid". A JSON
            // object without a usable bid gives "Invalid bid response".
            onBidFailed(response.getCode() == 204 || answer == null ? "No bid" : "Invalid bid response");
            return;
        }
        // A bid without a price counts as 0, which passes only an unlocked request.
        double price = next.optDouble("price", 0.0);
        if (price < floor) {
            // Status 41 waits for the next round, when BiddingFlow clears it.
            log("Bid " + AdsServices.getPriceFormat().format(price) + " below floor "
                    + AdsServices.getPriceFormat().format(floor));
            setErrorDelay$com_velvovik_sdk_android("Bid below floor", 41, -1);
            report(false);
            return;
        }
        // The bid fields are set before onRequestSuccess and report, so the manager sees the price
        // and markup, with status 3, when it is notified.
        bid = next;
        seat = seatBid.optString("seat");
        markup = next.optString("adm");
        bidPrice = price;
        // A missing crid gives null.
        setCreativeIdentifier(next.optString("crid", null));
        onRequestSuccess();
        report(true);
    }

    public void onBidFailed(String error) {
        onRequestFailed(error, 3, -1);
    }

    @Override
    public void onRequestFailed(String message, int code, int nextRetry) {
        // The status is read before super changes it. Only a failure while bidding reaches the
        // manager, so a failure when the unit is not bidding is not reported as expiry.
        boolean bidding = getStatusCode() == 2;
        super.onRequestFailed(message, code, nextRetry);
        if (bidding) report(false);
    }

    @Override
    public void onRequestTimeout$com_velvovik_sdk_android() {
        boolean bidding = getStatusCode() == 2;
        super.onRequestTimeout$com_velvovik_sdk_android();
        if (bidding) report(false);
    }

    /**
     * Calls the bid's win (nurl) or loss (lurl) notice URL with the OpenRTB macros replaced and
     * delivers the answer to the response. A lost bid is dropped; without the URL the answer is
     * an error, delivered at once.
     */
    public void notifyResponse(BidResponse response) {
        JSONObject current = bid;
        // Without a bid the URL is empty.
        String url = current != null ? current.optString(response.isActual() ? "nurl" : "lurl") : "";
        // The notice is built before a loss disposes the bid, because replaceMacros reads the bid
        // and seat that disposeAd clears.
        String notice = replaceMacros(url, response);
        if (response.isActual()) {
            // The markup gets the same macros, so for example ${AUCTION_PRICE} becomes the
            // formatted clearing price.
            if (markup != null) markup = replaceMacros(markup, response);
            // A bid is won once: a later win notice finds no URL.
            if (current != null) current.remove("nurl");
        } else {
            // Goes through clearBid, which also disposes the agent.
            disposeAd();
        }
        if (url.length() == 0) {
            // Delivered synchronously on the caller's thread, unlike a real answer, which is
            // posted to the background thread.
            response.onResponse(new NetworkResponse(0, null, "No notice URL"));
            return;
        }
        AppExecutor.INSTANCE.runInPool(() -> {
            // The notice is a GET, since the body is null.
            NetworkResponse answer = NetworkResponse.exchange(notice, null);
            AppExecutor.INSTANCE.postOnBackground(() -> response.onResponse(answer));
        });
    }

    private String replaceMacros(String text, BidResponse response) {
        JSONObject current = bid;
        // Fields missing from the bid become "". ${AUCTION_LOSS} is 0 for a win.
        return text.replace("${AUCTION_ID}", String.valueOf(requestId))
                .replace("${AUCTION_BID_ID}", current != null ? current.optString("id") : "")
                .replace("${AUCTION_IMP_ID}", current != null ? current.optString("impid") : "")
                .replace("${AUCTION_AD_ID}", current != null ? current.optString("adid") : "")
                .replace("${AUCTION_SEAT_ID}", seat != null ? seat : "")
                .replace("${AUCTION_PRICE}", AdsServices.getPriceFormat().format(response.getPrice()))
                .replace("${AUCTION_CURRENCY}", "USD")
                .replace("${AUCTION_LOSS}", String.valueOf(response.getReason()));
    }

    /** The agent of this bid loaded late (after its timeout): the bid is ready again. */
    @Override
    public void onAdLoaded(BaseMediationAgent agent) {
        // Ignored for a replaced agent or after the bid was cleared.
        if (agent != this.agent || bid == null) return;
        onRequestSuccess();
        report(true);
    }

    @Override
    public void onAdFailed(BaseMediationAgent agent) {
        if (agent != this.agent) return;
        // Turned into a unit failure, which reaches the manager only while the status is still 2.
        onRequestFailed(agent.getError(), 3, -1);
    }

    private void clearBid() {
        BaseMediationAgent old = agent;
        // The field is cleared before disposal, so callbacks from the old agent fail the agent
        // check in onAdLoaded and onAdFailed.
        agent = null;
        if (old != null) old.disposeAd();
        bid = null;
        seat = null;
        markup = null;
        bidPrice = 0.0;
        super.disposeAd();
    }

    private void report(boolean updated) {
        AdRequestHost host = getManager$com_velvovik_sdk_android();
        // Hosts that are not a BiddingManager get no bid updates.
        if (!(host instanceof BiddingManager)) return;
        if (updated) ((BiddingManager) host).onBidUpdated(this);
        else ((BiddingManager) host).onBidExpired(this);
    }

    private void log(String message) {
        AdRequestHost host = getManager$com_velvovik_sdk_android();
        if (host != null && AdsServices.isLogEnabled()) {
            BiddingLogger.log(host.getTypeName(), " [" + getNetworkInfo().getAdapterVersion() + "] "
                    + message, Log.VERBOSE, "CAS.AI");
        }
    }
}
