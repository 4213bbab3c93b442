@file:JvmName("NativeViews")

package com.velvovik.internal

import android.net.Uri
import android.widget.ImageView
import com.velvovik.mediation.BaseMediationAgent
import com.velvovik.mediation.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdView2
import com.cleversolutions.ads.AdFormat

/** Inflates the native template for the size, fills it and lets the network bind it. */
internal fun NativeAdView2.bindNativeView(content: NativeAdContent, size: AdFormat) {
    TODO("native template")
}

/** Shows the image at the uri in the view. */
internal fun loadImage(uri: Uri, view: ImageView) {
    view.setImageURI(uri)
}

/** A load failure of an agent that is not shown is only logged. */
internal fun reportNoContentListener(agent: BaseMediationAgent) {
    agent.log("Failed to load without content listener")
}
