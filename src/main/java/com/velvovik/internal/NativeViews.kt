/*
 * Native ad and image helpers compiled into one JVM class: bindNativeView builds a native ad's
 * view from a layout template and the network's views, loadImage fills an ImageView from a local
 * or remote uri, and reportNoContentListener writes a load failure to the agent's own log.
 */
@file:JvmName("NativeViews")

package com.velvovik.internal

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.NativeAdContent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.AppExecutor
import com.velvovik.sdk.nativead.NativeAdView
import com.cleversolutions.ads.AdFormat
import java.net.URL

/**
 * Inflates the native template for the size (heights from 250 dp the MREC template, from 90 dp
 * the banner template, lower ones the small template), puts the network's ad choices and media
 * views into their containers and lets the network bind it. The assets are written later by
 * NativeAdView.setNativeAd.
 */
internal fun NativeAdView.bindNativeView(content: NativeAdContent, size: AdFormat) {
    // The first threshold met wins. A 100 dp height gets the banner template, and anything below
    // the leaderboard height gets the small one.
    val layout = when {
        size.height >= AdFormat.MEDIUM_RECTANGLE.height -> R.layout.cas_native_ad_mrec_view
        size.height >= AdFormat.LEADERBOARD.height -> R.layout.cas_native_ad_banner_view
        else -> R.layout.cas_native_ad_small_view
    }
    LayoutInflater.from(context).inflate(layout, this, true)
    // A missing container or a null view from the network leaves that slot empty, and the binding
    // below still runs.
    adChoicesView?.let { box -> content.createView(context)?.let { box.addView(it) } }
    mediaView?.let { box -> content.createMediaView(context)?.let { box.addView(it) } }
    content.bindView(this)
}

/**
 * Shows the image at the uri in the view: http(s) images are downloaded off the main thread and
 * set on it, other uris go to setImageURI.
 */
internal fun loadImage(uri: Uri, view: ImageView) {
    val scheme = uri.scheme
    if (scheme != "http" && scheme != "https") {
        view.setImageURI(uri)
        return
    }
    // Network reads are not allowed on the main thread, so the download runs in the pool and only
    // setImageBitmap is posted back.
    AppExecutor.INSTANCE.runInPool {
        try {
            val bitmap = URL(uri.toString()).openStream().use { BitmapFactory.decodeStream(it) }
            // A stream that is not a decodable image yields null, which leaves the view unchanged
            // and logs nothing. use closes the stream either way.
            if (bitmap != null) AppExecutor.INSTANCE.runOnMain { view.setImageBitmap(bitmap) }
        } catch (e: Throwable) {
            Log.println(Log.WARN, "CAS.AI", "Load image failed: $e")
        }
    }
}

/** A load failure of an agent that is not shown is only logged. */
internal fun reportNoContentListener(agent: BaseMediationAgent) {
    agent.log("Failed to load without content listener")
}
