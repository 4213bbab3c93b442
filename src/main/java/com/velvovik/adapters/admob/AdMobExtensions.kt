/*
 * Builds Google ad requests that carry privacy flags, targeting keywords and a content URL, and
 * turns Google load errors and paid-event values into the mediation agent's failure codes and
 * revenue callbacks. Each helper is a standalone extension with no shared state;
 * createAdRequestBuilder is meant to run before a load, and reportLoadError and reportRevenue run
 * from the load and paid callbacks.
 */
@file:JvmName("AdMobExtensions")

package com.velvovik.adapters.admob

import android.os.Bundle
import com.velvovik.mediation.BaseMediationAd
import com.velvovik.mediation.BaseMediationAgent
import com.cleversolutions.ads.config.AdsConfig
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest

internal fun BaseMediationAd.createAdRequestBuilder(): AdManagerAdRequest.Builder {
    return AdManagerAdRequest.Builder().apply {
        // The bundle has room for the two privacy extras and is attached only if at least one was
        // put, so unknown consent and opt-out send no extras bundle at all.
        val networkExtras = Bundle(2)
        // GDPR
        if (privacySettings.getUserConsent("AdMob") == false) {
            // Only an explicit false consent sets "npa"; a null (unknown) consent leaves it unset.
            networkExtras.putString("npa", "1")
        }
        // CCPA
        if (privacySettings.getOptOutOfSale("AdMob") == true) {
            // Only an explicit true opt-out adds "rdp"; false and null add nothing.
            networkExtras.putInt("rdp", 1)
        }
        if (!networkExtras.isEmpty) {
            addNetworkExtrasBundle(AdMobAdapter::class.java, networkExtras)
        }

        AdsConfig.targeting.run {
            keywords?.forEach { keyword ->
                addKeyword(keyword)
            }
            // Empty URLs and URLs of 512 or more characters are skipped silently instead of being
            // passed on.
            contentUrl?.let { url ->
                if (url.isNotEmpty() && url.length < 512) {
                    setContentUrl(url)
                }
            }
        }
        setHttpTimeoutMillis(15000)
    }
}

internal fun BaseMediationAgent.hasSlashInPlacementId(): Boolean {
    return placementId.contains('/')
}

// Maps Google load error codes to mediation error codes
internal fun BaseMediationAgent.reportLoadError(error: LoadAdError) {
    // Uses the same code table as mapLoadErrorCode, so the two must change together; for example,
    // code 9 reports 3, and code 1 reports 6 with the Google message.
    when (error.code) {
        1 -> {
            onAdFailedToLoad(error.message, 6)
        }
        2 -> onAdFailedToLoad(2)
        3 -> onAdFailedToLoad(3)
        9 -> onAdFailedToLoad(3)
        8,
        10,
        11
        -> onAdFailedToLoad(error.message, 6)
        else -> onAdFailedToLoad(error.message, 0)
    }
}

internal fun BaseMediationAgent.reportRevenue(value: AdValue) {
    // A non-USD currency or an unknown precision still reports a paid event, but without an
    // amount.
    if (value.currencyCode != "USD"
        || value.precisionType == AdValue.PrecisionType.UNKNOWN
    ) {
        onAdRevenuePaid()
        return
    }

    // Micros become units, so 1_500_000 gives 1.5; the flag is 1 only for PRECISE, and every other
    // known precision sends 0.
    onAdRevenuePaid(
        value.valueMicros / 1_000_000.0,
        if (value.precisionType == AdValue.PrecisionType.PRECISE) 1 else 0
    )
}

/**
 * Returns the same numbers reportLoadError reports, without calling the agent; any unlisted code
 * gives 0.
 */
internal fun LoadAdError.mapLoadErrorCode(): Int {
    return when (code) {
        1, 8, 10, 11 -> 6
        2 -> 2
        3, 9 -> 3
        else -> 0
    }
}
