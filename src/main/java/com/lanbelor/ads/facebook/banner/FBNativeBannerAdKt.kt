/*
 * Log tag used by FBNativeBannerAd, set to that class's simple name.
 */
@file:JvmName("FBNativeBannerAdKt")

package com.lanbelor.ads.facebook.banner

internal val TAG = FBNativeBannerAd::class.java.simpleName
