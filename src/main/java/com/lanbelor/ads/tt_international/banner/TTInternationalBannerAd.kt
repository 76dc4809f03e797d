/*
 * Loads a single TT express banner ad and reports the outcome through the load listener inherited
 * from AmberBannerAdImpl. Construction fixes the requested size from bannerSize. loadAd then
 * builds the slot, signals the request and hands this object to the SDK, which answers through
 * onNativeExpressAdLoad or onError. A loaded ad reports success only once it has rendered, and its
 * rendered view becomes the banner view. hasCallback lets only the first of the two SDK callbacks
 * count, and destroyAd releases the kept ad before notifying destruction.
 */
package com.lanbelor.ads.tt_international.banner

import android.content.Context
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference
import com.lanbelor.ads.banner.base.AmberBannerAdImpl
import com.lanbelor.ads.utils.IdUtil

class TTInternationalBannerAd(context: Context, ownerController: IAdController) : AmberBannerAdImpl(context, ownerController),
    TTAdNative.NativeExpressAdListener,IResourceReference {
    /**
     * Set in onNativeExpressAdLoad so destroyAd can release it; it stays null until a load returns
     * at least one non-null ad.
     */
    private var mTTNativeExpressAd: TTNativeExpressAd? = null

    /**
     * Created while the object is being constructed, so the SDK's ad manager is used as soon as a
     * banner exists.
     */
    private val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)

    private var mBannerWidth:Float = 0.toFloat()

    private  var mBannerHeight: Float = 0.toFloat()

    /**
     * Runs after the field initializers above, so the sizes chosen by initAd are not reset to zero
     * afterwards.
     */
    init {
        // 初始化配置
        initAd()
    }

    override fun initAd() {
        // 设置宽高：1003 为 300x250，其余为 320x50
        if (bannerSize != 1003) {
            mBannerWidth = 320.toFloat()
            mBannerHeight = 50.toFloat()
        } else {
            mBannerWidth = 300.toFloat()
            mBannerHeight = 250.toFloat()
        }

    }

    public override fun loadAd() {
        // Requests one ad at the size chosen in initAd, with the device id passed as the user id.
        var adSlot = AdSlot.Builder().setCodeId(requestSdkPlacementId)
            .setExpressViewAcceptedSize(mBannerWidth, mBannerHeight)
            .setAdCount(1)
            .setSupportDeepLink(true)
            .setUserID(IdUtil.getDeviceId(getAppContext()))
            .build()

        // The request is reported before the SDK call, so listeners see it before any result
        // callback.
        mLoadListener.onAdRequest(this)

        mTTAdNative.loadBannerExpressAd(adSlot, this)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        // The flag is set before the ads are checked, so an empty result also consumes the single
        // callback.
        if (!hasCallback) {
            hasCallback = true
            // A null list stays null and a list of only nulls becomes empty, and isNullOrEmpty
            // fails the load in both cases.
            val filterAds = ads?.filterNotNull()
            if (filterAds.isNullOrEmpty()) {
                mLoadListener.onAdLoadFailure(this, AdError.create(this, -1, "Ads is null"))
                return
            }

            // Only the first non-null ad is used, and any others are ignored.
            val lastAd: TTNativeExpressAd = filterAds[0]

            // The listener is attached before render() so the render outcome reaches it.
            lastAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

                override fun onAdShow(view: View, type: Int) {
                }

                override fun onRenderSuccess(view: View, width: Float, height: Float) {
                    // The view is set before success is reported, so listeners can read the banner
                    // view when notified.
                    setAdView(view)

                    mLoadListener.onAdLoadSuccess(this@TTInternationalBannerAd)
                }

                override fun onRenderFail(view: View, msg: String?, code: Int) {
                    // The SDK code and message are joined into the text with -1 as the error code,
                    // so code 5 with a null message gives "5 null".
                    mLoadListener.onAdLoadFailure(this@TTInternationalBannerAd, AdError.create(this@TTInternationalBannerAd, -1, "$code $msg"))
                }

                override fun onAdClicked(view: View, code: Int) {
                    mInteractionListener.onAdClick(this@TTInternationalBannerAd)
                }
            })

            lastAd.render()

            mTTNativeExpressAd = lastAd
        }
    }


    /**
     * SDK load errors pass their code and message through unchanged, but only if no earlier
     * callback was handled.
     */
    override fun onError(code: Int, msg: String?) {
        if (!hasCallback) {
            hasCallback = true
            mLoadListener.onAdLoadFailure(this, AdError.create(this, code, msg))
        }
    }


    override fun destroyAd() {
        // If no ad was kept, the call is skipped and only the destroy notification is sent.
        mTTNativeExpressAd?.destroy()
        notifyAdDestroy()
    }

}
