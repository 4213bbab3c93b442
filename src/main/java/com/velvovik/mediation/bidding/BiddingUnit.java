package com.velvovik.mediation.bidding;

import com.velvovik.internal.mediation.MediationListener;
import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;

/**
 * A network's bidder: requests a bid, and loads the winning ad through an agent.
 * (First version: completed by the bidding job.)
 */
public abstract class BiddingUnit extends BaseMediationAd implements MediationListener {

    private final int flags;
    private BaseMediationAgent agent;
    private BidRequest bidRequest;
    private String requestId;
    private boolean requestLocked;
    private double bidPrice;

    public BiddingUnit(int flags, AdNetworkInfo info, String placementId) {
        super(placementId, info);
        this.flags = flags;
    }

    public final int getFlags() {
        return flags;
    }

    public abstract BaseMediationAgent createAgent();

    public abstract void requestBid(BidRequest request);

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

    public final double getBidPrice() {
        return bidPrice;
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

    public final void bindAgent(BaseMediationAgent agent, MediationListener listener) {
        this.agent = agent;
    }

    public void present() {
    }

    public void notifyResponse(BidResponse response) {
    }

    public void onBidFailed(String error) {
        onRequestFailed(error, 3, -1);
    }

    @Override
    public void onAdLoaded(BaseMediationAgent agent) {
    }

    @Override
    public void onAdFailed(BaseMediationAgent agent) {
    }
}
