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
         * Applies Kotlin default arguments. Mask bit 4 selects a null size, bit 8 false
         * allowMrec, and bit 16 false allowLeaderboard. A non-null defaultArguments is rejected.
         */
        public static /* synthetic */ String getKey(final AdNetworkInfo receiver, final String name, final int type, final AdFormat size, final boolean allowMrec, final boolean allowLeaderboard, final int mask, final Object defaultArguments) {
            if (defaultArguments != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: key");
            }
            // name and type are always passed through unchanged.
            return receiver.getKey(name,
                    type,
                    (mask & 4) != 0 ? null : size,
                    (mask & 8) != 0 ? false : allowMrec,
                    (mask & 16) != 0 ? false : allowLeaderboard);
        }
    }

    /**
     * Generate key by placement.
     */
    String getKey(String name, int type,
                  AdFormat size, boolean allowMrec, boolean allowLeaderboard);

    int getPriority();

    /**
     * Return sdk adapter version.
     */
    String getAdapterVersion();

    void prepare();
}
