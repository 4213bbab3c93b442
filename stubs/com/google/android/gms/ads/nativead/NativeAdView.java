// Stand-in for the Google Mobile Ads SDK (stubs/): a plain local replacement, no network.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the asset views of a native ad. After setNativeAd, a click on the call-to-action view is
 * reported to the ad, and the first attachment to a window records an impression.
 */
public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private View storeView;
    private View priceView;
    private View starRatingView;
    private View imageView;
    private AdChoicesView adChoicesView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        bindClick();
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
        if (view != null && nativeAd != null && view.getMediaContent() == null) {
            view.setMediaContent(nativeAd.getMediaContent());
        }
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        setMediaView(mediaView);
        bindClick();
        if (ad != null && isAttachedToWindow()) {
            ad.onStandInImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The impression hook runs on every attachment, with no check that the ad is visible,
        // which the Google SDK measures before it counts an impression.
        if (nativeAd != null) {
            nativeAd.onStandInImpression();
        }
    }

    private void bindClick() {
        if (callToActionView != null && nativeAd != null) {
            NativeAd ad = nativeAd;
            // Only the call-to-action view becomes clickable here, while the Google Mobile Ads SDK
            // reports clicks on every registered asset view.
            callToActionView.setOnClickListener(v -> ad.onStandInClick());
        }
    }
}
