/*
 * Adapts an InMobi interstitial to the mediation full-screen agent contract, creating one
 * InMobiInterstitial tied to an Activity and keeping it until disposeAd. With a bidding unit,
 * preloadBid fetches the bid first and its fetch callbacks go only to that unit, then the request
 * loads through the preload manager. Without a unit, the request does a plain load. Display,
 * dismissal, click and reward callbacks become mediation events, and showAd shows only an
 * interstitial that reports ready.
 */
package com.velvovik.adapters.inmobi

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.BaseMediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import org.json.JSONException

internal class InMobiInterstitialAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : BaseMediationAgent(placementId.toString()),
    InMobiBiddingUnit.BiddingAgent {

    private val listener = InterstitialListener(bidding)
    private var interstitial: InMobiInterstitial? = null

    init {
        setShowWithoutNetwork(false)
    }

    /**
     * Cached only while the base agrees and an interstitial exists, so after disposeAd this is
     * false.
     */
    override val isAdCached: Boolean
        get() = super.isAdCached && interstitial != null

    /**
     * The listener is given to the constructor, so every callback of this instance reaches this
     * agent.
     */
    fun createInterstitial(activity: Activity): InMobiInterstitial {
        val interstitial = InMobiInterstitial(
            activity,
            placementId,
            listener
        )
        interstitial.setExtras(InMobiUtils.createCoppaMap(privacySettings))
        this.interstitial = interstitial
        return interstitial
    }

    override fun disposeAd() {
        super.disposeAd()
        // Only the reference is dropped, and the next request or preload builds a new
        // interstitial.
        interstitial = null
    }

    override fun onRequestMainThread() {
        var interstitial = interstitial
        if (interstitial == null) {
            // A plain request has no context of its own, so it takes its Activity from
            // findActivity.
            interstitial = createInterstitial(findActivity())
        }
        // A bidding agent finishes the preload started in preloadBid instead of starting a fresh
        // load.
        if (listener.biddingUnit != null) {
            interstitial.preloadManager.load()
        } else {
            interstitial.load()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        interstitial?.let {
            // A missing interstitial or one that is not ready both end in onAdNotReadyToShow.
            if (it.isReady()) {
                it.show()
                return
            }
        }
        onAdNotReadyToShow()
    }

    @Throws(JSONException::class)
    override fun preloadBid(context: Context, bidding: InMobiBiddingUnit) {
        var interstitial = interstitial
        if (interstitial == null) {
            // The bid request's context is used when it is an Activity; otherwise findActivity
            // supplies one.
            interstitial = createInterstitial(context as? Activity ?: findActivity())
        }
        interstitial.preloadManager.preload()
    }

    private inner class InterstitialListener(
        val biddingUnit: InMobiBiddingUnit?
    ) : InterstitialAdEventListener() {
        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, info: AdMetaInfo) {
            onAdShown()
        }

        override fun onAdFetchFailed(
            inMobiInterstitial: InMobiInterstitial,
            status: InMobiAdRequestStatus
        ) {
            // Fetch outcomes reach only a bidding unit; without one they are ignored.
            biddingUnit?.onAgentAdFailed(this@InMobiInterstitialAgent, status)
        }

        override fun onAdFetchSuccessful(
            inMobiInterstitial: InMobiInterstitial,
            info: AdMetaInfo
        ) {
            biddingUnit?.onAgentAdLoaded(this@InMobiInterstitialAgent, info)
        }

        override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
            // The display failure is reported with a plain Exception that carries no message.
            onAdFailedToShow(Exception())
        }

        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
            onAdClosed()
        }

        override fun onAdLoadSucceeded(
            inMobiInterstitial: InMobiInterstitial,
            info: AdMetaInfo
        ) {
            // The creative ID is recorded before the load is reported, so it is set when listeners
            // learn of the loaded ad.
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(
            inMobiInterstitial: InMobiInterstitial,
            status: InMobiAdRequestStatus
        ) {
            onAdFailedToLoad(status.message, InMobiUtils.toErrorCode(status))
        }

        override fun onAdClicked(
            inMobiInterstitial: InMobiInterstitial,
            map: Map<Any, Any>
        ) {
            onAdClicked()
        }

        override fun onRewardsUnlocked(inMobiInterstitial: InMobiInterstitial, rewards: Map<Any, Any>) {
            // Unlocked rewards are reported as ad completion; the reward map itself is not passed
            // on.
            onAdCompleted()
        }
    }
}
