package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velvovik.internal.content.BannerAdContent
import com.velvovik.internal.mediation.MediationRequest
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.SizedBannerAd
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdFormat
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.AdsManager
import com.cleversolutions.ads.config.AdsConfig

/**
 * The banner view an app places in its layout. (First version: completed by the banner job.)
 */
class BannerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var manager: AdsManager? = null
    var size: AdFormat = AdFormat.BANNER
    var adListener: AdViewListener? = null
    var refreshInterval: Int = AdsConfig.settings.bannerInterval
    var isLoadPending: Boolean = false
        private set
    internal var inLoadedState: Boolean = false
    private var content: BannerAdContent? = null

    fun loadAd() {
        val mediation = manager as? MediationManager ?: return
        isLoadPending = true
        mediation.loadBanner(this, content)
    }

    fun reload() = loadAd()

    fun onLoadFailed(error: AdError) {
        isLoadPending = false
        adListener?.onAdViewFailed(this, error)
    }

    fun reportCode(code: Int, reload: Boolean) {
        onLoadFailed(AdError(code))
    }

    fun showAgent(agent: BaseMediationAgent, request: MediationRequest) {
        val banner = agent as SizedBannerAd
        content?.destroy(this)
        val newContent = BannerAdContent(banner, request)
        newContent.setContainer(this)
        content = newContent
        isLoadPending = false
        newContent.showIn(this)
        adListener?.onAdViewLoaded(this)
    }

    fun refreshAd(agent: BaseMediationAgent, request: MediationRequest) = showAgent(agent, request)
}
