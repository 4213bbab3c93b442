// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;
import java.util.List;

/**
 * Loads native ads. A valid unit id answers onNativeAdLoaded with an ad built from the request;
 * an invalid one answers onAdFailedToLoad on the AdListener.
 */
public final class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        // No request leaves the device in this stub: a unit id containing '/' always yields a
        // generated ad, and the builder's context and options are ignored, unlike the SDK, where a
        // server supplies the ad.
        StandIn.load(adUnitId, request, info -> {
            if (nativeListener != null) nativeListener.onNativeAdLoaded(new StandInNativeAd(adUnitId, request, info, adListener));
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped here, so they change nothing about the loaded ad, unlike the
            // SDK, which applies them.
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The stand-in's native ad: fixed assets, headline and body taken from the unit id and request. */
    private static final class StandInNativeAd extends NativeAd {
        private final String headline;
        private final String body;
        private final ResponseInfo responseInfo;
        private final Image icon = new StandInImage(drawable(0xFF4285F4, 48, 48));
        private final MediaContent mediaContent = new StandInMediaContent(drawable(0xFF9E9E9E, 160, 90));
        private AdListener adListener;
        private OnPaidEventListener paidListener;
        private boolean impressionRecorded;
        private boolean destroyed;

        StandInNativeAd(String adUnitId, AdRequest request, ResponseInfo responseInfo, AdListener adListener) {
            // The assets are made up locally, unlike the SDK, where they come from the served ad.
            // For example, unit id "a/b/c" gives the headline "c". The body is the request's
            // keywords joined by ", "; without keywords it is the content URL, and without either
            // it is empty.
            this.headline = adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
            if (request != null && !request.getKeywords().isEmpty()) {
                this.body = String.join(", ", request.getKeywords());
            } else if (request != null && request.getContentUrl() != null) {
                this.body = request.getContentUrl();
            } else {
                this.body = "";
            }
            this.responseInfo = responseInfo;
            this.adListener = adListener;
        }

        private static Drawable drawable(int color, int width, int height) {
            ColorDrawable drawable = new ColorDrawable(color);
            drawable.setBounds(0, 0, width, height);
            return drawable;
        }

        @Override public String getHeadline() { return headline; }
        @Override public String getBody() { return body; }
        /**
         * The call to action, rating, advertiser, store and price here are fixed, whatever the
         * request holds.
         */
        @Override public String getCallToAction() { return "Open"; }
        @Override public Image getIcon() { return icon; }
        @Override public Double getStarRating() { return 4.0; }
        @Override public String getAdvertiser() { return "Stand-in"; }
        @Override public String getStore() { return "Google Play"; }
        @Override public String getPrice() { return "Free"; }
        @Override public MediaContent getMediaContent() { return mediaContent; }
        @Override public List<Image> getImages() { return Collections.emptyList(); }
        @Override public ResponseInfo getResponseInfo() { return responseInfo; }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.paidListener = listener;
        }

        @Override
        public void destroy() {
            destroyed = true;
            adListener = null;
            paidListener = null;
        }

        @Override
        protected void onStandInClick() {
            if (!destroyed && adListener != null) adListener.onAdClicked();
        }

        /** Posts onAdImpression and the paid event, once per ad. */
        @Override
        protected void onStandInImpression() {
            if (destroyed || impressionRecorded) return;
            impressionRecorded = true;
            StandIn.post(() -> { if (adListener != null) adListener.onAdImpression(); });
            StandIn.post(() -> { if (paidListener != null) paidListener.onPaidEvent(StandIn.paidValue()); });
        }
    }

    private static final class StandInImage extends NativeAd.Image {
        private final Drawable drawable;

        StandInImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override public Drawable getDrawable() { return drawable; }
        /**
         * Images here carry a solid-colour drawable and no URI.
         */
        @Override public Uri getUri() { return null; }
    }

    private static final class StandInMediaContent implements MediaContent {
        private final Drawable mainImage;

        StandInMediaContent(Drawable mainImage) {
            this.mainImage = mainImage;
        }

        /**
         * The media is always a 16:9 still with no video, whatever was requested.
         */
        @Override public float getAspectRatio() { return 16f / 9f; }
        @Override public boolean hasVideoContent() { return false; }
        @Override public Drawable getMainImage() { return mainImage; }
    }
}
