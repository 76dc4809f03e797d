/*
 * Loads an AppLovin interstitial bound to a bid token and passes its load, display and click
 * events to the shared interstitial listeners. loadAd sends the token to the SDK ad service.
 * AdLoadListener stores the received ad and builds the dialog that realShowAd later renders.
 */
package com.lanbelor.ads.applovin.bidding.interstitial

import android.app.Activity
import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl

class AppLovinBiddingInterstitialAd constructor(
    context: Context,
    ownerController: IAdController,
    private val adToken: String
) : AmberInterstitialAdImpl(context, ownerController) {

    /**
     * Set only by a successful load; isAdLoad reports readiness by checking it for null.
     */
    internal var mAppLovinAd: AppLovinAd? = null
    internal var mInterstitialAd: AppLovinInterstitialAdDialog? = null

    private val mAppLovinAdLoadListener = AdLoadListener(context)

    init {
        initAd()
    }

    override fun initAd() {

    }

    public override fun loadAd() {
        mLoadListener.onAdRequest(this)
        val sdk = AppLovinSdk.getInstance(getAppContext())
        // The result arrives in mAppLovinAdLoadListener, which holds the context given to the
        // constructor.
        sdk.adService.loadNextAdForAdToken(adToken, mAppLovinAdLoadListener)
    }

    override fun isAdLoad(): Boolean {
        return mAppLovinAd != null
    }

    override fun realShowAd(activity: Activity) {
        // Before a successful load the dialog is null, so showing reports a failure to show
        // instead.
        mInterstitialAd?.showAndRender(mAppLovinAd) ?: mInteractionListener.onAdFailedToShow(this, AdError.create(
            this, "Ad is null"))
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }

    private inner class AdLoadListener constructor(
        private val context: Context
    ) : AppLovinAdLoadListener {

        override fun adReceived(ad: AppLovinAd) {
            // The first outcome wins; once hasCallback is set, later success or failure callbacks
            // are dropped.
            if (hasCallback) {
                return
            }
            hasCallback = true

            mAppLovinAd = ad
            // The dialog is created only here, after the ad is stored, so a non-null dialog means
            // there is an ad to render.
            mInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getAppContext()), context)
            mInterstitialAd?.setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adDisplayed(ad: AppLovinAd) {
                    mInteractionListener.onAdShow(this@AppLovinBiddingInterstitialAd)
                }

                override fun adHidden(ad: AppLovinAd) {
                    mInteractionListener.onAdClosed(this@AppLovinBiddingInterstitialAd)
                }
            })
            mInterstitialAd?.setAdClickListener(object : AppLovinAdClickListener {
                override fun adClicked(ad: AppLovinAd) {
                    mInteractionListener.onAdClick(this@AppLovinBiddingInterstitialAd)
                }
            })
            // Success is reported after the dialog and its listeners are ready, so a caller may
            // show the ad straight away.
            mLoadListener.onAdLoadSuccess(this@AppLovinBiddingInterstitialAd)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            if (hasCallback) {
                return
            }
            hasCallback = true
            // The error code is used as both the code and the message text.
            mLoadListener.onAdLoadFailure(this@AppLovinBiddingInterstitialAd, AdError.create(this@AppLovinBiddingInterstitialAd, errorCode,
                errorCode.toString()))
        }
    }
}
