/*
 * Adapts one loaded Yandex NativeAd into the mediation layer's native content model. The
 * constructor copies the text assets, icon and cover bitmaps, rating and review count into the
 * base fields. It also works out the media flags, the aspect ratio and a minimum size from the
 * media or the cover. Later, createView and createMediaView supply feedback and media
 * placeholders, and bindView finds them again inside the host layout and binds everything to the
 * SDK's own NativeAdView. release detaches the event listener and drops the NativeAd, after which
 * bindView throws.
 */
package com.velvovik.adapters.yandex;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.mediation.NativeAdContent;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdImage;
import com.yandex.mobile.ads.nativeads.NativeAdMedia;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class YandexNativeAd extends NativeAdContent {

    public YandexNativeAd(final NativeAd nativeAd,
                          Context context) {
        this.nativeAd = nativeAd;
        NativeAdAssets assets = nativeAd.getAdAssets();

        setTitle(assets.getTitle());
        setStore(assets.getDomain());
        setPrice(assets.getPrice());
        setAdvertisingLabel(assets.getAge());
        setCallToAction(assets.getCallToAction());
        setAdvertiser(assets.getSponsored());
        String warning = assets.getWarning();
        // A non-null warning replaces the body text, and bindView later tells the two apart by
        // comparing the body view's text with the warning.
        setBody(warning == null ? assets.getBody() : warning);

        NativeAdImage adImage = assets.getIcon();
        if (adImage != null) {
            // The bitmaps are wrapped using the context's resources, so the drawables carry the
            // screen density.
            setIcon(new BitmapDrawable(context.getResources(), adImage.getBitmap()));
        }
        adImage = assets.getImage();
        if (adImage != null) {
            setCover(new BitmapDrawable(context.getResources(), adImage.getBitmap()));
        }
        NativeAdMedia adMedia = assets.getMedia();
        if (adMedia != null) {
            setHasVideo(true);
            setAspectRatio(adMedia.getAspectRatio());
            // The minimum size is 300 divided by the media aspect ratio, rounded: a ratio of about
            // 1.78 gives 169, and a ratio of 1.0 gives 300.
            setMinIconSize(MathKt.roundToInt(300f / getAspectRatio()));
        } else {
            setMinIconSize(0);
            setHasVideo(false);
            Drawable cover = getCover();
            if (cover != null) {
                // Without media, the aspect ratio comes from the cover's intrinsic size, so 1200
                // by 600 gives 2.0. With no cover, the ratio is left unchanged.
                setAspectRatio((float) cover.getIntrinsicWidth() / (float) cover.getIntrinsicHeight());
            }
            setVideoEnabled(getCover() != null);
        }

        Float rating = assets.getRating();
        // The float rating is widened to Double, and a missing rating stays null.
        setRating(rating != null ? Double.valueOf(rating.floatValue()) : null);
        setReviewCount(assets.getReviewCount());
    }

    @Override
    public View createView(Context context) {
        NativeAdAssets assets = nativeAd != null ? nativeAd.getAdAssets() : null;
        if (assets != null) {
            // A feedback placeholder exists only when the ad offers feedback. Otherwise, and after
            // release, null is returned.
            if (assets.isFeedbackAvailable()) {
                ImageView feedbackView = new ImageView(context);
                feedbackView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                DisplayMetrics display = context.getResources().getDisplayMetrics();
                // The placeholder is 15 by 20 dp converted to pixels, so a density of 2.0 gives 30
                // by 40 px.
                feedbackView.setLayoutParams(new FrameLayout.LayoutParams(MathKt.roundToInt(display.density * 15f),
                        MathKt.roundToInt(display.density * 20f)));
                return feedbackView;
            }
        }
        return null;
    }

    @Override
    public View createMediaView(Context context) {
        // A MediaView is offered when there is video or a cover image, which is the view type
        // bindView looks for in the media container.
        return hasVideo() || getCover() != null ? new MediaView(context) : null;
    }

    @Override
    public void bindView(com.velvovik.sdk.nativead.NativeAdView view) throws NativeAdException {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd == null) {
            throw new UnsupportedOperationException();
        }
        Context context = view.getContext();

        NativeAdView adView = new NativeAdView(context);
        showIn(adView, view);

        final NativeAdViewBinder.Builder binder = new NativeAdViewBinder.Builder(adView)
                .setIconView(view.getIconView())
                .setTitleView(view.getHeadlineView())
                .setDomainView(view.getStoreView())
                .setCallToActionView(view.getCallToActionView())
                .setPriceView(view.getPriceView())
                .setSponsoredView(view.getAdvertiserView())
                .setAgeView(view.getAdLabelView());

        ViewGroup mediaContainer = view.getMediaView();
        View mediaChild = mediaContainer != null ? mediaContainer.getChildAt(0) : null;
        // Only the first child of the media container counts, and only if it is a MediaView.
        // Otherwise no media view is bound.
        MediaView mediaView = mediaChild instanceof MediaView ? (MediaView) mediaChild : null;
        if (mediaView != null) {
            binder.setMediaView(mediaView);
        }

        ImageView feedbackView = null;
        ViewGroup feedbackContainer = view.getAdChoicesView();

        View feedbackChild = feedbackContainer != null ? feedbackContainer.getChildAt(0) : null;
        // The same rule applies to the ad choices container: its first child is bound as feedback
        // only if it is an ImageView.
        if (feedbackChild instanceof ImageView) {
            feedbackView = (ImageView) feedbackChild;
        }
        if (feedbackView != null) {
            binder.setFeedbackView(feedbackView);
        }

        // The body view shows the warning text when the ad has one
        TextView bodyTextView = view.getBodyView();
        if (bodyTextView != null) {
            // areEqual is an equals check that tolerates null. Text matching the warning goes to
            // the warning slot, and any other text goes to the body slot.
            if (Intrinsics.areEqual(bodyTextView.getText(), nativeAd.getAdAssets().getWarning())) {
                binder.setWarningView(bodyTextView);
            } else {
                binder.setBodyView(bodyTextView);
            }
        }

        binder.setReviewCountView(view.getReviewCountView());

        // Binding happens after every optional view is on the builder. The SDK view is made
        // visible only if bindNativeAd returns without throwing.
        nativeAd.bindNativeAd(binder.build());
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            // The listener is cleared before the ad is dropped, so the ad stops calling back into
            // the loader that registered it.
            nativeAd.setNativeAdEventListener(null);
        }
        this.nativeAd = null;
    }

    private NativeAd nativeAd;
}
