/*
 * Runs Bigo bidding for a single placement by creating a format-specific agent, reading its bid
 * and reporting the auction outcome back to Bigo. onBidRequest picks the agent from bidType,
 * stores and attaches it and starts its request. When that agent loads, onAgentLoaded checks that
 * a Bigo ad with a bid exists and records the bid price before the base class continues.
 * onBidResult then notifies Bigo of a win or a loss on the same bid, and a loss also disposes the
 * ad.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.AdNetworkInfo
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.bidding.BidNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResult
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

internal class BigoBiddingAgent(flags: Int, data: AdNetworkInfo, placementId: String)
    : BiddingUnit(flags, data, placementId) {

    // Flag 8 selects the adaptive banner agent for banner bids
    private val adaptiveBanner = (flags and 8) == 8

    /**
     * Uses !!, so reading agent before onBidRequest has set one throws.
     */
    override val agent: BaseMediationAgent
        get() = currentAgent!!

    /**
     * With no current agent, no ad or no bid, the notice is answered with an error JSON and Bigo
     * is not notified.
     */
    override fun onBidResult(notice: BidNotice) {
        val ad = (currentAgent as? BigoAdHolder)?.ad
        val bid = ad?.bid
        if (bid == null) {
            notice.sendResult(JSONObject().put("error", "Bid client is null"))
            return
        }
        // Rewrites some network names into the spelling passed to Bigo: "Vungle" becomes
        // "Liftoff", and unlisted names pass through unchanged.
        val mediationID = when (notice.networkName) {
            "Vungle" -> "Liftoff"
            "IronSource" -> "ironSource"
            "AppLovin" -> "Applovin"
            else -> notice.networkName
        }
        if (notice.isWin) {
            bid.notifyWin(notice.price, mediationID)
            notice.sendResult(null)
            return
        }
        // Loss reasons are mapped as 100 to 100, any of 101, 102 or 103 to 101, and every other
        // code to 1. When no loss is pending, Bigo is not told and the ad is kept.
        if (isLossPending) {
            // Map the auction loss reason to Bigo's loss codes
            bid.notifyLoss(notice.price, mediationID, when (notice.reasonCode) {
                100 -> 100
                101, 102, 103 -> 101
                else -> 1
            })
            // After a reported loss, the ad is released.
            disposeAd()
        }
        notice.sendResult(null)
    }

    override fun onBidRequest(request: BidRequest) {
        // A bidType of 1 makes a banner agent, 2 an interstitial, 4 a rewarded agent, and any
        // other value throws NotImplementedError.
        val agent: BaseMediationAgent = when (bidType) {
            1 -> {
                if (adaptiveBanner) BigoAdaptiveBannerAgent(placementId)
                else BigoBannerAgent(placementId)
            }
            2 -> BigoInterstitialAgent(placementId)
            4 -> BigoRewardedAgent(placementId)
            else -> throw NotImplementedError()
        }
        // The agent is stored and attached before beginRequest, so its load callback finds
        // currentAgent already equal to it.
        setAgent(agent)
        attachAgent(agent)
        agent.beginRequest()
    }

    override fun onAgentLoaded(agent: BaseMediationAgent) {
        // Callbacks from an agent that has since been replaced are dropped.
        if (currentAgent != agent) return
        val ad = (agent as? BigoAdHolder)?.ad
        if (ad == null) {
            agent.onAdFailedToLoad("Ad is null", code = 0)
            return
        }
        // An ad without a bid fails with code 6, which keeps prices from non-bidding placements
        // out of the auction.
        val bid = ad.bid
        if (bid == null) {
            agent.onAdFailedToLoad("Not bidding placement", code = 6)
            return
        }
        // The price must be recorded before the base class handles the load.
        bidResult = BidResult(bid.price)
        super.onAgentLoaded(agent)
    }

    override fun isBidReady(): Boolean {
        // The base readiness check only counts once an agent exists.
        return currentAgent != null && super.isBidReady()
    }
}
