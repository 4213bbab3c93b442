/*
 * Adapts one Pangle native ad to the mediation native content type, copying title, body, button
 * text, icon and media flags from its ad data when constructed. createView returns Pangle's ad
 * logo resized to 25 by 15 dp, and createMediaView returns the SDK's own media view. bindView
 * registers the ad view's clickable and call-to-action views with the SDK, routing events to the
 * listener given at construction.
 */
package com.velvovik.adapters.pangle;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.velvovik.mediation.NativeAdContent;
import com.velvovik.sdk.nativead.NativeAdView;

import java.util.ArrayList;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;

/**
 * Native content for one PAGNativeAd. After release(), bindView throws and createView and
 * createMediaView return null.
 */
public final class PangleNativeAdContent extends NativeAdContent {

    /**
     * Passed to registerViewForInteraction in every bindView call.
     */
    private final PAGNativeAdInteractionListener interactionListener;
    private PAGNativeAd nativeAd;

    public PangleNativeAdContent(@NotNull PAGNativeAd ad, @NotNull PAGNativeAdInteractionListener listener) {
        this.interactionListener = listener;
        this.nativeAd = ad;

        PAGImageItem icon;
        PAGNativeAdData adData = ad.getNativeAdData();
        setTitle(adData.getTitle());
        setBody(adData.getDescription());
        setCallToAction(adData.getButtonText());
        icon = adData.getIcon();
        String imageUrl = icon != null ? icon.getImageUrl() : null;
        // The icon URI is null when there is no icon or it has no URL.
        setIconUri(imageUrl != null ? Uri.parse(imageUrl) : null);
        setAdvertisingLabel(null);
        // hasVideo follows the media type, while videoEnabled depends only on whether a media view
        // exists.
        setHasVideo(adData.getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo);
        setMinIconSize(0);
        setVideoEnabled(adData.getMediaView() != null);
    }

    @Override
    public View createView(@NotNull Context context) {
        PAGNativeAd ad = this.nativeAd;
        View adLogoView;
        PAGNativeAdData nativeAdData;
        adLogoView = null;
        if (ad != null) {
            nativeAdData = ad.getNativeAdData();
            if (nativeAdData != null) {
                adLogoView = nativeAdData.getAdLogoView();
            }
        }
        if (adLogoView != null) {
            // The logo is sized in dp; at density 2.0 it becomes 50 by 30 pixels.
            float density = context.getResources().getDisplayMetrics().density;
            adLogoView.setLayoutParams(new FrameLayout.LayoutParams(MathKt.roundToInt(density * 25.0f),
                    MathKt.roundToInt(density * 15.0f)));
        }
        return adLogoView;
    }

    @Override
    public void release() {
        // Only drops the ad reference; no SDK cleanup is called here.
        nativeAd = null;
    }

    @Override
    public void bindView(@NotNull NativeAdView view) {
        PAGNativeAd ad = this.nativeAd;
        if (ad == null) throw new UnsupportedOperationException();

        ArrayList<View> clickableViews = view.getClickableViews();
        ViewGroup mediaView = view.getMediaView();
        // The media container's first child, when present, is added to the clickable list.
        if (mediaView != null) {
            View child = mediaView.getChildAt(0);
            if (child != null) {
                clickableViews.add(child);
            }
        }

        // Only the call-to-action view is registered as a creative view.
        ArrayList<View> creativeViews = new ArrayList<>();
        TextView callToActionView = view.getCallToActionView();
        if (callToActionView != null) {
            creativeViews.add(callToActionView);
        }

        ad.registerViewForInteraction(
                view,
                view.getClickableViews(),
                creativeViews,
                null,
                interactionListener);
    }

    @Override
    public View createMediaView(@NotNull Context context) {
        PAGNativeAd ad = this.nativeAd;
        // Returns null after release or when the ad has no data.
        if (ad == null) return null;
        PAGNativeAdData nativeAdData = ad.getNativeAdData();
        if (nativeAdData == null) return null;
        return nativeAdData.getMediaView();
    }

}
