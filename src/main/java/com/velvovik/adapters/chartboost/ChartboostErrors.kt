/*
 * Converts a Chartboost cache result into a mediation outcome: a null error counts as a successful
 * load, and each error code maps to a failure code.
 */
package com.velvovik.adapters.chartboost

import com.chartboost.sdk.events.CacheError
import com.velvovik.mediation.BaseMediationAgent

internal fun BaseMediationAgent.reportCacheError(cacheError: CacheError?) {
    // Callers can pass the cache callback's error as is, because null means the cache succeeded.
    if (cacheError == null) {
        onAdLoaded()
        return
    }
    when (cacheError.code) {
        // Both connectivity errors fail with code 2, using the enum name as the message.
        CacheError.Code.INTERNET_UNAVAILABLE,
        CacheError.Code.NETWORK_FAILURE ->
            onAdFailedToLoad(message = cacheError.code.name, code = 2)
        CacheError.Code.NO_AD_FOUND -> onAdFailedToLoad(3)
        CacheError.Code.BANNER_DISABLED ->
            onAdFailedToLoad(message = "Disabled banner format", code = 6)
        CacheError.Code.INTERNAL -> {
            // When the exception is missing or has no message, the fixed country message is used
            // instead.
            onAdFailedToLoad(message = cacheError.exception?.message ?:
            "Current country not supported", code = 0)
        }
        else -> onAdFailedToLoad("${cacheError.code.name} ${cacheError.exception}", code = 0)
    }
}
