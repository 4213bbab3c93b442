/*
 * Banner view events, each with an empty default body and the BannerContainer that raised it.
 * Failures carry an AdError, and presentations carry the shown ad's AdUnitInfo.
 */
package com.cleversolutions.ads;

import com.velvovik.internal.impl.BannerContainer;

/**
 * Events of a banner view.
 */
public interface AdViewListener {
    default void onAdViewLoaded(BannerContainer view) {}

    default void onAdViewFailed(BannerContainer view, AdError error) {}

    default void onAdViewPresented(BannerContainer view, AdUnitInfo info) {}

    default void onAdViewClicked(BannerContainer view) {}
}
