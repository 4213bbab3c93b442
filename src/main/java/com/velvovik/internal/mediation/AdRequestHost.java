package com.velvovik.internal.mediation;

import android.content.Context;

import com.velvovik.internal.AdsSettingsInterface;
import com.velvovik.mediation.BaseMediationAd;
import com.velvovik.mediation.BaseMediationAgent;
import com.cleversolutions.ads.AdFormat;
import com.cleversolutions.ads.AdType;

/**
 * Supplies the format, type, context and settings an ad request runs with, and receives the
 * created unit through attachUnit.
 */
public interface AdRequestHost extends AdsSettingsInterface {

    void attachUnit(BaseMediationAd unit);

    AdFormat getAdFormat();

    AdType getAdType();

    Context getContext();

    /**
     * Takes back an agent after its show, so that its slot is loaded again.
     */
    default void recycleAgent(BaseMediationAgent agent) {
        attachUnit(agent);
    }

}
