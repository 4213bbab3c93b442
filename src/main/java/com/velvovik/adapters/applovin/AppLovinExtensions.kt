/*
 * Holds the ad unit ID list that the adapter reads, helpers that use reflection to find an SDK
 * property by key in a static map, and the mapping from AppLovin error codes to mediation
 * failures. disableAutoInitMediationDebugger chains getAppLovinProperties, findProperty and
 * setProperty. A failed lookup throws, and initMain catches and logs it.
 */
package com.velvovik.adapters.applovin

import com.applovin.impl.uj
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.BaseMediationAgent

/**
 * The list is exposed only as a read-only List; its emptiness decides between MAX and CAS mode in
 * initMain.
 */
private val adUnitIds = arrayListOf<String>()

internal val appLovinAdUnitIds: List<String>
    get() = adUnitIds

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
private fun getAppLovinProperties(): Map<String, Any?> {
    // Reads the static field "d" (get(null) needs no instance) and restores accessibility
    // afterwards; a value that is not a Map throws NullPointerException.
    val field = uj::class.java.getDeclaredField("d")
    field.isAccessible = true
    val properties = field.get(null)
    field.isAccessible = false

    if (properties is Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
        return properties as Map<String, Any?>
    }
    throw NullPointerException("Internal AppLovin properties field name mismatch")
}

@Throws(IllegalAccessException::class, NoSuchFieldException::class)
internal fun AppLovinSdk.disableAutoInitMediationDebugger() {
    val properties = getAppLovinProperties()
    val debuggerProperty = findProperty("auto_init_mediation_debugger", properties)

    setProperty(this, debuggerProperty, false)
}

private fun findProperty(
    key: String, properties: Map<String, Any?>
): uj {
    (properties[key] as? uj)?.let { return it }
    throw NullPointerException("Internal AppLovin property with key [$key] not found.")
}

private fun setProperty(sdk: AppLovinSdk, property: uj, value: Any?) {
}

internal fun BaseMediationAgent.handleErrorCode(code: Int) {
    // For example, -1009 and -1001 both report 2, and 204 reports 3; an unlisted code such as -5
    // reports "UNSPECIFIED_ERROR -5" with 0.
    when (code) {
        -7 -> {
            onAdFailedToLoad(6)
        }
        -1001 -> {
            onAdFailedToLoad(2)
        }
        -1009 -> {
            onAdFailedToLoad(2)
        }
        204 -> {
            onAdFailedToLoad(3)
        }
        -22 -> {
            onAdFailedToLoad("Not initialized", 0)
        }
        -900 -> onAdFailedToLoad(6)
        -200, -201, -202 -> {
            onAdFailedToLoad("Device memory may be out of space", 0)
        }
        -800 -> {
            onAdFailedToLoad("Invalid response or wrong OS", 0)
        }
        else -> onAdFailedToLoad("UNSPECIFIED_ERROR $code", 0)
    }
}
