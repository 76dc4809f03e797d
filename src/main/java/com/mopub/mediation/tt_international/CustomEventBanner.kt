/*
 * Adapts a TTAdSdk banner express ad to the MoPub BaseAd contract. load checks the extras and the
 * 300x250 size, initializes the platform creator under key 50021, then requests one ad with this
 * object as the listener. onNativeExpressAdLoad attaches an interaction listener to the first ad
 * and renders it. Only a successful render stores the view and reports the load, so getAdView
 * returns null until then.
 */
package com.mopub.mediation.tt_international

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.IAdPlatformCreator
import com.lanbelor.ads.utils.IdUtil

class CustomEventBanner : BaseAd(), TTAdNative.NativeExpressAdListener {
    private var mPlacementId: String? = null
    private var mTTNativeExpressAd: TTNativeExpressAd? = null
    private var mBannerView: View? = null
    private var mAppId: String? = null

    init {
        // Impressions and clicks are reported by this class itself, in onAdShow and onAdClicked.
        setAutomaticImpressionAndClickTracking(false)
    }

    override fun load(context: Context, adData: AdData) {
        // Invalid extras fail at once with a configuration error, before any SDK call is made.
        if (!isExtrasValid(adData.extras)) {
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
            return
        }
        val width = adData.adWidth!!
        val height = adData.adHeight!!
        // 仅支持 300x250 的 banner
        if (width == 300 && height == 250) {
            mAppId = getAppId(adData.extras)
            mPlacementId = getPlacementId(adData.extras)
            // The creator registered under 50021, if any, is initialized with the app id; when
            // none is registered, the call is skipped.
            val adPlatformCreator: IAdPlatformCreator? = AmberAdSdk.getInstance().adPlatformCreators[50021]
            adPlatformCreator?.init(context, mAppId, null)
            val slot = AdSlot.Builder()
                    .setCodeId(mPlacementId)
                    .setExpressViewAcceptedSize(width.toFloat(), height.toFloat())
                    .setAdCount(1)
                    .setSupportDeepLink(true)
                    .setUserID(IdUtil.getDeviceId(context.applicationContext))
                    .withBid(adData.extras["adm"] as String?)
                    .build()
            val adManager = TTAdSdk.getAdManager()
            adManager.createAdNative(context)
                    .loadBannerExpressAd(slot, this)
        } else {
            // Any other size, such as 320x50, fails with the same configuration error.
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR)
        }
    }

    override fun getAdNetworkId(): String {
        // Joins both values with a space; before load sets them, each one appears as "null".
        return "$mAppId $mPlacementId"
    }

    override fun getLifecycleListener(): LifecycleListener? {
        return null
    }

    override fun onError(errorCode: Int, msg: String?) {
        mLoadListener?.onAdLoadFailed(errorCode.mapErrorCode())
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        val bannerAds = ads?.filterNotNull()
        // A null list, or one holding only nulls, is reported as a failure using the mapped code
        // -1.
        if (null == bannerAds || bannerAds.isEmpty()) {
            mLoadListener?.onAdLoadFailed((-1).mapErrorCode())
            return
        }
        // Only the first ad is used, matching the count of one set in the slot.
        val bannerAd = bannerAds[0]
        bannerAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                mInteractionListener?.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                mInteractionListener?.onAdImpression()
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                mBannerView = view
                mLoadListener?.onAdLoaded()
            }

            override fun onRenderFail(view: View, msg: String?, code: Int) {
                mLoadListener?.onAdLoadFailed(code.mapErrorCode())
            }
        })
        bannerAd.render()
        // Kept so that onInvalidate can destroy it.
        mTTNativeExpressAd = bannerAd
    }

    override fun onInvalidate() {
        mTTNativeExpressAd?.destroy()
    }

    override fun getAdView(): View? {
        return mBannerView
    }

    /**
     * Returns false, because SDK initialization is done inside load through the platform creator.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean {
        return false
    }
}
