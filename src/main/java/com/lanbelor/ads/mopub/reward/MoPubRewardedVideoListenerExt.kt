/*
 * Extends the SDK listener with the placement id that the manager matches callbacks against.
 */
package com.lanbelor.ads.mopub.reward

import com.mopub.mobileads.MoPubRewardedAdListener

interface MoPubRewardedVideoListenerExt: MoPubRewardedAdListener {
    fun getSdkPlacementId(): String
}
