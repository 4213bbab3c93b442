package com.velvovik.sdk.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.internal.impl.NativeAdContainer;
import com.velvovik.sdk.android.R;

/**
 * The view of a native ad: a template whose asset views are found by id. (First version:
 * completed by the native job.)
 */
public class NativeAdView2 extends NativeAdContainer {

    public NativeAdView2(Context context) {
        super(context, null, 0, 0);
    }

    public TextView getHeadlineView() {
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

    public View getStarRatingView() {
        return findViewById(R.id.cas_native_rating);
    }

    public ViewGroup getAdChoicesView() {
        return findViewById(R.id.cas_native_ad_choices);
    }

    public ViewGroup getMediaView() {
        return findViewById(R.id.cas_native_media_content);
    }

    public void setNativeAd(NativeAd ad) {
        TextView headline = getHeadlineView();
        if (headline != null) headline.setText(ad.getTitle());
    }
}
