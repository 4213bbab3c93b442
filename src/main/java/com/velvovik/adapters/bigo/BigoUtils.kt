/*
 * Shares Bigo helpers between this package's agents: a cached mediation-info JSON string for load
 * requests and a mapping from Bigo AdError codes to mediation load failures.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.BaseMediationAgent
import com.cleversolutions.ads.config.AdsConfig
import org.json.JSONStringer
import sg.bigo.ads.api.AdError

/**
 * Built lazily on the first call and then reused; an empty value means the string has not been
 * built yet.
 */
private var mediationInfo = ""
internal fun getMediationInfo(): String {
    if (mediationInfo.isEmpty()) {
        val jsonStringer = JSONStringer()
        jsonStringer.`object`().apply {
            key("mediationName").value("cas")
            key("mediationVersion").value(AdsConfig.SDK_VERSION)
            key("adapterVersion").value("4.7.4.0")
        }.endObject()
        mediationInfo = jsonStringer.toString()
    }
    return mediationInfo
}

// Maps Bigo error codes to mediation load failures
internal fun BaseMediationAgent.reportAdError(error: AdError) {
    // Code 2000 fails as "Ad expired" with code 1001, 1003 maps to 2, 1004 maps to 3, and 1001,
    // 1002 and 1007 keep Bigo's message with code 6. Each branch returns, so only unlisted codes
    // reach the final failure, with code 0.
    when (error.code) {
        2000 -> {
            onAdFailedToLoad("Ad expired", 1001, 0)
            return
        }
        1003 -> {
            onAdFailedToLoad(2)
            return
        }
        1004 -> {
            onAdFailedToLoad(3)
            return
        }
        1001, 1002, 1007 -> {
            onAdFailedToLoad(error.message, code = 6)
            return
        }
    }
    onAdFailedToLoad(error.message, code = 0)
}
