/*
 * Adapts a loaded NativeAd to NativeAdContent. The constructor copies the text, icon, rating,
 * store, price and cover data. bindView wraps the SDK layout in a NativeAdView and registers each
 * asset view that is present. createView and createMediaView supply the AdChoices and media views,
 * and release destroys the ad and nulls the field.
 */
package com.velvovik.adapters.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvovik.mediation.NativeAdContent;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

public final class NativeAdWrapper extends NativeAdContent {
    /**
     * Null after release; bindView and createMediaView check it.
     */
    private NativeAd nativeAd;

    @Override
    public View createView(Context context) {
        AdChoicesView adChoicesView = new AdChoicesView(context);
        // The size is 20 density units; for example, at density 2.75 it is round(55.0) = 55 pixels
        // square.
        int size = MathKt.roundToInt(context.getResources().getDisplayMetrics().density * 20.0F);
        adChoicesView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        return adChoicesView;
    }

    @Override
    public void release() {
        // After release, bindView throws and createMediaView falls back to the base implementation.
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            ad.destroy();
        }

        this.nativeAd = null;
    }

    @Override
    public void bindView(com.velvovik.sdk.nativead.NativeAdView view) {
        NativeAd ad = this.nativeAd;
        if (ad == null) {
            throw new UnsupportedOperationException();
        } else {
            // A new NativeAdView is built on each bind and passed to showIn together with the SDK
            // view before its assets are registered.
            NativeAdView nativeView = new NativeAdView(view.getContext());
            this.showIn(nativeView, view);
            // Each asset is registered only when the SDK view provides it, so a layout can leave
            // out any of them.
            if (view.getHeadlineView() != null) {
                nativeView.setHeadlineView(view.getHeadlineView());
            }

            if (view.getBodyView() != null) {
                nativeView.setBodyView(view.getBodyView());
            }

            if (view.getCallToActionView() != null) {
                nativeView.setCallToActionView(view.getCallToActionView());
            }

            if (view.getIconView() != null) {
                nativeView.setIconView(view.getIconView());
            }

            if (view.getAdvertiserView() != null) {
                nativeView.setAdvertiserView(view.getAdvertiserView());
            }

            if (view.getStoreView() != null) {
                nativeView.setStoreView(view.getStoreView());
            }

            if (view.getPriceView() != null) {
                nativeView.setPriceView(view.getPriceView());
            }

            if (view.getStarRatingView() != null) {
                nativeView.setStarRatingView(view.getStarRatingView());
            }

            // Only the first child of the AdChoices container is used, and only when it is an
            // AdChoicesView, such as the one createView returns.
            ViewGroup adChoicesContainer = view.getAdChoicesView();
            View adChoicesChild = adChoicesContainer != null ? adChoicesContainer.getChildAt(0) : null;
            AdChoicesView adChoicesView;
            if (adChoicesChild instanceof AdChoicesView) {
                adChoicesView = (AdChoicesView) adChoicesChild;
            } else {
                adChoicesView = null;
            }

            if (adChoicesView != null) {
                nativeView.setAdChoicesView(adChoicesView);
            }

            ViewGroup mediaContainer = view.getMediaView();
            if (mediaContainer != null) {
                // A MediaView child is registered as the media view and an ImageView as the image
                // view; any other child type is ignored.
                View mediaChild = mediaContainer.getChildAt(0);
                if (mediaChild != null) {
                    if (mediaChild instanceof MediaView) {
                        nativeView.setMediaView((MediaView) mediaChild);
                    } else if (mediaChild instanceof ImageView) {
                        nativeView.setImageView(mediaChild);
                    }
                }
            }

            // setNativeAd comes last, after every available asset view has been registered.
            nativeView.setNativeAd(ad);
        }
    }

    @Override
    public View createMediaView(Context context) {
        NativeAd ad = this.nativeAd;
        // A MediaView is built only when the ad has media content; otherwise the base
        // implementation decides.
        if (ad != null) {
            MediaContent content = ad.getMediaContent();
            if (content != null) {
                MediaView mediaView = new MediaView(context);
                mediaView.setMediaContent(content);
                return mediaView;
            }
        }

        return super.createMediaView(context);
    }

    public NativeAdWrapper(NativeAd ad) {
        super();
        this.nativeAd = ad;
        this.setTitle(ad.getHeadline());
        this.setBody(ad.getBody());
        this.setCallToAction(ad.getCallToAction());
        // The icon is read twice; when the ad has no icon, both the drawable and the URI stay
        // null.
        NativeAd.Image icon = ad.getIcon();
        Drawable iconDrawable;
        if (icon != null) {
            iconDrawable = icon.getDrawable();
        } else {
            iconDrawable = null;
        }

        this.setIcon(iconDrawable);
        icon = ad.getIcon();
        Uri iconUri;
        if (icon != null) {
            iconUri = icon.getUri();
        } else {
            iconUri = null;
        }

        this.setIconUri(iconUri);
        this.setRating(ad.getStarRating());
        this.setAdvertiser(ad.getAdvertiser());
        this.setStore(ad.getStore());
        this.setPrice(ad.getPrice());
        this.setAdvertisingLabel("Ad");
        // Video stays disabled unless one of the cover paths below finds media.
        this.setVideoEnabled(false);
        MediaContent content = ad.getMediaContent();
        if (content != null) {
            // In the media-content path, the aspect ratio, video flag and main image come from
            // MediaContent, and no cover URI is set.
            this.setAspectRatio(content.getAspectRatio());
            this.setHasVideo(content.hasVideoContent());
            this.setVideoEnabled(true);
            this.setCover(content.getMainImage());
        } else {
            // Falls back to the first image; an empty list leaves no cover and video disabled.
            List<NativeAd.Image> images = ad.getImages();
            NativeAd.Image image = CollectionsKt.firstOrNull(images);
            if (image != null) {
                this.setCover(image.getDrawable());
                this.setCoverUri(image.getUri());
                this.setVideoEnabled(true);
            }

            Drawable cover = this.getCover();
            if (cover != null) {
                // Width over height; for example, a 1200 by 600 drawable gives 2.0.
                this.setAspectRatio((float) cover.getIntrinsicWidth() / cover.getIntrinsicHeight());
            }
        }

        // Only the media-content branch sets hasVideo, which then requires a minimum icon size of
        // 120 instead of 0.
        this.setMinIconSize(this.getHasVideo() ? 120 : 0);
    }
}
