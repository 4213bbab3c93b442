/*
 * Loads a sized Vungle banner from bid markup and exposes its view to the mediation layer.
 * onRequestMainThread picks a size from getSizeId, creates an m with this object as listener,
 * loads the markup and keeps the result in bannerAd. When the load callback arrives, the view
 * taken from that stored instance is laid out, centered and published through getView. Only then
 * is the base class notified. disposeAd destroys the stored instance through destroyMainThread and
 * clears both references.
 */
package com.velvovik.adapters.vungle;

import android.view.Gravity;
import android.view.View;

import com.velvovik.mediation.SizedBannerAd;
import com.vungle.ads.bh;
import com.vungle.ads.m;
import com.vungle.ads.o;
import com.vungle.ads.p;
import com.vungle.ads.q;
import com.vungle.ads.s;

public final class VungleBannerAdapter extends SizedBannerAd implements s {

    private final String adMarkup;
    private m bannerAd;

    public VungleBannerAdapter(String id, String adMarkup) {
        super(id);
        this.adMarkup = adMarkup;
        setWaitForPayments(true);
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        destroyMainThread(bannerAd);
        bannerAd = null;
        setBannerView(null);
    }

    private p bannerView;

    @Override
    public View getView() {
        return getBannerView();
    }

    public p getBannerView() {
        return bannerView;
    }

    public void setBannerView(p bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public boolean isAdCached() {
        return bannerAd != null && super.isAdCached();
    }

    @Override
    protected void onRequestMainThread() {
        o bannerSize;

        // Any size id other than 1 or 2, including 0, falls back to BANNER.
        switch (getSizeId()) {
            case 2:
                bannerSize = o.VUNGLE_MREC;
                break;

            case 1:
                bannerSize = o.BANNER_LEADERBOARD;
                break;

            default:
                bannerSize = o.BANNER;
        }

        m ad = new m(getContext(), getPlacementId(), bannerSize);
        ad.setAdListener(this);
        ad.load(adMarkup);

        bannerAd = ad;
    }

    @Override
    public void onAdLoaded(q baseAd) {
        m bannerAd = this.bannerAd;
        // The callback is ignored once disposeAd has cleared bannerAd, and also when the instance
        // yields no view. So base onAdLoaded fires only with a view already set for getView.
        if (bannerAd == null) return;

        p bannerView = bannerAd.getBannerView();
        if (bannerView == null) return;

        bannerView.setLayoutParams(createLayoutParams());
        bannerView.setGravity(Gravity.CENTER);

        setBannerView(bannerView);

        // The creative id comes from the callback argument, not from the stored instance.
        setCreativeIdentifier(baseAd.getCreativeId());

        onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(q baseAd, bh adError) {
        VungleAdUtils.reportLoadError(this, adError);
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
