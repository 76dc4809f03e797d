/*
 * Shows a banner whose content is a web page. Construction builds a web view, loadAd points it at
 * the ad URL and installs it as the banner's view, and destroyAd tears it down. URL loads started
 * from the page are not followed: they become a click intent carrying the campaign referrer and
 * are reported as an ad click. The web view field is shared by all three steps, so loadAd after
 * destroyAd takes the failure path.
 */
package com.lanbelor.ads.banner.flow

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.data.FlowAdData
import com.lanbelor.ads.utils.FlowAdUtils
import com.lanbelor.ads.view.AdWebView
import com.lanbelor.ads.view.AdWebViewClient

internal class FlowWebBannerAd(private val context: Context, ownerController: IAdController, flowAdData: FlowAdData)
    : FlowBannerAd(context, ownerController, flowAdData) {
    private var mAdWebView: AdWebView? = null

    init {
        initAd()
    }

    override fun initAd() {
        mAdWebView = AdWebView(MutableContextWrapper(appContext))
        mAdWebView?.webViewClient = object : AdWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val appContext = appContext
                FlowAdUtils.handleClickIntent(appContext, url, mFlowAdData.referrerCampaign)
                mInteractionListener.onAdClick(this@FlowWebBannerAd)
                // Returning true stops the web view from navigating itself, so the URL only
                // reaches the click handler.
                return true
            }
        }
    }

    override fun loadAd() {
        mLoadListener.onAdRequest(this)
        if (mAdWebView != null) {
            mAdWebView?.loadUrl(flowAdData.webAdUrl)
            setAdView(mAdWebView)
            mLoadListener.onAdLoadSuccess(this)
        } else {
            mLoadListener.onAdLoadFailure(this, AdError.create(this, "AdWebView is null."))
        }
    }

    override fun destroyAd() {
        mAdWebView?.destroy()
        mAdWebView = null
        notifyAdDestroy()
    }

}
