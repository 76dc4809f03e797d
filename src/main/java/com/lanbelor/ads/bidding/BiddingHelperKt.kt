/*
 * Platform id constants, internal to the module, that the bidding checks compare ad platform ids
 * against.
 */
@file:JvmName("BiddingHelperKt")

package com.lanbelor.ads.bidding

internal const val BIDDING_PLATFORM_ADMIXER = 50025
internal const val BIDDING_PLATFORM_APPLOVIN = 50027
internal const val BIDDING_PLATFORM_API_APPLOVIN = 50035
internal const val BIDDING_PLATFORM_API_UNITY = 50036
