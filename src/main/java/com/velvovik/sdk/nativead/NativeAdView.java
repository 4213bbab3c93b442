/*
 * Fills a native ad template with one ad's assets. Each getter looks its view up by a fixed id on
 * every call, so a template without that id yields null and setNativeAd skips the asset. Text
 * assets go through setText, which hides empty values. The icon takes a ready drawable before a
 * URI, and the rating is written only into a RatingBar.
 */
package com.velvovik.sdk.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvovik.internal.NativeViews;
import com.velvovik.internal.impl.NativeAdContainer;
import com.velvovik.sdk.android.R;

/**
 * The view of a native ad: a template (bindNativeView) whose asset views are found by id.
 * setNativeAd writes the assets into them; an asset without a value hides its view.
 */
public class NativeAdView extends NativeAdContainer {

    public NativeAdView(Context context) {
        super(context, null, 0, 0);
    }

    public TextView getHeadlineView() {
        // Nothing is cached; the lookup runs each time, so the getters always reflect the
        // currently bound template.
        return findViewById(R.id.cas_native_headline);
    }

    public TextView getBodyView() {
        return findViewById(R.id.cas_native_body);
    }

    public TextView getCallToActionView() {
        return findViewById(R.id.cas_native_cta);
    }

    public ImageView getIconView() {
        return findViewById(R.id.cas_native_icon);
    }

    public TextView getAdvertiserView() {
        return findViewById(R.id.cas_native_advertiser);
    }

    public TextView getStoreView() {
        return findViewById(R.id.cas_native_store);
    }

    public TextView getPriceView() {
        return findViewById(R.id.cas_native_price);
    }

    /**
     * Typed as View, not RatingBar, so a template may use any view here; setNativeAd then only
     * toggles its visibility.
     */
    public View getStarRatingView() {
        return findViewById(R.id.cas_native_rating);
    }

    /**
     * The generic findViewById casts to ViewGroup at this return, so a non-group view with this id
     * throws ClassCastException.
     */
    public ViewGroup getAdChoicesView() {
        return findViewById(R.id.cas_native_ad_choices);
    }

    public ViewGroup getMediaView() {
        return findViewById(R.id.cas_native_media_content);
    }

    public TextView getAdLabelView() {
        return findViewById(R.id.cas_native_ad_badge);
    }

    /** Shows the sponsored label, the download count that NativeAdContent.setDownloadCount sets. */
    public TextView getReviewCountView() {
        return findViewById(R.id.cas_native_reviews);
    }

    /**
     * The ad must be non-null, since its getters are called at once. Calling again with another ad
     * rewrites every asset and recomputes every visibility, so a view hidden for one ad reappears
     * for the next.
     */
    public void setNativeAd(NativeAd ad) {
        setText(getHeadlineView(), ad.getTitle());
        setText(getBodyView(), ad.getBody());
        setText(getCallToActionView(), ad.getCallToAction());
        setText(getAdvertiserView(), ad.getAdvertiser());
        setText(getStoreView(), ad.getStore());
        setText(getPriceView(), ad.getPrice());
        setText(getAdLabelView(), ad.getAdvertisingLabel());
        setText(getReviewCountView(), ad.getSponsoredLabel());
        ImageView icon = getIconView();
        if (icon != null) {
            // A ready drawable wins over loading from the URI.
            Drawable drawable = ad.getIcon();
            Uri uri = ad.getIconUri();
            if (drawable != null) icon.setImageDrawable(drawable);
            else if (uri != null) NativeViews.loadImage(uri, icon);
            // With only a URI the view is shown and its image is left to NativeViews.loadImage.
            // With neither, the previous image stays set but the view is GONE.
            icon.setVisibility(drawable != null || uri != null ? VISIBLE : GONE);
        }
        View rating = getStarRatingView();
        if (rating != null) {
            Double value = ad.getRating();
            // A value of 4.5 becomes 4.5f on a RatingBar. A rating on any other view type only
            // makes that view visible.
            if (value != null && rating instanceof RatingBar) ((RatingBar) rating).setRating(value.floatValue());
            rating.setVisibility(value != null ? VISIBLE : GONE);
        }
    }

    private static void setText(TextView view, String text) {
        if (view == null) return;
        view.setText(text);
        // The text is written before the visibility check, so an empty string still clears old
        // text while the view hides.
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
