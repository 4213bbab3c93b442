/*
 * Carries one auction outcome to a bidding unit and receives the result of the notice call. The
 * reason and price fill the ${AUCTION_LOSS} and ${AUCTION_PRICE} macros of the notice URL, and the
 * reason picks between the win and loss URLs. BiddingUnit.notifyResponse delivers the exchange
 * result to onResponse, or at once an error response with code 0 when there is no URL.
 */
package com.velvovik.mediation.bidding;

import com.velvovik.internal.services.NetworkResponse;

import org.json.JSONObject;

/**
 * A win or loss notice for a bid: the reason (0 win, otherwise the loss reason), the clearing or
 * winning price and the network it refers to.
 */
public abstract class BidResponse {

    private final int reason;
    private final double price;
    private final String network;

    public BidResponse(int reason, double price, String network) {
        this.reason = reason;
        this.price = price;
        this.network = network;
    }

    public final int getReason() {
        return reason;
    }

    public final double getPrice() {
        return price;
    }

    public final String getNetwork() {
        return network;
    }

    /** A win notice; loss notices are not actual. */
    public final boolean isActual() {
        return reason == 0;
    }

    public abstract void onResponse(NetworkResponse response);

    public abstract void onResult(JSONObject response);
}
