/*
 * Properties handed to AdCallback and AdViewListener for a shown ad. Every one is required except
 * the two nullable identifiers.
 */
package com.cleversolutions.ads

/**
 * What an ad reports about itself: the network that served it and its price.
 */
interface AdUnitInfo {
    val network: String
    val cpm: Double
    val priceAccuracy: Int
    val creativeIdentifier: String?
    val identifier: String?
    val adType: AdType
    val lifetimeRevenue: Double
    val impressionDepth: Int
}
