/*
 * Loads an AdManagerAdView banner for a sized mediation banner. requestAd goes through
 * requestMainThread to onRequestMainThread, which creates the view, checks that it can be made
 * visible, sets size, unit and listeners, stores the view and then loads. A successful load
 * records the response id before onAdLoaded, while load errors and revenue are passed to
 * AdMobExtensions. pause and resume act on the current view, and disposeAd destroys it on the main
 * thread and clears the field.
 */
package com.velvovik.adapters.admob;

import android.graphics.Color;
import android.view.View;

import com.velvovik.mediation.SizedBannerAd;
import com.cleversolutions.ads.AdFormat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class BannerAdapter extends SizedBannerAd implements OnPaidEventListener {
    /**
     * Null before the first request and after disposeAd, which is why pause and resume check it.
     */
    private AdManagerAdView adView;

    public AdManagerAdView getAdView() {
        return this.adView;
    }

    public void setAdView(AdManagerAdView adView) {
        this.adView = adView;
    }

    @Override
    public View getView() {
        return this.getAdView();
    }

    @Override
    protected final void onRequestMainThread() {
        AdManagerAdView view = new AdManagerAdView(this.getContextService().getContext());
        view.setVisibility(View.VISIBLE);
        // Visibility cannot be applied when the view is blocked by the system
        if (view.getVisibility() != View.VISIBLE) {
            // When the view stays hidden after setVisibility, the request fails with this message,
            // code 3 and 360000, and no ad request is built.
            onAdFailedToLoad("Ad blocked by OS", 3, 360000);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setAdSize(this.resolveAdSize(this.getSize()));
            view.setAdUnitId(this.getPlacementId());
            view.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    BannerAdapter.this.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    AdMobExtensions.reportLoadError(BannerAdapter.this, error);
                }

                @Override
                public void onAdLoaded() {
                    // Reads the stored view instead of a captured one; if disposeAd ran first, the
                    // view is null and the creative identifier becomes null.
                    AdManagerAdView loadedView = BannerAdapter.this.getAdView();
                    ResponseInfo responseInfo;
                    String responseId;
                    if (loadedView != null && (responseInfo = loadedView.getResponseInfo()) != null) {
                        responseId = responseInfo.getResponseId();
                    } else {
                        responseId = null;
                    }

                    BannerAdapter.this.setCreativeIdentifier(responseId);
                    BannerAdapter.this.onAdLoaded();
                }
            });
            // The adapter itself handles paid events, passing them on to
            // AdMobExtensions.reportRevenue.
            view.setOnPaidEventListener(this);
            // Stored before loadAd, so onAdLoaded can read its response info through getAdView.
            this.setAdView(view);
            view.loadAd(AdMobExtensions.createAdRequestBuilder(this).build());
        }
    }

    @Override
    protected final void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        // Only banner view targets get destroy(). Any other target gets only the base cleanup.
        if (target instanceof BaseAdView) {
            ((BaseAdView) target).destroy();
        }

    }

    @Override
    public final void requestAd() {
        this.requestMainThread();
    }

    @Override
    public final void pause() {
        AdManagerAdView view = this.getAdView();
        if (view != null) {
            view.pause();
        }

    }

    @Override
    public final void resume() {
        AdManagerAdView view = this.getAdView();
        if (view != null) {
            view.resume();
        }

    }

    @Override
    public final void disposeAd() {
        super.disposeAd();
        // The view is passed as the target, so onDestroyMainThread calls destroy on it; the field
        // is cleared afterwards, which makes pause and resume no-ops.
        this.destroyMainThread(this.getAdView());
        this.setAdView(null);
    }

    /**
     * Adaptive sizes use the width in the current orientation. Inline sizes use width and maximum
     * height. Otherwise sizeId 1 gives MEDIUM_RECTANGLE, 2 gives LEADERBOARD and any other value
     * gives BANNER.
     */
    private final AdSize resolveAdSize(AdFormat size) {
        AdSize adSize;
        if (size.isAdaptive()) {
            // For adaptive sizes the height comes from the SDK, based on the context and the
            // requested width.
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContextService().getContext(), size.getWidth());
        } else if (size.isInline()) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(size.getWidth(), size.getHeight());
        } else {
            int sizeId = this.getSizeId();
            adSize = sizeId != 1 ? (sizeId != 2 ? AdSize.BANNER : AdSize.LEADERBOARD) : AdSize.MEDIUM_RECTANGLE;
        }

        return adSize;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        AdMobExtensions.reportRevenue(this, value);
    }

    public BannerAdapter(String adUnit) {
        super(adUnit);
        // Waiting for payments is turned on only when AdMobExtensions finds no slash in the
        // placement id.
        this.setWaitForPayments(!AdMobExtensions.hasSlashInPlacementId(this));
    }
}
