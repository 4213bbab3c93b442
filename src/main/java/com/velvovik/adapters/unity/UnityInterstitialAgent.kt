/*
 * Loads and shows a Unity Ads interstitial, acting as its own load and show listener.
 * onRequestMainThread generates a random object id, stores it as creativeIdentifier and passes it
 * to the load. showAd passes the same id, so a show must follow a load on this agent. Load errors
 * map to mediation codes, and show callbacks map to shown, clicked, completed and closed events.
 */
package com.velvovik.adapters.unity

import android.app.Activity
import com.velvovik.mediation.BaseMediationAgent
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsLoadOptions
import com.unity3d.ads.UnityAdsShowOptions
import java.util.UUID

class UnityInterstitialAgent(placementId: String) : BaseMediationAgent(placementId),
    IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun requestAd() = requestMainThread()

    override fun onRequestMainThread() {
        creativeIdentifier = UUID.randomUUID().toString()
        val loadOptions = UnityAdsLoadOptions()
        loadOptions.objectId = creativeIdentifier
        UnityAds.load(placementId, loadOptions, this)
    }

    /**
     * A finishing activity fails the show at once without calling the SDK.
     */
    override fun showAd(activity: Activity) {
        if (activity.isFinishing) {
            onAdFailedToShow(Error("Target activity is finishing"))
            return
        }
        val showOptions = UnityAdsShowOptions()
        showOptions.objectId = creativeIdentifier
        UnityAds.show(activity, placementId, showOptions, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String) {
        onAdLoaded()
    }

    override fun onUnityAdsFailedToLoad(
        placementId: String,
        error: UnityAds.UnityAdsLoadError,
        message: String?
    ) {
        // INITIALIZE_FAILED replaces the SDK message with "Not initialized", and every unlisted
        // error keeps its message, which may be null, with code 0.
        when {
            error === UnityAds.UnityAdsLoadError.NO_FILL ->
                onAdFailedToLoad(3)
            error === UnityAds.UnityAdsLoadError.INVALID_ARGUMENT ->
                onAdFailedToLoad(message, 6)
            error === UnityAds.UnityAdsLoadError.INITIALIZE_FAILED -> onAdFailedToLoad(
                "Not initialized",
                0
            )
            error === UnityAds.UnityAdsLoadError.TIMEOUT ->
                onAdFailedToLoad(2)
            else -> onAdFailedToLoad(message, 0)
        }
    }

    override fun onUnityAdsShowStart(placementId: String) {
        onAdShown()
    }

    override fun onUnityAdsShowClick(placementId: String) {
        onAdClicked()
    }

    override fun onUnityAdsShowComplete(
        placementId: String,
        state: UnityAds.UnityAdsShowCompletionState
    ) {
        // Closed is always reported, but completed only when the state is COMPLETED, so a skipped
        // ad reports closed alone.
        if (state === UnityAds.UnityAdsShowCompletionState.COMPLETED) {
            onAdCompleted()
        }
        onAdClosed()
    }

    override fun onUnityAdsShowFailure(
        placementId: String,
        error: UnityAds.UnityAdsShowError?,
        message: String?
    ) {
        // Failures for other placements, or without an error or message, are ignored; TIMEOUT and
        // INTERNAL_ERROR are dropped without a failure callback.
        if (placementId != this.placementId) return
        if (error == null || message == null) return

        if (error == UnityAds.UnityAdsShowError.TIMEOUT ||
            error == UnityAds.UnityAdsShowError.INTERNAL_ERROR) {
            return
        }

        if (error === UnityAds.UnityAdsShowError.NO_CONNECTION) {
            onAdFailedToShow(Error(message))
            return
        }

        // Show invocation timeouts are ignored
        if (message.indexOf("Show Invocation Timeout") < 0) {
            // Messages containing "Show Invocation Timeout" are dropped too, so only other errors
            // reach onAdFailedToShow.
            onAdFailedToShow(Exception(message))
        }
    }

}
