/*
 * Inflates a fixed banner layout and fills it from the native banner ad held by an
 * FBNativeBannerAd. createAdView clears the parent and inflates the layout without attaching it.
 * renderAdView binds the inflated view through the shared view binder, then updateAdLayout sets
 * the text, swaps the icon for a MediaView and registers the ad with the call-to-action as its
 * clickable view. When the view is the wrapper FrameLayout, its first child is rewrapped in a
 * NativeAdLayout so an AdOptionsView can be placed. Impression recording starts last, on the main
 * view.
 */
package com.lanbelor.ads.facebook.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.lanbelor.ads.Constant
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract
import com.lanbelor.ads.analytics.impression.ImpressionHelper
import com.lanbelor.ads.impl.R
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder
import com.lanbelor.ads.natived.helper.AmberViewBinder
import com.lanbelor.ads.natived.helper.ViewHolderHelper

class FBNativeBannerAdRender(
    private val interactionListener: AdLifecycleListenerContract.InteractionListener<IAd>
) {

    /**
     * The layout id and the view ids must belong to the same layout, because createAdView inflates
     * layoutId and renderAdView looks up these ids in that inflated view.
     */
    private val mViewBinder = AmberViewBinder.Builder(R.layout._default_flow_banner_ad_layout_50)
        .titleId(R.id.mFlowBannerTitleTv)
        .textId(R.id.mFlowBannerDescTv)
        .mainImageId(R.id.mFlowBannerMainIv)
        .iconImageId(R.id.mFlowBannerIconIv)
        .callToActionId(R.id.mFlowBannerCtaTv)
        .privacyInformationIconImageId(R.id._ad_options_view)
        .build()

    fun createAdView(context: Context, viewGroup: ViewGroup?): View {
        // Clears the old children of a reused parent. A null parent skips this, and the layout is
        // then inflated with no root.
        viewGroup?.removeAllViews()

        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view itself.
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, viewGroup, false)
    }

    fun renderAdView(adView: View, fbNativeBannerAd: FBNativeBannerAd) {
        val amberViewHolder = AmberNativeViewHolder.fromViewBinder(adView, mViewBinder)
        updateAdLayout(amberViewHolder, fbNativeBannerAd, adView)
    }

    private fun updateAdLayout(
        viewHolder: AmberNativeViewHolder,
        fbNativeBannerAd: FBNativeBannerAd,
        adView: View
    ) {
        val context = viewHolder.mMainView.context

        val nativeAd = fbNativeBannerAd.nativeBannerAd

        // With no loaded ad, nothing is bound and no impression is recorded.
        if (nativeAd == null) return
        // Detaches any earlier registration before the ad is registered again to this view.
        nativeAd.unregisterView()

        val fbMediaView = MediaView(context)
        // The MediaView replaces the icon in both the hierarchy and the holder, so later reads of
        // the holder see the same view that is passed to registerViewForInteraction.
        viewHolder.mIconImageView?.let { iconView ->
            ViewHolderHelper.toReplaceView(iconView, fbMediaView)
            viewHolder.mIconImageView = fbMediaView
        }

        viewHolder.mTitleView?.text = nativeAd.advertiserName
        viewHolder.mDescriptionView?.text = nativeAd.adBodyText
        viewHolder.mCallToActionView?.text = nativeAd.adCallToAction ?: "Learn More"


        // Only the call-to-action view is clickable. The rest of the main view is not passed as
        // clickable.
        val clickableViews = listOf(viewHolder.mCallToActionView)
        nativeAd.registerViewForInteraction(
                viewHolder.mMainView,
                fbMediaView,
                clickableViews
        )

        // Only the wrapper frame gets an options view. Any other view is rendered without one.
        if (adView is FrameLayout && adView.id == Constant.WRAPPER_VIEW_ID) {

            val rootView: FrameLayout = adView

            // The wrapper's first child is moved into a NativeAdLayout, and that layout is passed
            // to AdOptionsView together with the ad.
            val adViewChild = adView.getChildAt(0)

            rootView.removeView(adViewChild)

            val adViewChoices = NativeAdLayout(context)
            adViewChoices.addView(adViewChild)
            rootView.addView(adViewChoices)

            AdOptionsView(context, nativeAd as NativeAdBase, adViewChoices).let {
                ViewHolderHelper.toReplaceView(viewHolder.mAdChoicesImageView, it)
            }
        }

        ImpressionHelper(fbNativeBannerAd, interactionListener).startRecordImpression(viewHolder.mMainView)
    }
}
