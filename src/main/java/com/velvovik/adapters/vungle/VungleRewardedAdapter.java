/*
 * Reuses the interstitial flow for rewarded Vungle ads. requestAd builds an av, passes it a user
 * id only when that id is non-empty, and loads the shared markup. The ad is stored through
 * setInterstitialAd, so showing and the other callbacks stay inherited. onAdRewarded reports
 * completion.
 */
package com.velvovik.adapters.vungle;

import android.content.Context;

import com.vungle.ads.av;
import com.vungle.ads.ax;
import com.vungle.ads.q;

public final class VungleRewardedAdapter extends VungleInterstitialAdapter implements ax {

    public VungleRewardedAdapter(String id, String adMarkup) {
        super(id, adMarkup);
    }

    @Override
    public void requestAd() {
        Context context = getContext().getApplicationContext();
        av rewardedAd = new av(context, getPlacementId(), null, 4, null);
        rewardedAd.setAdListener(this);
        if (getUserID().length() > 0)
            rewardedAd.setUserId(getUserID());
        rewardedAd.load(getAdMarkup());

        setInterstitialAd(rewardedAd);
    }

    @Override
    public void onAdRewarded(q baseAd) {
        onAdCompleted();
    }

}
