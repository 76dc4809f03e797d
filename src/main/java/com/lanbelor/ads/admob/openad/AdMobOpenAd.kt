/*
 * Loads and shows a portrait AdMob app-open ad behind a privacy gate, and reports each stage to
 * the load, tracking and interaction listeners inherited from AmberInterstitialAdImpl. The init
 * block runs initAd at construction, so both SDK callbacks exist before loadAd passes the load
 * callback to AppOpenAd.load. A successful load attaches the full-screen callback to the returned
 * ad and stores the ad in mAppOpenAd, which isAdLoad and realShowAd then read.
 * StrictPrivacyPolicyProcessor is given the consent state on every load. At show time it decides
 * whether the stored ad is shown or a failure is reported instead.
 */
package com.lanbelor.ads.admob.openad

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.admob.utils.AdMobClickMonitor
import com.lanbelor.ads.admob.utils.StrictPrivacyPolicyProcessor
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker

class AdMobOpenAd(context: Context, ownerController: IAdController) :
    AmberInterstitialAdImpl(context, ownerController) {

    /**
     * Shared by loadAd, realShowAd and isAdLoad: it records consent at request time, and showing
     * and readiness are gated on it.
     */
    private val mStrictPrivacyPolicyProcessor = StrictPrivacyPolicyProcessor<AppOpenAd>(this)

    /**
     * Set only in onAdLoaded, so it is null until a load succeeds.
     */
    private var mAppOpenAd: AppOpenAd? = null

    private lateinit var mAppOpenAdLoadCallback: AppOpenAdLoadCallback
    private lateinit var mFullScreenContentCallback: FullScreenContentCallback

    override fun initAd() {
        mAppOpenAdLoadCallback = object : AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // Only the first result is handled: once hasCallback is set, any later success or
                // failure callback returns without touching state or listeners.
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // The content callback is attached before the ad is stored, so show, impression
                // and dismiss events from this ad reach mInteractionListener.
                ad.fullScreenContentCallback = mFullScreenContentCallback
                mAppOpenAd = ad
                mLoadListener.onAdLoadSuccess(this@AdMobOpenAd)
                mAdTrackListener.onAdLoadSuccess(this@AdMobOpenAd)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (hasCallback) {
                    return
                }
                hasCallback = true
                // A load failure is reported only to mLoadListener, with the SDK error code and
                // message copied into an AdError.
                mLoadListener.onAdLoadFailure(
                    this@AdMobOpenAd, AdError.create(
                        this@AdMobOpenAd, loadAdError.code, loadAdError.message
                    )
                )
            }
        }

        mFullScreenContentCallback = object : FullScreenContentCallback() {
            private var mAdMobClickMonitor: AdMobClickMonitor? = null

            fun onAdClicked() {
                mInteractionListener.onAdClick(this@AdMobOpenAd)
            }

            override fun onAdShowedFullScreenContent() {
                // The monitor is created once per callback object, on the first show, and its
                // Runnable forwards to onAdClicked.
                if (mAdMobClickMonitor == null) {
                    mAdMobClickMonitor = AdMobClickMonitor(Runnable { this.onAdClicked() })
                }
            }

            override fun onAdImpression() {
                mInteractionListener.onAdShow(this@AdMobOpenAd)
                mAdTrackListener.onAdImpression(this@AdMobOpenAd)
            }

            override fun onAdDismissedFullScreenContent() {
                mInteractionListener.onAdClosed(this@AdMobOpenAd)
                // The ?. skips recycling when no show came first and the monitor was never
                // created.
                mAdMobClickMonitor?.recycle()
            }

            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                mInteractionListener.onAdFailedToShow(
                    this@AdMobOpenAd, AdError.create(
                        this@AdMobOpenAd, adError.code, adError.message
                    )
                )
            }
        }
    }

    public override fun loadAd() {
        AmberAdLog.v("AdMobOpenAdloadAd")
        // 检测用户隐私情况
        val canCollectPrivacyData =
            AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())
        // 根据用户隐私情况 重置隐私处理器
        mStrictPrivacyPolicyProcessor.setAgreePrivacyPolicyWhenRequestAd(
            canCollectPrivacyData
        )

        // Without consent, the request carries an npa extra of "1" for the AdMob adapter;
        // otherwise a plain request is built.
        val request: AdRequest = if (!canCollectPrivacyData) {
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        } else {
            AdRequest.Builder().build()
        }

        // mLoadListener hears of the request before the load starts, and mAdTrackListener after
        // the load call returns.
        mLoadListener.onAdRequest(this)
        AppOpenAd.load(
            getAppContext(),
            requestSdkPlacementId, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            mAppOpenAdLoadCallback
        )
        mAdTrackListener.onAdRequest(this)
    }

    override fun realShowAd(activity: Activity) {
        // The first Runnable shows the stored ad if there is one, and does nothing when mAppOpenAd
        // is null. The second reports a show failure with code -1.
        mStrictPrivacyPolicyProcessor.showAd(
            Runnable { mAppOpenAd?.show(activity) },
            Runnable {
                mInteractionListener.onAdFailedToShow(
                    this@AdMobOpenAd, AdError.create(
                        this@AdMobOpenAd, -1, "No Match Privacy Policy"
                    )
                )
            }
        )
    }

    override fun isAdLoad(): Boolean {
        // Readiness is decided by the processor, which receives the ad even when it is null.
        return mStrictPrivacyPolicyProcessor.isWindowAdLoad(mAppOpenAd)
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }

    init {
        initAd()
    }
}
