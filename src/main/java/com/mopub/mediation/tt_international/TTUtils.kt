package com.mopub.mediation.tt_international

import android.text.TextUtils
import com.mopub.mobileads.MoPubErrorCode

// Helpers of the Pangle custom events: the line item's extras name the Pangle app and placement.

private const val KEY_APP_ID = "app_id"
private const val KEY_PLACEMENT_ID = "placement_id"

/** Pangle's "no ad" load error. */
private const val ERROR_NO_AD = 20001

fun isExtrasValid(extras: Map<String, String>): Boolean =
    !TextUtils.isEmpty(extras[KEY_APP_ID]) && !TextUtils.isEmpty(extras[KEY_PLACEMENT_ID])

fun getAppId(extras: Map<String, String>): String? = extras[KEY_APP_ID]

fun getPlacementId(extras: Map<String, String>): String? = extras[KEY_PLACEMENT_ID]

fun Int.mapErrorCode(): MoPubErrorCode = if (this == ERROR_NO_AD) MoPubErrorCode.NO_FILL else MoPubErrorCode.INTERNAL_ERROR
