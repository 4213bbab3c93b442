/*
 * Loads a Vungle native ad from bid markup and presents it as a sized banner view. requestAd
 * creates an aj with the found activity, sets this object as listener and loads the markup.
 * onAdLoaded checks that the callback belongs to the current instance, then posts bindNativeAd to
 * the main thread with a delay of 10. bindNativeAd wraps the instance in VungleNativeAdData,
 * builds a view at the current size, and keeps the data only if a view was produced; isAdCached
 * tests that data. disposeAd releases the data through onDestroyMainThread and clears every
 * reference.
 */
package com.velvovik.adapters.vungle;

import android.view.View;

import com.velvovik.mediation.SizedBannerAd;
import com.velvovik.sdk.base.AppExecutor;
import com.vungle.ads.aj;
import com.vungle.ads.al;
import com.vungle.ads.bh;
import com.vungle.ads.q;

import kotlin.jvm.internal.Intrinsics;

public final class VungleNativeAdapter extends SizedBannerAd implements al {

    private final String adMarkup;
    private aj nativeAd;
    private VungleNativeAdData nativeAdData;

    public VungleNativeAdapter(String id, String adMarkup) {
        super(id);
        this.adMarkup = adMarkup;
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        destroyMainThread(nativeAdData);
        nativeAdData = null;
        nativeAd = null;
        setAdView(null);
    }

    private View adView;

    @Override
    public View getView() {
        return adView;
    }

    public void setAdView(View view) {
        this.adView = view;
    }

    @Override
    public boolean isAdCached() {
        return super.isAdCached() && nativeAdData != null;
    }

    @Override
    public void requestAd() {
        aj ad = new aj(findActivity(), getPlacementId());
        ad.setAdListener(this);
        ad.setAdOptionsPosition(1);
        ad.load(adMarkup);

        nativeAd = ad;
    }

    @Override
    public void onAdLoaded(q baseAd) {
        // Callbacks for any instance other than the one stored by requestAd are ignored. This
        // includes callbacks arriving after disposeAd has set it to null.
        if (!Intrinsics.areEqual(nativeAd, baseAd)) return;

        setCreativeIdentifier(baseAd.getCreativeId());

        AppExecutor.INSTANCE.postOnMainDelayed(10, () -> bindNativeAd(this));
    }

    private static void bindNativeAd(VungleNativeAdapter self) {
        aj nativeAd = self.nativeAd;
        // If disposeAd runs before the delayed task, nativeAd is null and nothing is built.
        if (nativeAd != null) {
            VungleNativeAdData data = new VungleNativeAdData(nativeAd);

            self.setAdView(data.createNativeView(self, self.getSize()));
            // When no view is produced, nativeAdData stays null, so isAdCached remains false.
            if (self.getView() != null)
                self.nativeAdData = data;
        }
    }

    @Override
    public void onAdFailedToLoad(q baseAd, bh adError) {
        VungleAdUtils.reportLoadError(this, adError);
    }

    @Override
    protected void onDestroyMainThread(Object target) {
        super.onDestroyMainThread(target);
        // The destroy hook is how disposeAd's destroyMainThread call ends up calling release on
        // the data.
        if (target instanceof VungleNativeAdData)
            ((VungleNativeAdData) target).release();
    }

    @Override
    public void onAdFailedToPlay(q baseAd, bh adError) {
        onAdFailedToLoad(baseAd, adError);
    }

    @Override
    public void onAdImpression(q baseAd) {
        onAdRevenuePaid();
    }

    @Override
    public void onAdClicked(q baseAd) {
        onAdClicked();
    }

    @Override
    public void onAdLeftApplication(q baseAd) {
    }

    @Override
    public void onAdStart(q baseAd) {
    }

    @Override
    public void onAdEnd(q baseAd) {
    }

}
