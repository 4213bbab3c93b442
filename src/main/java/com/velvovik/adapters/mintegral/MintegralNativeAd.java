/*
 * Wraps one Mintegral campaign as mediation native content, copying its text, rating, icon, cover
 * and video flag into the base fields when constructed. bindView registers the ad view's clickable
 * views with the bid native handler and keeps that list, so release can unregister the same views
 * before it releases the handler. The media view is built lazily and reused, and the ad-choice
 * view is created on demand from the campaign.
 */
package com.velvovik.adapters.mintegral;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.velvovik.mediation.NativeAdContent;
import com.velvovik.sdk.nativead.NativeAdView;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Native content backed by one Mintegral campaign. After release() clears the campaign, bindView
 * throws, and createView and createMediaView return null.
 */
public final class MintegralNativeAd extends NativeAdContent {

    /**
     * Passed to every MBMediaView this object creates.
     */
    private final OnMBMediaViewListener mediaListener;
    @Nullable
    private MBMediaView mediaView;
    @Nullable
    private MBBidNativeHandler bidHandler;

    private Campaign campaign;
    /**
     * Kept from bindView so release can unregister the same views that were registered.
     */
    private List clickableViews;

    public MintegralNativeAd(
            @NotNull Campaign ad,
            @Nullable MBBidNativeHandler bidHandler,
            @NotNull OnMBMediaViewListener listener) {
        this.bidHandler = bidHandler;
        this.mediaListener = listener;
        this.campaign = ad;

        setTitle(ad.getAppName());
        setBody(ad.getAppDesc());
        setCallToAction(ad.getAdCall());
        setRating(Double.valueOf(ad.getRating()));
        setDownloadCount(ad.getNumberRating());
        setAdvertisingLabel(null);
        setIcon(ad.getIconDrawable());
        // The icon URI is set only for a non-blank URL that is not the literal text "null".
        if (isValidUrl(ad.getIconUrl())) {
            setIconUri(Uri.parse(ad.getIconUrl()));
        }
        setCover(ad.getBigDrawable());
        if (!(ad.getImageUrl() == null || ad.getImageUrl().length() == 0)) {
            setCoverUri(Uri.parse(ad.getImageUrl()));
        }
        // For a CampaignEx, video depends on its encoded video URL; any other Campaign is marked
        // as having video.
        setHasVideo(ad instanceof CampaignEx
                ? isValidUrl(((CampaignEx) ad).getVideoUrlEncode())
                : true);
        // The price label is set only when the campaign has a package name.
        if (!(ad.getPackageName() == null || ad.getPackageName().length() == 0)) {
            setPrice("Google Play");
        }
        setMinIconSize(0);
    }

    /**
     * Trims before checking length, so "  " is rejected, and rejects the exact string "null".
     */
    private final boolean isValidUrl(String url) {
        return url != null
                && StringsKt.trim(url).toString().length() > 0
                && !url.equals("null");
    }


    @Override
    public View createView(@NotNull Context context) {
        MBAdChoice adsChoice = null;
        if (campaign != null) {
            adsChoice = new MBAdChoice(context);
            adsChoice.setCampaign(campaign);
        }
        return adsChoice;
    }

    @Override
    public void release() {
        // Views are unregistered with the saved list and campaign before the handler is released
        // and its listener removed.
        MBBidNativeHandler nativeHandler = bidHandler;
        if (nativeHandler != null) {
            List clickableViews = this.clickableViews;
            if (clickableViews != null && campaign != null) {
                nativeHandler.unregisterView(null, clickableViews, campaign);
            }
            nativeHandler.bidRelease();
            nativeHandler.setAdListener(null);
            nativeHandler = null;
        }
        // nativeHandler is null on both branches here, so bidHandler always ends up null after
        // release.
        bidHandler = nativeHandler;
        MBMediaView mediaView = this.mediaView;
        if (mediaView != null) {
            mediaView.destory();
        }
        this.mediaView = null;
        clickableViews = null;
        campaign = null;
    }


    @Override
    public void bindView(@NotNull NativeAdView view) {
        Campaign campaign = this.campaign;
        MBBidNativeHandler nativeHandler = bidHandler;
        // Throws once release has cleared the campaign or handler, or when no handler was given.
        if (campaign == null || nativeHandler == null) throw new UnsupportedOperationException();
        // The list is saved before registering so release can later undo this registration.
        clickableViews = view.getClickableViews();
        nativeHandler.registerView(view, clickableViews, campaign);
    }

    @Override
    public View createMediaView(@NotNull Context context) {
        // Built only on the first call while a campaign exists, with sound off; later calls return
        // the same view.
        if (mediaView == null && campaign != null) {
            MBMediaView view = new MBMediaView(context);
            view.setVideoSoundOnOff(false);
            view.setNativeAd(campaign);
            view.setOnMediaViewListener(mediaListener);
            mediaView = view;
        }
        return mediaView;
    }

}
