/*
 * Wraps an AppLovin MAX banner or MREC view in the AmberBannerAdImpl lifecycle. The init block
 * picks the format from bannerSize. initAd then sizes the view, places it inside a FrameLayout
 * wrapper and registers one listener for all SDK events. Only the first load result is reported;
 * on success the wrapper becomes the ad view, and the bid revenue becomes an eCPM that is pushed
 * to the owning AppLovinController and its bidding listeners. Clicks and impressions also go to
 * the tracking listener exposed through IAdTrackExt.
 */
package com.lanbelor.ads.applovin.max.banner

import android.app.Activity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.applovin.AppLovinController
import com.lanbelor.ads.banner.base.AmberBannerAdImpl
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.IAdTrackExt

/**
 * AppLovin-Max: 横幅广告
 *
 */
class AppLovinBannerAd(activity: Activity, ownerController: IAdController) : AmberBannerAdImpl(activity, ownerController), IAdTrackExt {
    private val mBanner: MaxAdView
    /**
     * Declared before the init block, so it exists when initAd adds the banner to it; setAdView
     * receives this wrapper, not the banner itself.
     */
    private val mWrapperView = FrameLayout(getAppContext())

    init {
        // 1003: medium rectangle (MREC) size
        mBanner = MaxAdView(requestSdkPlacementId, if (bannerSize == 1003) {
            MaxAdFormat.MREC
        } else {
            MaxAdFormat.BANNER
        }, activity)
        initAd()
    }

    override fun initAd() {
        if (bannerSize == 1003) {
            // 300x250 dp in the MREC case, converted to pixels for the screen density.
            mBanner.layoutParams = FrameLayout.LayoutParams(
                    AppLovinSdkUtils.dpToPx(getAppContext(), 300),
                    AppLovinSdkUtils.dpToPx(getAppContext(), 250))
        } else {
            // Full width and 50 dp high for every other bannerSize value.
            mBanner.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(getAppContext(), 50))
        }
        mWrapperView.addView(mBanner)
        mBanner.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                // The first load result wins, and later load callbacks are ignored.
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // The view is set before success is reported, so listeners reacting to success can
                // already take it.
                setAdView(mWrapperView)
                onBiddingSuccess(ad)
                mLoadListener.onAdLoadSuccess(this@AppLovinBannerAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                mLoadListener.onAdLoadFailure(this@AppLovinBannerAd, AdError.create(this@AppLovinBannerAd, error.code, error.message))
            }

            override fun onAdClicked(ad: MaxAd?) {
                mInteractionListener.onAdClick(this@AppLovinBannerAd)
                mAdTrackListener.onAdClick(this@AppLovinBannerAd)
            }

            override fun onAdCollapsed(ad: MaxAd?) {
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                mAdTrackListener.onAdImpression(this@AppLovinBannerAd)
            }

            override fun onAdExpanded(ad: MaxAd?) {
            }

            override fun onAdHidden(ad: MaxAd?) {
            }

        })
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        // onAdRequest fires before the SDK call, so the request is recorded ahead of any load
        // callback.
        mBanner.loadAd()
    }

    override fun destroyAd() {
        mBanner.destroy()
        notifyAdDestroy()
    }

    override fun getAdTrackListenerImpl(): AdTrackListenerImpl {
        return mAdTrackListener
    }

    private fun onBiddingSuccess(ad: MaxAd?) {
        // Revenue is multiplied by 1000 to give an eCPM, e.g. 0.0025 becomes 2.5; a null ad gives
        // -1.0.
        val revenue = ad?.run {
            revenue * 1000
        } ?: -1.0
        setEcpm(revenue)

        // Requires the owner controller to be an AppLovinController; any other type makes this
        // cast throw ClassCastException.
        val controller = mOwnerController as AppLovinController
        controller.setEcpm(revenue)
        // The controller receives the eCPM and this ad as bidding params before its listeners are
        // notified, so they read the new values.
        controller.setBiddingParams(this)
        // Null entries in the listener list are skipped.
        controller.getOnBiddingListener().forEach {
            it?.onSuccess(controller)
        }
    }

}
