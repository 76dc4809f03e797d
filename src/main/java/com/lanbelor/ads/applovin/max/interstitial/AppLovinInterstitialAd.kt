/*
 * Wraps an AppLovin MAX interstitial in the AmberInterstitialAdImpl lifecycle. The init block
 * builds the SDK ad and a single listener, and initAd attaches that listener. loadAd starts a
 * request, and only the first load result is reported. A successful load first records the bid
 * revenue as an eCPM on this ad and on the owning AppLovinController. Show, close, click and
 * display-failure events go to the interaction listener, and clicks and impressions also reach the
 * tracking listener.
 */
package com.lanbelor.ads.applovin.max.interstitial

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.applovin.AppLovinController
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl
import com.lanbelor.ads.track.AdTrackListenerImpl
import com.lanbelor.ads.track.IAdTrackExt
import com.lanbelor.ads.utils.AmberAdLog

/**
 * AppLovin 插屏广告
 *
 */
class AppLovinInterstitialAd(activity: Activity, ownerController: IAdController) : AmberInterstitialAdImpl(activity, ownerController), IAdTrackExt {

    private val mInterstitialAd: MaxInterstitialAd

    /**
     * Assigned in init before initAd runs, so setListener always receives the built listener.
     */
    private val mMaxAdListener: MaxAdListener

    init {
        mInterstitialAd = MaxInterstitialAd(requestSdkPlacementId, activity)
        mMaxAdListener = object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd?) {
                if (hasCallback) {
                    return
                }
                AmberAdLog.d("AppLovinInterstitialAd -> MaxAd: revenue = ${ad?.revenue}")
                // Bidding data is recorded before the flag is set and success is reported, so load
                // listeners see the new eCPM.
                onBiddingSuccess(ad)
                hasCallback = true
                mLoadListener.onAdLoadSuccess(this@AppLovinInterstitialAd)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                mLoadListener.onAdLoadFailure(this@AppLovinInterstitialAd, AdError.create(this@AppLovinInterstitialAd, error.code, error.message))
            }

            override fun onAdClicked(ad: MaxAd?) {
                mInteractionListener.onAdClick(this@AppLovinInterstitialAd)
                mAdTrackListener.onAdClick(this@AppLovinInterstitialAd)
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) {
                // Display failures leave hasCallback untouched and only reach the interaction
                // listener.
                mInteractionListener.onAdFailedToShow(this@AppLovinInterstitialAd, AdError.create(this@AppLovinInterstitialAd, error.code, error.message))
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                mInteractionListener.onAdShow(this@AppLovinInterstitialAd)
                mAdTrackListener.onAdImpression(this@AppLovinInterstitialAd)
            }

            override fun onAdHidden(ad: MaxAd?) {
                mInteractionListener.onAdClosed(this@AppLovinInterstitialAd)
            }

        }
        initAd()
    }

    override fun initAd() {
        mInterstitialAd.setListener(mMaxAdListener)
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        mInterstitialAd.loadAd()
    }

    override fun isAdLoad(): Boolean {
        // Readiness comes from the SDK alone, because no ad reference is kept here.
        return mInterstitialAd.isReady
    }

    override fun realShowAd(activity: Activity) {
        // The placement id is passed to showAd as its placement argument, and the activity
        // argument is not used.
        mInterstitialAd.showAd(requestSdkPlacementId)
    }

    override fun destroyAd() {
        mInterstitialAd.destroy()
        notifyAdDestroy()
    }

    override fun getAdTrackListenerImpl(): AdTrackListenerImpl {
        return mAdTrackListener
    }

    private fun onBiddingSuccess(ad: MaxAd?) {
        // Revenue times 1000 gives the eCPM, e.g. 0.004 becomes 4.0; a null ad gives -1.0.
        val revenue = ad?.run {
            revenue * 1000
        } ?: -1.0
        setEcpm(revenue)

        // Requires an AppLovinController owner; any other type makes the cast throw
        // ClassCastException.
        val controller = mOwnerController as AppLovinController
        controller.setEcpm(revenue)
        controller.setBiddingParams(this)
        // Null listeners are skipped, and each of the others gets the controller after it already
        // holds the new eCPM and bidding params.
        controller.getOnBiddingListener().forEach {
            it?.onSuccess(controller)
        }
    }

}
