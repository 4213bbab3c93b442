/*
 * Adapts an InMobi banner to the mediation banner contract by building the InMobi view on the main
 * thread and wrapping it in a FrameLayout, which getView hands to the host. With a bidding unit,
 * preloadBid runs first and its fetch callbacks go only to that unit; the later request then loads
 * through the preload manager on the same banner. Without a bidding unit, a request does a plain
 * load. Load and click callbacks go to the mediation base in both cases, and disposeAd drops the
 * banner and container so the next request rebuilds both.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.SizedBannerAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import org.json.JSONException

internal class InMobiBannerAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : SizedBannerAd(placementId.toString()),
    InMobiBiddingUnit.BiddingAgent {

    /**
     * The listener keeps the bidding unit; whether it is null decides both where fetch callbacks
     * go and which load call onRequestMainThread makes.
     */
    private val listener = BannerListener (bidding)
    private var banner: InMobiBanner? = null

    /**
     * Set only by createBanner, so getView returns null until a banner has been built and again
     * after disposeAd.
     */
    var container: FrameLayout? = null

    override fun disposeAd() {
        super.disposeAd()
        // The banner is destroyed on the main thread, and the next request builds a new banner
        // and container.
        destroyMainThread(banner)
        container = null
        banner = null
    }

    /**
     * Only a target that casts to InMobiBanner is destroyed; any other target gets just the base
     * handling.
     */
    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? InMobiBanner)?.destroy()
    }

    override fun getView(): View? {
        return container
    }

    @Throws(JSONException::class)
    override fun onRequestMainThread() {
        var banner = banner
        // A banner already built by preloadBid is reused, so the load acts on the instance that
        // holds the preloaded bid.
        if (banner == null) {
            banner = createBanner(context.applicationContext)
        }
        if (listener.biddingUnit != null) {
            banner.preloadManager.load()
        } else {
            banner.load()
        }
    }

    @Throws(JSONException::class)
    fun createBanner(context: Context): InMobiBanner {
        // Any earlier banner is destroyed first; a failure there is only logged, so a new banner
        // is still built.
        try {
            banner?.destroy()
        } catch (e: Throwable) {
            warning("Destroy error: $e")
        }
        val banner =
            InMobiBanner(context, placementId)
        banner.setExtras(InMobiUtils.createCoppaMap(privacySettings))
        // With auto refresh and animation off, the view changes only when this agent asks for a
        // new load.
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(listener)

        // Set layout
        val params: ViewGroup.LayoutParams = createLayoutParams()
        // The banner takes the container's width and height, but as FrameLayout params because its
        // parent is a FrameLayout.
        banner.setLayoutParams(FrameLayout.LayoutParams(params.width, params.height))

        // Wrap and add banner to ads view
        val container = FrameLayout(context.applicationContext)
        container.setLayoutParams(params)
        container.addView(banner)
        this.banner = banner
        this.container = container
        return banner
    }

    /**
     * Requests are forwarded to the base, which runs onRequestMainThread on the main thread.
     */
    override fun requestAd() {
        requestMainThread()
    }

    @Throws(JSONException::class)
    override fun preloadBid(context: Context, bidding: InMobiBiddingUnit) {
        var banner = banner
        if (banner == null) {
            banner = createBanner(context.getApplicationContext())
        }
        // This only fetches the bid; the result arrives through the fetch callbacks, and display
        // waits for the later preload-manager load.
        banner.preloadManager.preload()
    }

    private inner class BannerListener(
        val biddingUnit: InMobiBiddingUnit?
    ) : BannerAdEventListener() {

        override fun onAdFetchFailed(
            inMobiBanner: InMobiBanner,
            status: InMobiAdRequestStatus
        ) {
            // Fetch results are reported only when a bidding unit created this agent; otherwise
            // they are dropped.
            biddingUnit?.onAgentAdFailed(this@InMobiBannerAgent, status)
        }

        override fun onAdFetchSuccessful(
            inMobiBanner: InMobiBanner,
            info: AdMetaInfo
        ) {
            biddingUnit?.onAgentAdLoaded(this@InMobiBannerAgent, info)
        }

        /**
         * A completed load records the creative ID before telling the mediation base the ad is
         * loaded.
         */
        override fun onAdLoadSucceeded(
            inMobiBanner: InMobiBanner,
            info: AdMetaInfo
        ) {
            setCreativeIdentifier(info.creativeID)
            onAdLoaded()
        }

        override fun onAdLoadFailed(
            inMobiBanner: InMobiBanner,
            status: InMobiAdRequestStatus
        ) {
            onAdFailedToLoad(status.message, InMobiUtils.toErrorCode(status))
        }

        override fun onAdClicked(
            inMobiBanner: InMobiBanner,
            map: Map<Any, Any>
        ) {
            onAdClicked()
        }
    }
}
