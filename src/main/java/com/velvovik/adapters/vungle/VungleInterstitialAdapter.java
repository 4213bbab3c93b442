/*
 * Loads and plays a full-screen Vungle ad from bid markup and turns SDK callbacks into mediation
 * base-class events. requestAd creates the ad on the application context, sets this object as
 * listener, loads the markup and stores the ad. showAd plays the stored ad or reports it not
 * ready. Start, end, impression and click callbacks become shown, closed, revenue and click
 * events, and load and play errors go through VungleAdUtils. A subclass reuses the whole flow by
 * storing its own ad through setInterstitialAd and reading the markup through getAdMarkup.
 */
package com.velvovik.adapters.vungle;

import android.app.Activity;
import android.content.Context;

import com.velvovik.mediation.BaseMediationAgent;
import com.vungle.ads.ac;
import com.vungle.ads.bh;
import com.vungle.ads.q;
import com.vungle.ads.t;
import com.vungle.ads.z;

public class VungleInterstitialAdapter extends BaseMediationAgent implements z {

    private final String adMarkup;
    private t interstitialAd;

    public VungleInterstitialAdapter(String id, String adMarkup) {
        super(id);
        this.adMarkup = adMarkup;
        setWaitForPayments(true);
    }

    protected final String getAdMarkup() {
        return adMarkup;
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        interstitialAd = null;
    }

    protected final void setInterstitialAd(t interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public boolean isAdCached() {
        // Both the base state and a stored ad must be present. After disposeAd this returns false
        // until another request stores an ad.
        return super.isAdCached() && interstitialAd != null;
    }

    @Override
    public void requestAd() {
        Context context = getContext().getApplicationContext();
        ac interstitialAd = new ac(context, getPlacementId(), null, 4, null);
        interstitialAd.setAdListener(this);
        interstitialAd.load(adMarkup);
        // Storing the ad is what lets isAdCached and showAd see it; disposeAd clears it again.
        setInterstitialAd(interstitialAd);
    }

    @Override
    public void onAdLoaded(q baseAd) {
        setCreativeIdentifier(baseAd.getCreativeId());

        onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(q baseAd, bh adError) {
        VungleAdUtils.reportLoadError(this, adError);
    }

    @Override
    public void onAdFailedToPlay(q baseAd, bh adError) {
        VungleAdUtils.reportShowError(this, adError);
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
        onAdShown();
    }

    @Override
    public void showAd(Activity activity) {
        t interstitialAd = this.interstitialAd;
        // A null here covers both never requested and already disposed.
        if (interstitialAd == null) {
            onAdNotReadyToShow();
            return;
        }
        interstitialAd.play(activity);
    }

    @Override
    public void onAdEnd(q baseAd) {
        onAdClosed();
    }

}
