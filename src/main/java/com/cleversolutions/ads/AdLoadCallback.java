/*
 * Reports, per ad type, whether an automatic load succeeded, or why it failed, as text.
 */
package com.cleversolutions.ads;

/**
 * Load results of the automatic requests of a manager.
 */
public interface AdLoadCallback {
    void onAdLoaded(AdType type);

    void onAdFailedToLoad(AdType type, String error);
}
