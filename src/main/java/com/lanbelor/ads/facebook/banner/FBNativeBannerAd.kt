/*
 * Wraps a Facebook NativeBannerAd as a banner ad. Construction builds the SDK ad and a load config
 * that carries a listener. loadAd can attach a bidding bid and then starts the request, and
 * getAdView renders the ad into a view on its first call. SDK callbacks go to the load,
 * interaction and tracking listeners, and the hasCallback flag lets only the first load result
 * through. loadAd reuses the config builder made in initAd, so initAd must run first, which the
 * init block ensures.
 */
package com.lanbelor.ads.facebook.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.banner.base.AmberBannerAdImpl
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis
import com.lanbelor.ads.facebook.util.FacebookUtil
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.value.EcpmUtil
import com.lanbelor.ads.value.v3.UAC3EventManager
import com.lanbelor.ads.view.AdViewWrapper

/**
 * 该类用于加载 Facebook Native Banner 广告
 */
class FBNativeBannerAd(private val context: Context, ownerController: IAdController,
                       private val biddingResponsePlacementId: String? = null)
  : AmberBannerAdImpl(context, ownerController), IAdTrackExt {
  private val mAdRender = FBNativeBannerAdRender(mInteractionListener)
  private var mNativeBannerAd: NativeBannerAd? = null
  private lateinit var mAdLoadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

  init {
    initAd()
  }

  override fun getAdTrackListenerImpl(): AdTrackListenerImpl {
    return mAdTrackListener
  }

  override fun initAd() {
    AmberAdLog.v("$TAG initAd placementId = $mSdkPlacementId")
    // Destroys an old ad for the new one.
    if (mNativeBannerAd != null) {
      mNativeBannerAd?.destroy()
      mNativeBannerAd = null
    }
    // FacebookUtil picks the placement to request from the configured id, the bidding response id
    // and the test id.
    val sdkId = FacebookUtil.selectRequestSdkPlacementId(mSdkPlacementId, biddingResponsePlacementId,
        mSdkTestPlacementId)
    mNativeBannerAd = NativeBannerAd(getAppContext(), sdkId)
    mAdLoadConfigBuilder = mNativeBannerAd!!.buildLoadAdConfig()
        .withAdListener(object : NativeAdListener {
          override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
            // Error and load callbacks share hasCallback, so once either one fires, the other is
            // ignored.
            if (!hasCallback) {
              hasCallback = true
              mLoadListener.onAdLoadFailure(
                  this@FBNativeBannerAd, com.lanbelor.ads.ad.error.AdError.create(
                  this@FBNativeBannerAd, adError.errorCode, adError.errorMessage))
            }
          }

          // Impressions are not guarded by hasCallback, so each impression the SDK logs is tracked
          // again.
          override fun onLoggingImpression(ad: Ad) {
            // Ad impression logged callback
            mAdTrackListener.onAdImpression(this@FBNativeBannerAd)
            // UA C3.0 统计
            EcpmUtil.trySendUserAdValue(this@FBNativeBannerAd)
            UAC3EventManager.getInstance().tryAddAdImpressionInfo(this@FBNativeBannerAd)
            BiddingAnalysis.onBidOneShown(this@FBNativeBannerAd)
          }

          override fun onAdLoaded(ad: Ad) {
            // 多次回调的时候，仅回调一次
            if (!hasCallback) {
              hasCallback = true
              mLoadListener.onAdLoadSuccess(this@FBNativeBannerAd)
              mAdTrackListener.onAdLoadSuccess(this@FBNativeBannerAd)
            }
          }

          override fun onAdClicked(ad: Ad) {
            mInteractionListener.onAdClick(this@FBNativeBannerAd)
            mAdTrackListener.onAdClick(this@FBNativeBannerAd)
          }

          override fun onMediaDownloaded(ad: Ad) {}
        })
  }

  public override fun loadAd() {
    // An empty bid attaches nothing to the load config.
    loadAd("")
  }

  /**
   * 带上竞价的 bid 加载广告
   */
  fun loadAdWithBid(bid: String) {
    loadAd(bid)
  }

  fun loadAd(bid: String?) {
    AmberAdLog.v("$TAG loadAd")
    // 加载广告时，设置竞价的 Bid
    if (bid.isNullOrEmpty().not()) {
      mAdLoadConfigBuilder.withBid(bid)
    }
    mLoadListener.onAdRequest(this)
    // Bid Win log
    BiddingAnalysis.onBidWin(this)
    if (mNativeBannerAd != null) {
      mNativeBannerAd!!.loadAd(mAdLoadConfigBuilder.build())
    }
    mAdTrackListener.onAdRequest(this)
  }

  override fun getAdView(viewParent: ViewGroup?): View? {
    // The view is built and rendered only once and later calls return the cached one. A render
    // result that is not already an AdViewWrapper gets wrapped, so the stored view is always a
    // wrapper.
    if (adView == null) {
      var adView: View = mAdRender.createAdView(getAppContext(), viewParent)
      if (adView !is AdViewWrapper) {
        val adViewWrapper = AdViewWrapper(getAppContext(), null, 0, adView, this)
        adView = adViewWrapper
      }
      this.adView = adView
      mAdRender.renderAdView(this.adView, this)
    }
    return adView
  }

  override fun destroyAd() {
    if (mNativeBannerAd != null) {
      mNativeBannerAd!!.destroy()
    }
    notifyAdDestroy()
  }

  val nativeBannerAd: NativeBannerAd?
    get() = mNativeBannerAd

}
