/*
 * Receives the events of one shown ad, from display through impression and click to closing. A
 * failure to show carries only a message string, not an AdError.
 */
package com.cleversolutions.ads

/**
 * Events of one shown ad. Every method has an empty default, so an app overrides only what it
 * needs.
 */
interface AdCallback {
    /** The ad is on screen. */
    fun onAdShown(ad: AdUnitInfo) {}

    /** The impression is recorded, with its revenue. */
    fun onAdImpression(ad: AdUnitInfo) {}

    fun onAdFailedToShow(message: String) {}

    fun onAdClicked() {}

    /** A rewarded ad was watched to the end, or an interstitial closed. */
    fun onAdCompleted() {}

    fun onAdClosed() {}
}
