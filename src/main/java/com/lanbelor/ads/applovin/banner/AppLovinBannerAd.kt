/*
 * Wraps an AppLovin banner view in a FrameLayout and passes its load and click events to the
 * shared banner listeners. Construction picks the ad size, builds the view, then wires it up
 * through initAd; loadAd starts a request and destroyAd tears the view down.
 */
package com.lanbelor.ads.applovin.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.banner.base.AmberBannerAdImpl

class AppLovinBannerAd constructor(
    context: Context,
    ownerController: IAdController
) : AmberBannerAdImpl(context, ownerController) {

    /**
     * Container handed to setAdView on success, so callers receive a stable view whose child is
     * the AppLovin banner.
     */
    private val mWrapperView: FrameLayout = FrameLayout(getAppContext())
    private val mBanner: AppLovinAdView

    init {
        // 1003 selects the medium rectangle size
        val adSize = if (bannerSize == 1003) {
            AppLovinAdSize.MREC
        } else {
            AppLovinAdSize.BANNER
        }
        mBanner = AppLovinAdView(adSize, getAppContext())
        // Must run after mBanner is assigned, because initAd sizes the banner, attaches it and
        // sets its listeners.
        initAd()
    }

    override fun initAd() {
        // Height in dp is the MREC height for size 1003 and 50 otherwise; dpToPx scales it to
        // pixels, e.g. 50 dp becomes 100 px at density 2.
        val adSize = if (bannerSize == 1003) {
            AppLovinAdSize.MREC.height
        } else {
            50
        }
        mBanner.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            AppLovinSdkUtils.dpToPx(getAppContext(), adSize))
        mWrapperView.addView(mBanner)
        mBanner.setAdLoadListener(object : AppLovinAdLoadListener {
            override fun adReceived(appLovinAd: AppLovinAd) {
                // Only the first load outcome is reported; once hasCallback is set, any later
                // success or failure is ignored.
                if (hasCallback) {
                    return
                }
                hasCallback = true
                setAdView(mWrapperView)
                mLoadListener.onAdLoadSuccess(this@AppLovinBannerAd)
            }

            override fun failedToReceiveAd(errorCode: Int) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // The numeric error code doubles as the message text, e.g. code 5 yields "5".
                mLoadListener.onAdLoadFailure(this@AppLovinBannerAd, AdError.create(this@AppLovinBannerAd, errorCode,
                    errorCode.toString()))
            }
        })
        mBanner.setAdClickListener(object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd) {
                mInteractionListener.onAdClick(this@AppLovinBannerAd)
            }
        })
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mBanner.loadNextAd()
    }

    override fun destroyAd() {
        mBanner.destroy()
        notifyAdDestroy()
    }
}
