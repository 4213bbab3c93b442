package com.velvovik.internal.lastpagead;

import android.content.Context;
import android.view.View;

import com.velvovik.internal.mediation.MediationWaterfall;
import com.velvovik.internal.mediation.NetworkInfo;
import com.velvovik.mediation.SizedBannerAd;
import com.cleversolutions.ads.LastPageAd;

/**
 * The last page ad as a banner. (First version: completed by the test-ads job.)
 */
public final class LastPageAgent extends SizedBannerAd {

    public LastPageAgent(Context context, LastPageAd content, MediationWaterfall waterfall,
                         NetworkInfo network) {
        super("");
    }

    @Override
    public View getView() {
        return null;
    }
}
