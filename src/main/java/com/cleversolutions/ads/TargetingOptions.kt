/*
 * Mutable holder shared through AdsConfig.targeting. Every property starts unset: gender
 * GENDER_UNKNOWN, age 0, and null location, keywords and content URL.
 */
package com.cleversolutions.ads

import android.location.Location

/**
 * What the app knows of its user and content, passed on to ad requests.
 *
 * Kotlin properties, so that a request builder's own setters stay in reach inside
 * `AdsConfig.targeting.run { ... }`.
 */
class TargetingOptions {
    companion object {
        const val GENDER_UNKNOWN = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }

    /**
     * Meant to hold one of the three constants above, though any Int is accepted.
     */
    var gender = GENDER_UNKNOWN

    /** Age in years; 0 when unknown. */
    var age = 0
    var location: Location? = null
    var keywords: Set<String>? = null
    var contentUrl: String? = null
}
