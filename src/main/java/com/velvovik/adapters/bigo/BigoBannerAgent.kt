/*
 * Loads a Bigo banner for a mediation slot and exposes it as a view. requestAd sends a request
 * sized from the slot height, and this object receives the loader's callbacks. On success,
 * showBanner stores the banner's view, ad and creative id, registers for interaction events and
 * only then reports onAdLoaded. Impressions are reported as paid revenue. disposeAd passes the
 * held ad to destroyMainThread and clears the ad and view references.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.mediation.SizedBannerAd
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

internal class BigoBannerAgent(id: String) : SizedBannerAd(id), BigoAdHolder,
    AdInteractionListener, AdLoadListener<BannerAd> {

    init {
        // Switched on in the constructor, before any request, so it applies from the first load.
        setWaitForPayments(true)
    }

    private var adView: View? = null
    private var loadedAd: Ad? = null
    override val ad: Ad?
        get() = loadedAd

    fun setAd(value: Ad?) {
        loadedAd = value
    }

    /**
     * The view and ad are stored before onAdLoaded, so getView and the bidding code can read them
     * as soon as the load is reported.
     */
    fun showBanner(ad: BannerAd) {
        val view = ad.adView()
        view.layoutParams = createLayoutParams()
        creativeIdentifier = ad.creativeId
        setAd(ad)
        setView(view)
        ad.setAdInteractionListener(this)
        onAdLoaded()
    }

    fun setView(value: View?) {
        adView = value
    }

    /**
     * Picks the largest Bigo size whose height fits the slot: a slot at least as tall as a medium
     * rectangle gets MEDIUM_RECTANGLE, one below that but at least a large banner's height gets
     * LARGE_BANNER, and anything shorter gets BANNER.
     */
    private fun pickAdSize() = when {
        size.height >= AdSize.MEDIUM_RECTANGLE.getHeight()
        -> AdSize.MEDIUM_RECTANGLE
        size.height >= AdSize.LARGE_BANNER.getHeight()
        -> AdSize.LARGE_BANNER
        else -> AdSize.BANNER
    }

    /**
     * The base cleanup runs first, then the Bigo ad is passed for destruction, and both references
     * are cleared so getView returns null afterwards.
     */
    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(ad)
        setAd(null)
        setView(null)
    }

    override fun getView(): View? {
        return adView
    }

    override fun onAdError(error: AdError) {
        reportAdError(error)
    }

    /**
     * No price is passed here; the impression callback itself is what triggers the revenue report.
     */
    override fun onAdImpression() {
        onAdRevenuePaid()
    }

    override fun onAdLoaded(ad: BannerAd) {
        showBanner(ad)
    }

    override fun onAdOpened() {}

    /**
     * Targets that are not Bigo Ad instances are ignored.
     */
    override fun onDestroyMainThread(target: Any) {
        if (target is Ad) {
            target.destroy()
        }
    }

    override fun onError(error: AdError) {
        reportAdError(error)
    }

    /**
     * The loader carries the shared mediation JSON as its ext value, and load results come back to
     * onAdLoaded or onError on this object.
     */
    override fun requestAd() {
        val adRequest = BannerAdRequest.Builder()
            .withSlotId(placementId)
            .withAdSizes(pickAdSize())
            .build()

        BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationInfo())
            .build()
            .loadAd(adRequest)
    }

    /**
     * When no ad is held nothing happens; an expired ad is reported as a load failure with code
     * 1001 but is not destroyed here.
     */
    override fun resume() {
        ad?.run {
            if (isExpired) {
                onAdFailedToLoad("Ad is expired", code = 1001)
            }
        }
    }
}
