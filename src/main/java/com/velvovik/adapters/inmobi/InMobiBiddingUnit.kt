/*
 * Runs an InMobi bid for one placement by creating the agent for the ad type and asking it on the
 * main thread to preload. The agent's listener reports the fetch outcome back through
 * onAgentAdLoaded or onAgentAdFailed. Those calls ignore any agent but the current one and move
 * handling to a background thread. A success sets the source name and bid, then commits; a failure
 * passes on the status message and mapped error code.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import com.velvovik.mediation.AdNetworkInfo
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.AppExecutor
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import org.json.JSONException

internal class InMobiBiddingUnit(
    flags: Int,
    data: AdNetworkInfo,
    private val placementId: Long
) : BiddingUnit(flags, data, placementId.toString()) {

    override fun requireAgent(): BaseMediationAgent {
        // Throws if called before bid has assigned an agent.
        return agent!!
    }

    override fun bid(request: BidRequest) {
        // Ad type 1 is served by the banner agent
        agent =
            if (adType == 1) {
                InMobiBannerAgent(placementId, this)
            } else {
                InMobiInterstitialAgent(placementId, this)
            }
        // The context is read before posting, so the main-thread task does not hold on to the
        // request.
        val context = request.context
        AppExecutor.runOnMain {
            loadAgentAsync(context)
        }
    }

    private fun loadAgentAsync(context: Context) {
        // Any throwable from creating or preloading the agent, including the cast, becomes a bid
        // error set on a background thread.
        try {
            (agent as BiddingAgent).preloadBid(context, this)
        } catch (e: Throwable) {
            AppExecutor.postOnBackground { reportError(e) }
        }
    }

    private fun reportError(e: Throwable) {
        setError(e.toString())
    }

    fun onAgentAdLoaded(
        agent: BaseMediationAgent,
        info: AdMetaInfo
    ) {
        // Results from an agent other than the current one, such as one replaced by a later bid,
        // are ignored.
        if (this.agent != agent) return
        postResult(info, InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR))
    }

    fun onAgentAdFailed(
        agent: BaseMediationAgent,
        status: InMobiAdRequestStatus
    ) {
        if (this.agent != agent) return
        postResult(null, status)
    }

    private fun postResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        AppExecutor.postOnBackground { handleResult(info, status) }
    }

    private fun handleResult(info: AdMetaInfo?, status: InMobiAdRequestStatus) {
        if (info != null) {
            // The source name comes from the bid info's adSourceName, or is InMobi when that key
            // is absent.
            setSourceName(info.bidInfo.optString("adSourceName", "InMobi"))
            setBidResponse(BidResponse(info.bid))
            commitBid()
            onRequestSuccess()
        } else {
            // A null status message is passed on as an empty string.
            onRequestFailed(status.message ?: "", InMobiUtils.toErrorCode(status), -1)
        }
    }

    /**
     * Implemented by agents that can fetch a bid before the actual load.
     */
    interface BiddingAgent {
        @Throws(JSONException::class)
        fun preloadBid(context: Context, bidding: InMobiBiddingUnit)
    }
}
