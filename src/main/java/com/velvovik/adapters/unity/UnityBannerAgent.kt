/*
 * Loads a Unity Ads banner on the main thread and passes its listener callbacks on to the
 * mediation agent. onRequestMainThread builds a BannerView sized from sizeId and tags the load
 * with a new random object id, which also becomes creativeIdentifier. It keeps the view in banner,
 * and both a load failure and disposeAd destroy that view on the main thread and clear the field.
 */
package com.velvovik.adapters.unity

import android.view.View
import com.velvovik.mediation.SizedBannerAd
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.util.UUID

class UnityBannerAgent(placementId: String) : SizedBannerAd(placementId), BannerView.IListener {

    init {
        waitForPayments = true
    }

    var banner: BannerView? = null

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        val size = when (sizeId) {
            1 -> UnityBannerSize.leaderboard
            2 -> UnityBannerSize(300, 250)
            else -> UnityBannerSize.standard
        }
        val banner = BannerView(findActivity(), placementId, size)
        this.banner = banner
        banner.listener = this
        creativeIdentifier = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        loadOptions.objectId = creativeIdentifier
        banner.load(loadOptions)
    }

    override fun getView(): View? = banner

    override fun onBannerLoaded(bannerView: BannerView) {
        onAdLoaded()
    }

    /**
     * The failed view is destroyed before the failure is reported, so getView returns null
     * afterwards. NO_FILL is reported as code 3, and other errors with their message and code 0.
     */
    override fun onBannerFailedToLoad(bannerView: BannerView, error: BannerErrorInfo?) {
        destroyMainThread(banner)
        banner = null
        if (error == null) {
            onAdFailedToLoad("Unknown error", 0)
        } else if (error.errorCode == BannerErrorCode.NO_FILL) {
            onAdFailedToLoad(3)
        } else {
            onAdFailedToLoad(error.errorMessage, 0)
        }
    }

    override fun onBannerClick(bannerView: BannerView) {
        onAdClicked()
    }

    override fun onBannerShown(bannerView: BannerView) {
        // Revenue is reported on each shown event, not on load.
        onAdRevenuePaid()
    }

    override fun onBannerLeftApplication(bannerView: BannerView) {}

    /**
     * Beyond the base handling, only BannerView objects are destroyed here.
     */
    override fun onDestroyMainThread(adObject: Any) {
        super.onDestroyMainThread(adObject)
        if (adObject is BannerView) {
            adObject.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(banner)
        banner = null
    }
}
