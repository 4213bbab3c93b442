/*
 * A banner served through the AppLovin ad service. requestAd asks for the next ad by size or by
 * zone, and adReceived builds a single AppLovinAdView on first use, then renders each received ad
 * into it and reports the load. Service failures arrive in failedToReceiveAd and are mapped by
 * handleErrorCode. The adView field is shared by loading, pause and resume, and disposal, which
 * destroys the view on the main thread and clears the field.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.SizedBannerAd

class AppLovinBannerAd(
    zoneId: String, private val sdk: AppLovinSdk
) : SizedBannerAd(zoneId), AppLovinAdClickListener, AppLovinAdLoadListener {

    var adView: AppLovinAdView? = null

    /**
     * sizeId 0 gives BANNER and 1 gives LEADER; any other value throws, which adReceived reports
     * as a failure, while in requestAd with an empty placement the exception reaches the caller.
     */
    private val appLovinAdSize: AppLovinAdSize
        get() {
            return when (sizeId) {
                0 -> AppLovinAdSize.BANNER
                1 -> AppLovinAdSize.LEADER
                else -> throw Exception("Wrong size")
            }
        }

    override fun adClicked(ad: AppLovinAd?) {
        onAdClicked()
    }

    override fun adReceived(ad: AppLovinAd?) {
        if (ad == null) {
            onAdFailedToLoad("Ad lost view", 0)
            return
        }

        try {
            var view = adView
            // The view is created once and reused for later ads until disposeAd clears it.
            if (view == null) {
                view = AppLovinAdView(sdk, appLovinAdSize, context)
                view.setAdClickListener(this)
                view.layoutParams = createLayoutParams()
                adView = view

                view.visibility = View.VISIBLE
                // Visibility is read back after being set; if the OS kept it hidden, the load
                // fails with the extra argument 360000 and the new view stays in adView.
                if (view.visibility != View.VISIBLE) {
                    onAdFailedToLoad("Ad blocked by OS", 0, 360000)
                    return
                }
            }

            view.renderAd(ad)
            onAdLoaded()
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString(), 0)
        }
    }

    override fun getView(): View? {
        return adView
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only AppLovinAdView targets are destroyed, after the base handling.
        if (target is AppLovinAdView) {
            target.destroy()
        }
    }

    override fun pause() {
        adView?.pause()
    }

    override fun requestAd() {
        // An empty placement loads by banner size; otherwise the load goes by zone ID.
        if (placementId.isEmpty()) {
            sdk.adService.loadNextAd(appLovinAdSize, this)
        } else {
            sdk.adService.loadNextAdForZoneId(placementId, this)
        }
    }

    override fun resume() {
        // Must only run once a view exists; the non-null assertion throws otherwise.
        adView!!.resume()
    }

    override fun disposeAd() {
        super.disposeAd()
        // The view is handed off for destruction before the field is cleared, so the next received
        // ad builds a fresh view.
        destroyMainThread(adView)
        adView = null
    }

    public override fun failedToReceiveAd(errorCode: Int) {
        handleErrorCode(errorCode)
    }
}
