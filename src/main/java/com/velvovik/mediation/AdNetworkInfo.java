package com.velvovik.mediation;

import com.cleversolutions.ads.AdFormat;

import org.json.JSONException;

public interface AdNetworkInfo {

    MediationSettings getSettings() throws JSONException;

    /**
     * Return network name.
     */
    String getNetworkName();

    final class NetworkInfoDefaults {
        /**
         * Applies Kotlin default arguments. Mask bit 4 selects a null format, bit 8 false
         * checkPairs, and bit 16 false checkFilter. A non-null defaultArguments is rejected.
         */
        public static /* synthetic */ String getKey(final AdNetworkInfo receiver, final String placementId, final int priceAccuracy, final AdFormat format, final boolean checkPairs, final boolean checkFilter, final int mask, final Object defaultArguments) {
            if (defaultArguments != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: key");
            }
            // priceAccuracy and placementId are always passed through unchanged.
            return receiver.getKey(placementId,
                    priceAccuracy,
                    (mask & 4) != 0 ? null : format,
                    (mask & 8) != 0 ? false : checkPairs,
                    (mask & 16) != 0 ? false : checkFilter);
        }
    }

    /**
     * Generate key by placement.
     */
    String getKey(String placementId, int priceAccuracy,
                  AdFormat format, boolean checkPairs, boolean checkFilter);

    int getPriority();

    /**
     * Return sdk adapter version.
     */
    String getAdapterVersion();

    void prepare();
}
