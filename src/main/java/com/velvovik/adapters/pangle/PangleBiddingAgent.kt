/*
 * Runs a Pangle bid for one slot. startRequest creates the agent that matches adType and starts
 * its load. onAgentReady reads the bid price from the loaded ad's extras before passing readiness
 * to the base class, and handleNotice reports the auction result back to the ad. The current agent
 * is shared state: callbacks from any other agent are ignored, and getAgent assumes an agent has
 * been set.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PAGClientBidding
import com.velvovik.mediation.AdNetworkInfo
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.bidding.BidNotice
import com.velvovik.mediation.bidding.BidPrice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject
import java.util.Locale

class PangleBiddingAgent(
    type: Int,
    data: AdNetworkInfo,
    slotId: String
) : BiddingUnit(type, data, slotId) {

    /**
     * Bit 8 of the type selects a native agent instead of a banner when adType is 1.
     */
    private val videoMode = (type and 8) == 8

    override fun getAgent(): BaseMediationAgent {
        return currentAgent()!!
    }

    override fun handleNotice(notice: BidNotice) {
        val ad = (currentAgent() as? PangleAdAgent)?.pangleAd as? PAGClientBidding
        if (ad == null) {
            notice.sendResponse(JSONObject().put("error", "Bid client is null"))
            return
        }
        if (notice.isWinner) {
            ad.win(notice.bidId)
            notice.sendResponse(null)
        } else {
            if (isLossReportable) {
                // Known winner names map to short source labels, and any other name is sent
                // lowercased with the English locale.
                val winSource = when(notice.winnerNetwork) {
                    "AdMob" -> "admob"
                    "Facebook" -> "fan"
                    "IronSource" -> "is"
                    "AppLovin" -> "applovin"
                    else -> notice.winnerNetwork.lowercase(Locale.ENGLISH)
                }
                // Loss reason codes reported to Pangle
                val reason = when(notice.reason) {
                    2 -> "2"
                    100 -> "100"
                    102, 103 -> "102"
                    else -> "1"
                }
                // A reported loss disposes the ad; when losses are not reportable, the ad is kept
                // and only the response is sent.
                ad.loss(notice.bidId, reason, winSource)
                disposeAd()
            }
            notice.sendResponse(null)
        }
    }

    override fun startRequest(request: BidRequest) {
        val agent = when(adType()) {
            1 ->
                if (videoMode) PangleNativeAd(placementId)
                else PangleBannerAd(placementId)
            2 -> PangleInterstitialAd(placementId)
            4 -> PangleRewardedAdapter(placementId)
            else -> throw NotImplementedError()
        }
        // The agent is set before its request starts, so the currentAgent check in onAgentReady
        // accepts this agent's callback.
        setAgent(agent)
        bindAgent(agent)
        agent.beginRequest()
    }

    override fun onAgentReady(agent: BaseMediationAgent) {
        if (currentAgent() != agent) return
        val ad = (agent as? PangleAdAgent)?.pangleAd
        if (ad == null) {
            agent.onAdFailedToLoad("Ad id null", 0)
        } else {
            val extras = ad.mediaExtraInfo
            // Empty extras fail the load as not a bidding placement, while a missing or
            // non-numeric price still bids 0.0.
            if (extras != null && !extras.isNullOrEmpty()) {
                val price = extras["price"] as? Number
                onBidPrice(BidPrice(price?.toDouble() ?: 0.0))
                super.onAgentReady(agent)
            } else {
                agent.onAdFailedToLoad(
                    "Not bidding placement",
                    6
                )
            }
        }
    }

    /**
     * A bid also needs the current agent's ad to be cached, not just the base conditions.
     */
    override fun isReadyForBid(): Boolean {
        return super.isReadyForBid() && currentAgent()?.isAdCached == true
    }
}
