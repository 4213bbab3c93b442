/*
 * A view an app places in its layout to show banner ads. loadAd marks the container load pending
 * and passes it, together with the shown content, to its MediationManager on a background thread;
 * the loader later calls showAgent, reportCode or refreshAd. Each shown ad is wrapped in a
 * BannerAdContent that this view owns. The view shows and hides it with its own visibility and
 * destroys it on replacement or in destroy.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velvovik.internal.content.BannerAdContent
import com.velvovik.internal.mediation.MediationRequest
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.SizedBannerAd
import com.velvovik.sdk.base.AppExecutor
import com.velvovik.sdk.android.R
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdFormat
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.config.AdsConfig

/**
 * The banner view an app places in its layout. Its size comes from the XML attribute bannerSize
 * (or the size property); loadAd() queues it at the manager's loader of that size, which hands it
 * the next loaded ad. The shown ad refreshes itself every refreshInterval seconds.
 */
class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must be a MediationManager for loadAd to do anything.
     */
    var manager: AdsManager? = null
    var size: AdFormat = AdFormat.BANNER
    var adListener: AdViewListener? = null
    /** Seconds between refreshes; 0 turns refresh off. */
    var refreshInterval: Int = AdsConfig.settings.bannerInterval

    /** True from loadAd() until an ad is shown: the container waits in its loader's queue. */
    var isLoadPending: Boolean = false
        private set

    /** Read by the refresh loop: no refresh is started while a new ad is still awaited. */
    internal val inLoadedState: Boolean
        get() = isLoadPending

    private var content: BannerAdContent? = null

    init {
        val values = context.obtainStyledAttributes(attrs, R.styleable.CASBannerView, defStyleAttr, 0)
        // A value of 0, or any value not listed, keeps the BANNER default. Value 2 computes the
        // adaptive size for this context once, at construction.
        when (values.getInt(R.styleable.CASBannerView_bannerSize, 0)) {
            1 -> size = AdFormat.BANNER
            2 -> size = AdFormat.getAdaptiveBanner(context)
            3 -> size = AdFormat.SMART_BANNER
            4 -> size = AdFormat.LEADERBOARD
            5 -> size = AdFormat.MEDIUM_RECTANGLE
        }
        // A TypedArray must be recycled once its values are read.
        values.recycle()
    }

    fun loadAd() {
        // With no manager, or a manager of another type, the call returns before marking the
        // container pending and reports nothing.
        val mediation = manager as? MediationManager ?: return
        isLoadPending = true
        // Read on the calling thread, so the loader gets the content that was shown when loadAd
        // was called.
        val old = content
        // The loaders and their queues are used on the library's background thread.
        AppExecutor.INSTANCE.runOnBackground { mediation.loadBanner(this, old) }
    }

    /** Reports a failure; the container stays queued while it is still load pending. */
    fun onLoadFailed(error: AdError) {
        // The listener is called on whatever thread calls this; unlike show, nothing is posted to
        // the main thread.
        adListener?.onAdViewFailed(this, error)
    }

    /** With reload the container is queued again and its loader reports any failure. */
    fun reportCode(code: Int, reload: Boolean) {
        // Example: reportCode(3, false) passes AdError(3) to the listener, while reportCode(3,
        // true) ignores the code and loads again.
        if (reload) loadAd() else onLoadFailed(AdError(code))
    }

    fun showAgent(agent: BaseMediationAgent, request: MediationRequest) {
        // The agent must be a SizedBannerAd; any other type throws here, on the caller's thread.
        val banner = agent as SizedBannerAd
        // The loader calls from its background thread; views are changed on the main thread.
        AppExecutor.INSTANCE.runOnMain { show(banner, request) }
    }

    private fun show(banner: SizedBannerAd, request: MediationRequest) {
        // The old content is destroyed while still load pending, so hiding it starts no reload.
        content?.destroy(this)
        val newContent = BannerAdContent(banner, request)
        newContent.setContainer(this)
        content = newContent
        // The new content is stored and pending is cleared before the listener hears of the load,
        // so a loadAd called from onAdViewLoaded starts a fresh pending load.
        isLoadPending = false
        adListener?.onAdViewLoaded(this)
        newContent.showIn(this)
    }

    /** The shown agent loaded a new ad by itself: it is shown again in place. */
    fun refreshAd(agent: BaseMediationAgent, request: MediationRequest) {
        val current = content
        // The identity check skips agents that were replaced after they loaded. The content is
        // read before the post, so that same content is the one shown again.
        if (current != null && current.agent === agent) AppExecutor.INSTANCE.runOnMain { current.showIn(this) }
    }

    /** The shown ad is hidden while the container is not shown, and shown again when it is. */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Before the first ad there is no content, and visibility changes do nothing.
        val current = content ?: return
        if (isShown) current.showIn(this) else current.hide(this)
    }

    /** Releases the shown ad; the loaders drop the container, which no longer has a manager. */
    fun destroy() {
        // manager is cleared last, so a later loadAd returns at once until a new manager is set.
        content?.destroy(this)
        content = null
        isLoadPending = false
        manager = null
    }
}
