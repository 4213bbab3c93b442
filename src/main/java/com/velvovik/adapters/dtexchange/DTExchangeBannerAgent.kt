/*
 * Loads a DT Exchange banner, either from bid markup or by placement id, and shows it inside a
 * RelativeLayout container. requestAd creates a unit controller and an ad spot, links them and
 * registers this object for request results. On success, the controller is bound to a new
 * container, and the container and spot are kept for getView and isAdCached. Expand and collapse
 * events pause and resume the refresh timer, and impressions report creative id and revenue.
 * disposeAd destroys the spot and clears every reference.
 */
package com.velvovik.adapters.dtexchange

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.velvovik.mediation.SizedBannerAd
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class DTExchangeBannerAgent(
    spotId: String,
    private val adMarkup: String?
) : SizedBannerAd(spotId),
    InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    init {
        // Revenue is reported from the impression callback that carries ImpressionData.
        setWaitForPayments(true)
    }

    /**
     * Set in requestAd and read on success; if it was cleared in between, the success callback
     * reports a failure.
     */
    private var unitController: InneractiveAdViewUnitController? = null
    /**
     * Stays null until a successful request binds the controller to a new layout.
     */
    var container: ViewGroup? = null
    private var spot: InneractiveAdSpot? = null

    override fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData) {
        creativeIdentifier = data.creativeId
        reportRevenue(data)
    }

    override fun disposeAd() {
        super.disposeAd()
        unitController = null
        container = null
        // Destroying the spot also covers a request that is still in flight, because requestAd
        // stores the spot right away.
        spot?.destroy()
        spot = null
    }

    override fun getView(): View? {
        return container
    }

    /**
     * A spot cleared by disposeAd makes the banner count as not cached, even if the base class
     * says otherwise.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && spot != null
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        onAdClicked()
    }

    override fun onAdCollapsed(spot: InneractiveAdSpot?) {
        // Collapsing resumes the refresh that expansion paused, so an expanded banner is not
        // replaced while open.
        setRefreshTimerPause(false)
    }

    override fun onAdEnteredErrorState(
        spot: InneractiveAdSpot?,
        error: InneractiveUnitController.AdDisplayError?
    ) {
        onAdFailedToLoad(error?.localizedMessage, code = 0)
    }

    override fun onAdExpanded(spot: InneractiveAdSpot?) {
        setRefreshTimerPause(true)
    }

    override fun onAdImpression(spot: InneractiveAdSpot?) {}

    override fun onAdResized(spot: InneractiveAdSpot?) {}

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {}

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {}

    override fun onInneractiveFailedAdRequest(
        spot: InneractiveAdSpot?,
        errorCode: InneractiveErrorCode?
    ) {
        reportErrorCode(errorCode)
    }

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?) {
        // Read into a local so the null check and bindView see the same controller.
        val controller = unitController
        if (spot == null || controller == null) {
            onAdFailedToLoad("Request successful but ad is null", code = 0)
            return
        }
        // A spot that is not ready counts as a failure with code 1001 and nothing is bound.
        if (!spot.isReady) {
            onAdFailedToLoad("Request successful but ad is not ready", code = 1001)
            return
        }
        // The container takes the slot's layout params before the controller binds its view into
        // it.
        val view = RelativeLayout(contextService.context)
        view.layoutParams = createLayoutParams()
        controller.bindView(view)
        container = view
        // The spot from the callback replaces the one stored in requestAd.
        this.spot = spot
        onAdLoaded()
    }

    override fun requestAd() {
        val controller = InneractiveAdViewUnitController()
        controller.eventsListener = this
        unitController = controller
        val spot = InneractiveAdSpotManager.get().createSpot()
        spot.addUnitController(controller)
        spot.setRequestListener(this)
        // A non-null markup from bidding is rendered directly; without it, an ad is requested for
        // the placement id.
        if (adMarkup != null) {
            spot.loadAd(adMarkup)
        } else {
            spot.requestAd(InneractiveAdRequest(placementId))
        }
        this.spot = spot
    }
}
