/*
 * Declares the assets a native ad can offer, each nullable so a network may leave any out, plus
 * release for its resources; NativeAdView.setNativeAd reads these through their Java getters.
 */
package com.velvovik.sdk.nativead

import android.graphics.drawable.Drawable
import android.net.Uri

/**
 * The assets of a native ad.
 */
abstract class NativeAd {
    abstract val title: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val icon: Drawable?
    abstract val iconUri: Uri?
    abstract val rating: Double?
    abstract val store: String?
    abstract val price: String?
    abstract val advertiser: String?
    abstract val advertisingLabel: String?
    abstract val sponsoredLabel: String?

    /** Frees the network's resources of this ad. */
    abstract fun release()
}
