/*
 * Reports one load of a single ad: success with no details, or failure with an AdError code.
 */
package com.cleversolutions.ads;

/**
 * Load result of a single ad, such as the app-open ad.
 */
public interface LoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
