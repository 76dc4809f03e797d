/*
 * Wraps AppLovin's non-mediated interstitial in the AmberInterstitialAdImpl lifecycle. loadAd asks
 * the SDK ad service for the next interstitial. The load listener keeps the received ad and
 * reports success or failure once. The display and click listeners attached in initAd forward
 * show, close and click events, and realShowAd renders the stored ad through the dialog.
 */
package com.lanbelor.ads.applovin.interstitial

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl

/**
 * AppLovin 插屏广告
 *
 */
class AppLovinInterstitialAd(context: Context, ownerController: IAdController) : AmberInterstitialAdImpl(context, ownerController) {

    /**
     * Set only by a successful load and stays null after a failure, which keeps isAdLoad false.
     */
    private var mAppLovinAd: AppLovinAd? = null
    private val mAppLovinAdLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            // hasCallback makes the first load result final, so any later success or failure
            // callback is dropped.
            if (hasCallback)
                return
            hasCallback = true
            mAppLovinAd = ad
            mLoadListener.onAdLoadSuccess(this@AppLovinInterstitialAd)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            if (hasCallback)
                return
            hasCallback = true
            // The numeric SDK code is also used as the message, so a code of 5 yields the message
            // "5".
            mLoadListener.onAdLoadFailure(this@AppLovinInterstitialAd, AdError.create(this@AppLovinInterstitialAd, errorCode, errorCode.toString()))
        }
    }

    /**
     * Declared above the init block, so it is already built when initAd attaches listeners to it.
     */
    private val mInterstitialAd: AppLovinInterstitialAdDialog = com.applovin.adview.AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getAppContext()), getAppContext())

    init {
        initAd()
    }

    override fun initAd() {
        mInterstitialAd.adDisplayListener = object : AppLovinAdDisplayListener {
            override fun adDisplayed(ad: AppLovinAd?) {
                mInteractionListener.onAdShow(this@AppLovinInterstitialAd)
            }

            override fun adHidden(ad: AppLovinAd?) {
                mInteractionListener.onAdClosed(this@AppLovinInterstitialAd)
            }

        }
        mInterstitialAd.adClickListener = object : AppLovinAdClickListener {
            override fun adClicked(ad: AppLovinAd?) {
                mInteractionListener.onAdClick(this@AppLovinInterstitialAd)
            }

        }
    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        AppLovinSdk.getInstance(getAppContext()).adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, mAppLovinAdLoadListener)
    }

    override fun isAdLoad(): Boolean {
        // Both checks must pass: the ad must be stored and the dialog must report itself ready.
        return mAppLovinAd != null && mInterstitialAd.isAdReadyToDisplay
    }

    override fun realShowAd(activity: Activity) {
        // The activity argument is not used, because the dialog was created with the application
        // context.
        mInterstitialAd.showAndRender(mAppLovinAd)
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }

}
