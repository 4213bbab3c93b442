/*
 * Copies text, rating and icon fields from an aj instance into the mediation native-content model,
 * then wires a NativeAdView to that instance on demand. bindView chooses a media view and an
 * ad-choices root from the view's containers. It adds the media view to the clickable list and
 * registers everything with the instance. release unregisters and drops the instance, after which
 * bindView throws.
 */
package com.velvovik.adapters.vungle;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvovik.mediation.NativeAdContent;
import com.velvovik.sdk.nativead.NativeAdView;
import com.vungle.ads.aj;

import java.util.ArrayList;

import kotlin.math.MathKt;

public final class VungleNativeAdData extends NativeAdContent {

    private aj nativeAd;

    public VungleNativeAdData(aj ad) {
        this.nativeAd = ad;

        String adTitle = ad.getAdTitle();
        // An empty string becomes null here, and the same rule applies to the body, call-to-action
        // and sponsored label. A null from the ad would throw on length().
        setTitle(adTitle.length() == 0 ? null : adTitle);

        String adBodyText = ad.getAdBodyText();
        setBody(adBodyText.length() == 0 ? null : adBodyText);


        String adCallToActionText = ad.getAdCallToActionText();
        setCallToAction(adCallToActionText.length() == 0 ? null : adCallToActionText);

        setRating(ad.getAdStarRating());

        String adSponsoredText = ad.getAdSponsoredText();
        setSponsoredLabel(adSponsoredText.length() == 0 ? null : adSponsoredText);


        String adIcon = ad.getAppIcon();
        if (adIcon.length() == 0) adIcon = null;
        setIconUri(adIcon == null ? null : Uri.parse(adIcon));
        setMinIconSize(0);
    }

    @Override
    public View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        // The root is 20 density-independent pixels square. At density 2.0 it is 40 by 40 pixels,
        // and at 1.5 it is 30 by 30.
        int size = MathKt.roundToInt(context.getResources().getDisplayMetrics().density * 20.0F);
        root.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        return root;
    }

    @Override
    public com.vungle.ads.internal.ui.a.b_2 createMediaView(Context context) {
        return new com.vungle.ads.internal.ui.a.b_2(context);
    }

    @Override
    public void release() {
        aj ad = nativeAd;
        if (ad != null) {
            ad.unregisterView();
        }
        this.nativeAd = null;
    }

    @Override
    public void bindView(NativeAdView view) {
        aj ad = nativeAd;
        if (ad == null) {
            // Binding after release throws UnsupportedOperationException. An ad whose canPlayAd
            // returns false throws IllegalStateException.
            throw new UnsupportedOperationException();
        }
        if (!ad.canPlayAd()) {
            throw new IllegalStateException();
        }
        // The first child of the view's media container is reused only when it is a b_2. Otherwise
        // a fresh one is created, which this method does not attach to any container.
        View mediaChild = view.getMediaView() == null ? null : view.getMediaView().getChildAt(0);
        com.vungle.ads.internal.ui.a.b_2 mediaView = mediaChild instanceof com.vungle.ads.internal.ui.a.b_2
                ? (com.vungle.ads.internal.ui.a.b_2) mediaChild : null;
        if (mediaView == null) {
            Context context = view.getContext();
            mediaView = createMediaView(context);
        }

        ArrayList<View> clickableViews = view.getClickableViews();
        clickableViews.add(mediaView);

        View adChoicesChild = view.getAdChoicesView() == null ? null :
                view.getAdChoicesView().getChildAt(0);
        FrameLayout adChoicesRoot = adChoicesChild instanceof FrameLayout
                ? (FrameLayout) adChoicesChild : null;

        // The first child of the ad-choices container is passed as the root when it is a
        // FrameLayout; otherwise the whole NativeAdView is passed.
        ad.registerViewForInteraction(adChoicesRoot == null ? view : adChoicesRoot, mediaView, view.getIconView(),
                clickableViews);
    }
}
