/*
 * Holds DT Exchange helpers shared by the agents: one turns impression pricing into a revenue
 * report, the other maps request error codes to load failure codes.
 */
package com.velvovik.adapters.dtexchange

import com.velvovik.mediation.BaseMediationAgent
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode

internal fun BaseMediationAgent.reportRevenue(data: ImpressionData) {
    // The price is passed only when it is in USD; any other currency reports paid revenue with no
    // amount.
    if (data.pricing.currency == "USD") {
        onAdRevenuePaid(data.pricing.value, 0)
    } else {
        onAdRevenuePaid()
    }
}

internal fun BaseMediationAgent.reportErrorCode(errorCode: InneractiveErrorCode?) {
    when (errorCode) {
        // The timeout and connection errors fail with code 2, using the enum's text as the
        // message.
        InneractiveErrorCode.CONNECTION_TIMEOUT,
        InneractiveErrorCode.CONNECTION_ERROR,
        InneractiveErrorCode.LOAD_TIMEOUT,
        InneractiveErrorCode.IN_FLIGHT_TIMEOUT ->
            onAdFailedToLoad(message = errorCode.toString(), code = 2)
        // A null error code is handled the same as NO_FILL, which fails with code 3.
        InneractiveErrorCode.NO_FILL,
        null -> onAdFailedToLoad(3)
        InneractiveErrorCode.SDK_NOT_INITIALIZED,
        InneractiveErrorCode.SDK_NOT_INITIALIZED_OR_CONFIG_ERROR ->
            onAdFailedToLoad("Not initialized", code = 0)
        // Errors in app ID, input, spot or configuration fail with code 6; unlisted codes fall
        // through to code 0.
        InneractiveErrorCode.UNKNOWN_APP_ID,
        InneractiveErrorCode.INVALID_INPUT,
        InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH,
        InneractiveErrorCode.ERROR_CONFIGURATION_NO_SUCH_SPOT,
        InneractiveErrorCode.SPOT_DISABLED,
        InneractiveErrorCode.UNSUPPORTED_SPOT ->
            onAdFailedToLoad(message = errorCode.toString(), code = 6)
        else -> onAdFailedToLoad(errorCode.toString(), code = 0)
    }
}
