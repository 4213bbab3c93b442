/*
 * Maps Pangle load results onto a BaseMediationAgent: reportLoadError turns a Pangle error code
 * into a single onAdFailedToLoad call, and bindAd either stores a loaded ad on the agent or
 * reports it lost. getTagId supplies the creative identifier from the ad's extras, and is null if
 * it is absent or not a String.
 */
package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.velvovik.mediation.BaseMediationAgent

object PangleAdUtils {

    fun getTagId(ad: PangleAd?): String? {
        return ad?.mediaExtraInfo?.get("tag_id") as? String
    }

    /**
     * Codes -16 and 20001 keep the message with code 3, and network codes keep it with code 6. Any
     * other unlisted code gets code 0 with the code appended, so 500 yields "msg Code: 500".
     */
    fun BaseMediationAgent.reportLoadError(code: Int, message: String) {
        val errorCode: Int
        val errorMessage: String
        when (code) {
            -16 -> {
                errorMessage = message
                errorCode = 3
            }
            -11 -> {
                onAdFailedToLoad(message, 1001, 0)
                return
            }
            -2 -> {
                onAdFailedToLoad(2)
                return
            }
            601, 602 -> {
                onAdFailedToLoad(2)
                return
            }
            10000 -> {
                onAdFailedToLoad("Not initialized", 0)
                return
            }
            20001 -> {
                errorMessage = message
                errorCode = 3
            }
            else -> {
                if (isNetworkErrorCode(code)) {
                    errorMessage = message
                    errorCode = 6
                } else {
                    errorCode = 0
                    errorMessage = "$message Code: $code"
                }
            }
        }
        onAdFailedToLoad(errorMessage, errorCode)
    }

    fun isNetworkErrorCode(code: Int): Boolean {
        return code in 40000..40034 || code in -10..-3 || code in 101..109
    }

    /**
     * The receiver must be a PangleAdAgent or the cast throws; false tells the caller the failure
     * has already been reported.
     */
    fun BaseMediationAgent.bindAd(ad: PangleAd?): Boolean {
        if (ad == null) {
            onAdFailedToLoad("Loaded but instance is lost", 0)
            return false
        }
        creativeIdentifier = getTagId(ad)
        (this as PangleAdAgent).pangleAd = ad
        return true
    }

}
