/*
 * Declares what a bidding network needs from the auction to write its OpenRTB bid request: the
 * context, the ad format, the floor and a formatted price. It also declares builder steps, each of
 * which takes a JSONStringer and returns one so that a network can chain them.
 */
package com.velvovik.mediation.bidding;

import android.content.Context;

import com.cleversolutions.ads.AdFormat;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the OpenRTB request a bidding unit sends. The methods write into the open object of the
 * stringer, so they follow the nesting of the request.
 */
public interface BidRequest {
    Context getContext();

    AdFormat getAdFormat();

    /**
     * BiddingUnit.onBidReady rounds this floor down to cents and, while the request is locked,
     * drops answers priced below it.
     */
    double getBidFloor();

    String formatPrice();

    JSONStringer buildRequest(int auctionType) throws JSONException;

    JSONStringer addImpression(String placementId, String displayManager,
                               String displayManagerVersion, JSONStringer source)
            throws JSONException;

    JSONStringer addScreenSize(JSONStringer source) throws JSONException;

    JSONStringer addApp(String id, String publisherId, JSONStringer source) throws JSONException;

    JSONStringer addUser(JSONStringer source, Pair... ext) throws JSONException;

    JSONStringer finishRequest(JSONStringer source) throws JSONException;
}
