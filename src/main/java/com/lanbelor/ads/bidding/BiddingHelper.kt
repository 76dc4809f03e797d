/*
 * Static checks that sort load methods and ad platform ids into fixed sets. The platform ids come
 * from module constants plus the literal 50001, which the non-FB check leaves out.
 */
package com.lanbelor.ads.bidding

class BiddingHelper private constructor() {

  companion object {

    @JvmStatic
    fun isBiddingLoadMethod(loadMethod: Int): Boolean {
      // True only for load methods 6 through 10 inclusive.
      return loadMethod in listOf(6, 7, 8, 9, 10)
    }

    /**
     * 是否是无条件竞价攻略广告位
     */
    @JvmStatic
    fun isBiddingPlatformId(adPlatformId: Int): Boolean {
      return adPlatformId in listOf(50001, BIDDING_PLATFORM_ADMIXER, BIDDING_PLATFORM_APPLOVIN,
          BIDDING_PLATFORM_API_APPLOVIN, BIDDING_PLATFORM_API_UNITY)
    }

    /**
     * 是否是无条件竞价攻略广告位(非FB平台的)
     */
    @JvmStatic
    fun isNotFBBiddingPlatformId(adPlatformId: Int): Boolean {
      return adPlatformId != 50001 && isBiddingPlatformId(adPlatformId)
    }

    @JvmStatic
    fun isSpecialBiddingPlatformId(adPlatformId: Int): Boolean {
      return adPlatformId == BIDDING_PLATFORM_ADMIXER
    }
  }
}
