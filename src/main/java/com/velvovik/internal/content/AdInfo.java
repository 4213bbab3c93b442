/*
 * Immutable AdUnitInfo built from raw fields or from another AdUnitInfo. The constructors compute
 * revenue once, from a per-impression price, the global revenue scale and the price accuracy, and
 * they rename some AdMob networks. getCpm is derived from that stored revenue. Impression depth
 * and lifetime revenue are read from AdsServices on every call.
 */
package com.velvovik.internal.content;

import com.velvovik.internal.services.AdsServices;
import com.cleversolutions.ads.AdUnitInfo;
import com.cleversolutions.ads.AdType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Revenue is per single impression, not per mille.
 */
public final class AdInfo implements AdUnitInfo {

    private final double revenue;

    private final AdType adType;
    private final String network;
    private final String unitId;
    private final String identifier;
    private final String creativeIdentifier;
    private final String meta;
    private final int priceAccuracy;

    public AdInfo(AdType adType,
                   String network,
                   String identifier,
                   String creativeIdentifier,
                   int priceAccuracy,
                   double price) {
        // creativeIdentifier is not checked and may be null.
        Intrinsics.checkNotNullParameter(adType, "adType");
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        this.adType = adType;
        this.identifier = identifier;
        this.creativeIdentifier = creativeIdentifier;
        this.priceAccuracy = priceAccuracy;
        this.meta = "";
        // priceAccuracy is assigned first because this reads it. Accuracy 2 gives zero revenue.
        // Otherwise revenue is price times the revenue scale, rounded half-even to 6 decimals, so
        // 0.0012345678 at scale 1 becomes 0.001235.
        this.revenue = getPriceAccuracy() == 2 ? 0.0
                : Math.rint(price * AdsServices.getImpressionTracker().getRevenueScale() * 1000000.0) / 1000000.0;

        this.unitId = "";
        // identifier must be assigned before this. AdMob identifiers containing '/' are reported
        // as "DSPExchange".
        this.network = Intrinsics.areEqual(network, "AdMob")
                && StringsKt.contains(this.getIdentifier(), '/', false)
                ? "DSPExchange" : network;
    }

    public AdInfo(AdUnitInfo ad) {
        // CPM / 1000 is the per-impression price, and getCpm multiplies back. CPM 2.5 returns 2.5
        // at scale 1 and 2.0 at scale 0.8.
        this(ad, ad.getCpm() / 1000.0, ad.getPriceAccuracy());
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    /**
     * The given price and accuracy replace the ad's own, so accuracy 2 here gives zero revenue
     * whatever the ad's CPM.
     */
    public AdInfo(AdUnitInfo ad, double price, int priceAccuracy) {
        this(ad.getAdType(),
                ad.getNetwork(),
                ad.getIdentifier(),
                ad.getCreativeIdentifier(),
                priceAccuracy,
                price);
        Intrinsics.checkNotNullParameter(ad, "ad");
    }

    @Override
    public int getImpressionDepth() {
        // A global value, the same for every instance.
        return AdsServices.getImpressionDepth();
    }

    @Override
    public double getLifetimeRevenue() {
        // Stored in micros, so 1 500 000 gives 1.5.
        return AdsServices.getLifetimeRevenueMicros() / 1000000.0;
    }

    /**
     * Already scaled and rounded by the constructor, and 0 when the accuracy is 2.
     */
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getNetwork() {
        // Returns the name after the constructor's renaming. "AdMob" with identifier "12/34" gives
        // "DSPExchange", while "admob", or an identifier without '/', is kept as given.
        return network;
    }

    @Override
    public AdType getAdType() {
        return adType;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    @Override
    public double getCpm() {
        // With accuracy 2 the stored revenue is zero, so the CPM is then 0 as well.
        return revenue * 1000.0;
    }

    @Override
    public int getPriceAccuracy() {
        return priceAccuracy;
    }
}
