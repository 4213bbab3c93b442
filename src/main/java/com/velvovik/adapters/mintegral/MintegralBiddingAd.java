/*
 * Gets a Mintegral header bid for one ad unit and turns it into a mediation bid. requestBid builds
 * a BidManager, with banner parameters when a size was given, and registers this object as its
 * listener. The SDK callbacks move the result to a background thread, where processBidResponse
 * parses the price and markup, stores the BidInfo and response, and reports success or failure.
 * Afterwards sendNotice forwards the auction's win or loss back to Mintegral through the stored
 * response, and createAgent builds the showing agent that matching the ad type, handing it the
 * shared ids object.
 */
package com.velvovik.adapters.mintegral;

import android.content.Context;

import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.bidding.BidInfo;
import com.velvovik.mediation.bidding.BidNotice;
import com.velvovik.mediation.bidding.BidRequest;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.sdk.base.AppExecutor;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBridgeIds;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class MintegralBiddingAd extends BiddingUnit implements BidListennning {

    /**
     * The same object is handed to every agent built in createAgent, so it carries the bid token
     * set by processBidResponse.
     */
    private final MBridgeIds ids;
    private final BannerSize bannerSize;
    /**
     * Set true by each requestBid and cleared by the first win notice or by a loss notice while
     * loaded, so a repeated win notice gets a warning instead of a second win call.
     */
    private boolean winNoticePending;
    /**
     * Application context used later for sending win and loss notices, taken from the request
     * rather than kept as the request's own context.
     */
    private Context context;
    /**
     * Assigned only once a price and markup both parsed; isReady requires it and clearBid drops
     * it.
     */
    private BidResponsed bidResponse;

    public MintegralBiddingAd(int adType, @NotNull AdNetworkInfo data, @NotNull MBridgeIds mbIds, @Nullable BannerSize size) {
        super(adType, data, mbIds.getUnitId());
        this.ids = mbIds;
        this.bannerSize = size;
    }


    @Override
    public void requestBid(@NotNull BidRequest request) {
        // Clears any markup from an earlier bid so ids carries no stale token while this bid is
        // pending.
        ids.setBidToken("");
        winNoticePending = true;
        context = request.getContext().getApplicationContext();
        // A buyer id is passed only when there is a positive floor; a floor of 0.0 sends null.
        String buyerId = request.getBidFloor() > 0.0 ? request.getBuyerId() : null;
        BidManager manager;
        if (bannerSize != null) {
            manager = new BidManager(new BannerBidRequestParams(ids.getPlacementId(), ids.getUnitId(),
                    buyerId, bannerSize.getWidth(), bannerSize.getHeight()));
        } else {
            manager = new BidManager(ids.getPlacementId(), ids.getUnitId(), buyerId);
        }
        // The listener is set before bid() so the result reaches onSuccessed or onFailed.
        manager.setBidListener(this);
        manager.bid();
    }

    private void notifyResponse(BidResponsed response, String errorMessage) {
        // Parsing runs on a background thread via AppExecutor, not on the thread the SDK called
        // back on.
        AppExecutor.INSTANCE.postOnBackground(() -> handleResponseInBackground(this, response, errorMessage));
    }


    private static void handleResponseInBackground(MintegralBiddingAd self, BidResponsed response, String errorMessage) {
        self.processBidResponse(response, errorMessage);
    }

    private void processBidResponse(BidResponsed response, String errorMessage) {
        if (response == null) {
            // mapError returns (code, text); the text goes first and the code second to
            // onRequestFailed.
            Pair<Integer, String> errorData = MintegralError.mapError(errorMessage);
            onRequestFailed(errorData.getSecond(), errorData.getFirst(), -1);
        } else {
            // The price arrives as a string; "1.25" gives 1.25, while "" or "abc" gives null.
            Double price = StringsKt.toDoubleOrNull(response.getPrice());
            if (price == null) {
                // An unusable bid is declined with a loss notice before the error is reported.
                response.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
                onRequestError("Price is empty or not Double: " + response.getPrice());
            } else {
                String adMarkup = response.getBidToken();
                if (adMarkup == null) {
                    response.sendLossNotice(context, BidLossCode.bidPriceNotHighest());
                    onRequestError("AdMarkup is empty with price: " + price);
                } else {
                    // The token goes onto ids and bidResponse is set before onRequestSuccess, so
                    // isReady can already see the bid when success is reported.
                    ids.setBidToken(adMarkup);
                    BidInfo bid = new BidInfo(null, null, response.getBidId(), response.getCur(), price, adMarkup);
                    setBid(bid);
                    bidResponse = response;
                    onRequestSuccess();
                }
            }
        }
    }

    @Override
    public void onSuccessed(BidResponsed responsed) {
        // The fallback text is used only if the SDK passes a null response; mapError then returns
        // code 0 with "Loaded empty bid".
        notifyResponse(responsed, "Loaded empty bid");
    }

    @Override
    public void onFailed(String errorMsg) {
        notifyResponse(null, errorMsg);
    }

    @Override
    public boolean isReady() {
        return super.isReady() && bidResponse != null;
    }

    @Override
    public void clearBid() {
        super.clearBid();
        bidResponse = null;
    }

    @Nullable
    @Override
    public BaseMediationAgent createAgent() {
        // Type 1 builds a sized banner agent, or a native banner agent when no size was given; 2
        // and 4 build interstitial and rewarded agents; any other type throws NotImplementedError.
        switch (getAdType()) {
            case 1:
                BannerSize size = this.bannerSize;
                return size != null ? new MintegralBannerAd(ids, size) : new MintegralNativeBannerAd(ids);
            case 2:
                return new MintegralInterstitialAd(ids);
            case 4:
                return new MintegralRewardedAd(ids);
            default:
                throw new NotImplementedError();
        }
    }

    @Override
    public void sendNotice(@NotNull BidNotice notice) throws JSONException {
        if (notice.isWin()) {
            // Only the first win notice after a request is forwarded to Mintegral.
            if (!winNoticePending) {
                notice.respond(new JSONObject().put("warning", "Notice already send"));
                return;
            }
            winNoticePending = false;
            BidResponsed loadedBid = bidResponse;
            if (loadedBid != null) {
                loadedBid.sendWinNotice(context);
                notice.respond(null);
                return;
            }
            // A win with no stored bid still clears the pending flag and answers with an error.
            notice.respond(new JSONObject().put("error", "Bid is null"));
        } else {
            // A loss is forwarded only when an ad is loaded; otherwise it is just acknowledged.
            if (isLoaded()) {
                winNoticePending = false;
                // Loss reason 2 is sent as a timeout; any other reason is sent as price not
                // highest.
                BidLossCode code = notice.getLossReason() == 2
                        ? BidLossCode.bidTimeOut()
                        : BidLossCode.bidPriceNotHighest();
                BidResponsed loadedBid = bidResponse;
                if (loadedBid != null) {
                    loadedBid.sendLossNotice(context, code);
                }
                // The lost ad is disposed after the loss notice is sent.
                disposeAd();
            }
            notice.respond(null);
        }
    }

}
