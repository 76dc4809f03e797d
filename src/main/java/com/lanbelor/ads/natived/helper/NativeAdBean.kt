/*
 * Holds the optional images and texts of a native ad; every field is nullable and defaults to
 * null.
 */
package com.lanbelor.ads.natived.helper

data class NativeAdBean(
    val mainImageUrl: String? = null,
    val iconImageUrl: String? = null,
    val title: String? = null,
    val desc: String? = null,
    val callToAction: String? = null,
    val privacyImageUrl: String? = null
)
