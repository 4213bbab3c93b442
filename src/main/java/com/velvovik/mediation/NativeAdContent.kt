/*
 * Holds native ad assets that a network adapter fills in, and turns them into views.
 * createNativeView builds a NativeAdView bound to these assets and reports the outcome to the
 * agent. createMediaView supplies a cover image view. The view, binding and release hooks do
 * nothing here, so subclasses may override them.
 */
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velvovik.internal.bindNativeView
import com.velvovik.internal.loadImage
import com.velvovik.sdk.nativead.NativeAd
import com.velvovik.sdk.nativead.NativeAdView
import com.cleversolutions.ads.AdFormat
import java.lang.ref.WeakReference

abstract class NativeAdContent : NativeAd() {

    override var title: String? = null
    override var body: String? = null
    override var callToAction: String? = null
    override var icon: Drawable? = null
    override var iconUri: Uri? = null
    open var cover: Drawable? = null
    open var coverUri: Uri? = null
    override var rating: Double? = null
    override var store: String? = null
    override var price: String? = null
    override var advertiser: String? = null
    open var hasVideo: Boolean = false
    var videoEnabled: Boolean = true
        private set
    /**
     * Defaults to 16:9, about 1.78.
     */
    open var aspectRatio: Float = 16f / 9f
    override var advertisingLabel: String? = "Ad"
    override var sponsoredLabel: String? = null
    var minIconSize: Int = 120

    open fun createView(context: Context): View? {
        return null
    }

    open fun createMediaView(context: Context): View? {
        // A cover drawable takes priority, and coverUri is loaded only when no drawable is set.
        // With neither, the result is null.
        cover?.apply {
            val view = ImageView(context)
            view.setImageDrawable(this)
            return view
        }
        coverUri?.apply {
            val view = ImageView(context)
            loadImage(this, view)
            return view
        }
        return null
    }

    open fun setVideoEnabled(enable: Boolean) {
        videoEnabled = enable
    }

    /**
     * Writes a download count into sponsoredLabel using whole-number division: 999 gives null,
     * 1500 gives 1K, 2500000 gives 2M.
     */
    fun setDownloadCount(value: Int) {
        sponsoredLabel = when {
            value < 1000 -> null
            value < 1000000 -> (value / 1000).toString() + "K"
            else -> (value / 1000000).toString() + "M"
        }
    }

    open fun bindView(view: NativeAdView) {

    }

    override fun release() {

    }

    /**
     * Uses the application context, not an Activity. On success it calls agent.onAdLoaded before
     * returning the view. On any exception it reports a load failure with error 0, releases the
     * assets and returns null; a failure during release is only logged as a warning.
     */
    fun createNativeView(agent: BaseMediationAgent, size: AdFormat): View? {
        try {
            val context = agent.getContext().applicationContext
            val nativeAdView = NativeAdView(context)

            nativeAdView.bindNativeView(this, size)
            // The view keeps only a weak reference to this content.
            nativeAdView.`setPendingAd$com_velvovik_sdk_android`(WeakReference(this))

            agent.onAdLoaded()
            return nativeAdView
        } catch (e: Throwable) {
            agent.onAdFailedToLoad(e.message, 0)
            try {
                release()
            } catch (e: Throwable) {
                agent.warning("Destroy Native content failed: $e")
            }
            return null
        }
    }

    fun showIn(container: ViewGroup, toView: NativeAdView) {
        toView.attachContent(container)
    }
}
