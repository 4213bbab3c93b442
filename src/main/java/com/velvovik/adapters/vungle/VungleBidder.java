/*
 * Builds bid requests for Vungle placements and creates the adapter that renders a won bid's
 * markup. requestBid runs its checks in order: configuration, connectivity, SDK initialization,
 * placement format and bidding support, then the bid token. The first failure is reported and the
 * method returns. When every check passes, it writes a JSON body holding SDK info, the token, a
 * format-specific section, and device, app and user info. That body goes with the endpoint id to
 * onBidReady. createAgent maps the same format codes onto banner, native, interstitial or rewarded
 * adapters.
 */
package com.velvovik.adapters.vungle;

import com.velvovik.mediation.AdNetworkInfo;
import com.velvovik.mediation.BaseMediationAgent;
import com.velvovik.mediation.bidding.BiddingUnit;
import com.velvovik.mediation.bidding.BidRequest;
import com.velvovik.sdk.base.AppExecutor;
import com.cleversolutions.ads.AdFormat;
import com.vungle.ads.VungleAds;
import com.vungle.ads.internal.c_2;
import com.vungle.ads.internal.f.l;

import kotlin.NotImplementedError;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONStringer;

public final class VungleBidder extends BiddingUnit {

    /**
     * Set once from the constructor flags. It switches format 1 between native and banner, both
     * when building the bid and when creating the agent.
     */
    private final boolean isNative;

    private final String endPointId;
    private final String appId;
    private final String publisherId;

    public VungleBidder(int flags, AdNetworkInfo data, String placementId, String appId, String publisherId, String endPointId) {
        super(flags, data, placementId);

        this.appId = appId;
        this.publisherId = publisherId;
        this.endPointId = endPointId;

        // Bit 8 marks a native ad request
        isNative = (flags & 8) == 8;
    }

    @Override
    public BaseMediationAgent createAgent() {
        // Each adapter receives this markup and passes it to its SDK load call instead of making
        // its own request.
        String markup = getMarkup();
        switch (getFormat()) {
            case 1:
                return isNative ? new VungleNativeAdapter(getPlacementId(), markup)
                        : new VungleBannerAdapter(getPlacementId(), markup);

            case 2:
                return new VungleInterstitialAdapter(getPlacementId(), markup);

            case 4:
                return new VungleRewardedAdapter(getPlacementId(), markup);
            // Formats other than 1, 2 and 4 have no adapter here and throw NotImplementedError.
            default:
                throw new NotImplementedError();
        }
    }

    @Override
    public void requestBid(BidRequest request) throws JSONException {
        // An empty endpoint or publisher id fails with code 6 before any SDK call. A null value
        // would throw here instead.
        if (endPointId.length() == 0) {
            onRequestFailed("Endpoint is not configured properly", 6, -1);
            return;
        }

        if (publisherId.length() == 0) {
            onRequestFailed("PublisherId is not configured properly", 6, -1);
            return;
        }
        if (!AppExecutor.INSTANCE.isReady()) {
            onRequestFailed("Not connection", 2, -1);
            return;
        }

        // Unlike the checks above, an uninitialized SDK is reported through fail, not
        // onRequestFailed.
        if (!VungleAds.Companion.isInitialized()) {
            fail("Not initialized");
            return;
        }

        l placement = c_2.INSTANCE.getPlacement(getPlacementId());
        // When getPlacement returns null, the format and bidding checks are skipped and the
        // request goes straight to the token step.
        if (placement != null) {
            boolean formatMismatch;
            switch (getFormat()) {
                case 1:
                    // For format 1, a native bidder needs a native placement. Otherwise an MREC
                    // request needs an MREC placement, and any other banner request needs a
                    // non-MREC banner placement.
                    formatMismatch = isNative ? !placement.isNative()
                            : Intrinsics.areEqual(request.getAdFormat(), AdFormat.MREC)
                            ? !placement.isMREC()
                            : !placement.isBannerNonMREC();
                    break;

                case 2:
                    formatMismatch = !placement.isInterstitial();
                    break;

                case 4:
                    formatMismatch = !placement.isRewardedVideo();
                    break;
                default:
                    formatMismatch = true;
            }
            if (formatMismatch) {
                onRequestFailed("Invalid placement format", 6, -1);
                return;
            }
            if (!placement.getHeaderBidding()) {
                onRequestFailed("Placement is not bidding", 6, -1);
                return;
            }
        }

        String token = VungleAds.Companion.getBiddingToken(request.getContext());
        // Any token shorter than 10 characters fails with code 2. For example, a 9-character token
        // is rejected.
        if (token == null || token.length() == 0 || token.length() < 10) {
            onRequestFailed("Bid token is empty", 2, -1);
            return;
        }

        JSONStringer jsonStringer = request.beginBody(1);
        request.addSdkInfo(getPlacementId(), "Vungle", VungleAds.Companion.getSdkVersion(), jsonStringer);

        jsonStringer.key("").object()
                .key("vungle").object()
                .key("bid_token").value(token)
                .endObject()
                .endObject();

        // The native branch writes an empty native object. Format 1 gets a banner object filled by
        // addFormatInfo, and format 2 a banner object plus the interstitial flag and fixed fields.
        // Every other format gets a video object.
        if (isNative || getFormat() == 8) {
            jsonStringer.key("native").object().endObject();
        } else if (getFormat() == 1) {
            jsonStringer.key("banner").object();
            request.addFormatInfo(jsonStringer);
            jsonStringer.endObject();
        } else if (getFormat() == 2) {
            jsonStringer.key("instl").value(1);
            jsonStringer.key("banner").object();
            request.addFormatInfo(jsonStringer);
            jsonStringer.key("pos").value(7)
                    .key("topframe").value(1)
                    .key("").object()
                    .key("placementtype").value("interstitial")
                    .key("playableonly").value(false)
                    .key("allowscustomclosebutton").value(false)
                    .endObject()
                    .key("btype").array().value(4).endArray()
                    .key("battr").array().value(1).value(2).endArray()
                    .endObject();
        } else {
            jsonStringer.key("video").object();
            request.addFormatInfo(jsonStringer);
            jsonStringer.key("mimes").array().value("video/mp4").endArray()
                    .key("protocols").array().value(2).value(5).endArray()
                    .key("skip").value(1)
                    .key("skipmin").value(6)
                    .key("skipafter").value(5)
                    .key("minduration").value(0)
                    .key("maxduration").value(60)
                    .key("linearity").value(1)
                    .key("minbitrate").value(250)
                    .key("maxbitrate").value(9999)
                    .key("boxingallowed").value(1)
                    .key("playbackmethod").array().value(1).value(2).value(3).value(4).endArray()
                    .key("delivery").array().value(2).endArray()
                    .key("pos").value(7)
                    .endObject();
        }
        request.addDeviceInfo(jsonStringer);
        request.addAppInfo(appId, publisherId, jsonStringer).endObject();
        request.addUserInfo(jsonStringer, new Pair[0]).endObject();
        // The body string is produced only after the device, app and user sections are written, so
        // onBidReady always receives the complete body.
        String json = jsonStringer.endObject().toString();
        onBidReady(endPointId, json);
    }
}
