/*
 * Placeholder mediation unit holding network info and a fixed CPM; it starts at status 1, which
 * MediationWaterfall.run answers by creating a real agent for its slot, and it never permits a
 * request itself.
 */
package com.velvovik.internal.mediation;

import com.velvovik.mediation.AdNetworkInfo;

import com.velvovik.mediation.BaseMediationAd;

import kotlin.jvm.internal.Intrinsics;

public final class FixedCpmUnit extends BaseMediationAd {

    private final double cpm;

    public FixedCpmUnit(AdNetworkInfo info, double cpm) {
        super("", info);
        Intrinsics.checkNotNullParameter(info, "info");
        this.cpm = cpm;
        setStatusCode$com_velvovik_sdk_android(1);
    }

    @Override
    public final double getCpm() {
        return cpm;
    }

    @Override
    public final boolean isRequestAllowed$com_velvovik_sdk_android() {
        return false;
    }
}
