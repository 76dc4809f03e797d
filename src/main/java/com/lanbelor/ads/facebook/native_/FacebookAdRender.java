/*
 * Renders a Facebook native ad into the layout an AmberViewBinder describes. createAdView inflates
 * the binder's layout. renderAdView builds a view holder, fills its text fields from the SDK ad,
 * and swaps the main image, icon and ad-choices slots for SDK views. When the ad view is the
 * wrapper FrameLayout, renderAdView also moves that wrapper's first child into a NativeAdLayout.
 * On a refresh that already has a layout and holder, only the data is updated in place. prepare
 * then registers the views for SDK clicks and attaches an impression tracker; it relies on
 * renderAdView having stored the media, icon and action views on the ad.
 */
package com.lanbelor.ads.facebook.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.lanbelor.ads.Constant;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.natived.base.AmberAdRender;
import com.lanbelor.ads.natived.helper.AmberNativeRendererHelper;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.natived.helper.ViewHolderHelper;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.Collections;
import java.util.List;

class FacebookAdRender implements AmberAdRender<FacebookNativeAd> {

    private final static String TAG = "FacebookAdRender：";
    /**
     * Id given to the NativeAdLayout so that removeFacebookNativeAdView can find it again with
     * findViewById on a later render.
     */
    private static final int ID_FACEBOOK_NATIVE_VIEW = 1012;

    private AmberViewBinder mViewBinder;
    /**
     * The holder and NativeAdLayout persist across renders; a refresh render reuses both instead
     * of rebuilding them.
     */
    private AmberNativeViewHolder viewHolder = null;
    private AdLifecycleListenerContract.InteractionListener mInteractionListener;
    private NativeAdLayout mNativeAdLayout = null;

    FacebookAdRender(AmberViewBinder viewBinder, AdLifecycleListenerContract.InteractionListener interactionListener) {
        this.mViewBinder = viewBinder;
        this.mInteractionListener = interactionListener;
    }

    @Override
    public View createAdView(Context ctx, ViewGroup parent) {

        final AmberViewBinder amberViewBinder = mViewBinder;
        // Prevent null pointer error
        if (amberViewBinder == null) {
            return null;
        }
        AmberAdLog.v(TAG + "createAdView");
        if (parent != null) {
            // Clears any previous ad from the parent. The new layout is inflated with attachToRoot
            // false, so the parent only supplies layout params and the caller must add the view
            // itself.
            parent.removeAllViewsInLayout();
        }

        final LayoutInflater inflater = LayoutInflater.from(ctx);

        final View layout = inflater.inflate(amberViewBinder.layoutId, parent, false);

        amberViewBinder.updateLayout(layout);

        return layout;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View adView, FacebookNativeAd nativeAd) {

        final AmberViewBinder amberViewBinder = mViewBinder;
        // Prevent null pointer error
        if (amberViewBinder == null) {
            return null;
        }
        // A refreshed ad reuses the existing layout and view holder
        if (adView != null) {
            // The refresh shortcut needs both fields from an earlier full render; without them it
            // falls through to a full rebuild.
            if (nativeAd.isRefreshAd() && mNativeAdLayout != null && viewHolder != null) {
                updateAdData(nativeAd, adView);
            } else {

                // The layout must exist before updateAdData, because the AdOptionsView built there
                // takes it as an argument.
                mNativeAdLayout = new NativeAdLayout(adView.getContext());

                // Unwrapping first puts the original layout back as the wrapper's first child.
                // Without this, insertFacebookNativeAdView would take the old NativeAdLayout as
                // child 0 and nest two layouts.
                removeFacebookNativeAdView(adView);

                this.viewHolder = AmberNativeViewHolder.fromViewBinder(adView, amberViewBinder);
                updateAdData(nativeAd, adView);

                insertFacebookNativeAdView(mNativeAdLayout, adView);
            }
        }

        // When adView is null, nothing is rendered and the holder from the previous render is
        // returned, which may be null.
        return viewHolder;
    }

    private void updateAdData(FacebookNativeAd nativeAd, View adView) {

        final com.facebook.ads.NativeAd facebookNativeAd = nativeAd.getNativeAd();
        if (facebookNativeAd != null) {

            // Drops the SDK's previous view registration before the views are replaced; prepare
            // registers them again.
            facebookNativeAd.unregisterView();

            AmberNativeRendererHelper.addTextView(viewHolder.mTitleView, facebookNativeAd.getAdvertiserName());
            AmberNativeRendererHelper.addTextView(viewHolder.mDescriptionView, facebookNativeAd.getAdBodyText());
            AmberNativeRendererHelper.addTextView(viewHolder.mCallToActionView, facebookNativeAd.getAdCallToAction());

            // 用MediaView替换主图控件
            final MediaView mediaView = new MediaView(adView.getContext());

            // The holder field is updated to the MediaView so a later refresh replaces the
            // MediaView itself rather than a view that is no longer in the tree.
            ViewHolderHelper.toReplaceView(viewHolder.mMainImageView, mediaView);

            viewHolder.mMainImageView = mediaView;

            nativeAd.setActionButton(viewHolder.mCallToActionView);
            AmberAdLog.v(TAG + "updateNativeAdView");

            // Keeps the media view at a 1.91:1 ratio. For example, a width of 1080 gives a height
            // of 565. Before layout the width is 0, so the height is 0 and the listener stays; it
            // is removed only once the computed height exceeds 1, which needs a width of at least
            // 4.
            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                    int viewWidth = mediaView.getWidth();

                    AmberAdLog.v(TAG + "change media view size width:" + viewWidth);
                    // 1.91:1
                    params.height = (int) (viewWidth / 1.91f);

                    mediaView.setLayoutParams(params);
                    if (params.height > 1) {
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            nativeAd.setMediaView(mediaView);

            // The icon MediaView is always handed to the ad for click registration, even when the
            // holder has no icon slot and the view is never attached.
            final MediaView iconView = new MediaView(adView.getContext());

            if (viewHolder.mIconImageView != null) {

                if (viewHolder.mIconImageView instanceof ImageView) {
                    ((ImageView) viewHolder.mIconImageView).setImageResource(0);
                }

                ViewHolderHelper.toReplaceView(viewHolder.mIconImageView, iconView);

                viewHolder.mIconImageView = iconView;
            }

            nativeAd.setAdIconView(iconView);

            final AdOptionsView adChoicesView = new AdOptionsView(adView.getContext(), facebookNativeAd, mNativeAdLayout);

            ViewHolderHelper.toReplaceView(viewHolder.mAdChoicesImageView, adChoicesView);

            viewHolder.mAdChoicesImageView = adChoicesView;
        }
    }

    private void insertFacebookNativeAdView(NativeAdLayout facebookNativeAdLayout, View adView) {
        // Wrapping happens only for a FrameLayout carrying the wrapper id; otherwise the ad views
        // stay outside a NativeAdLayout and only a warning is logged.
        if (adView instanceof FrameLayout && adView.getId() == Constant.WRAPPER_VIEW_ID) {

            facebookNativeAdLayout.setId(ID_FACEBOOK_NATIVE_VIEW);

            FrameLayout wrapperView = (FrameLayout) adView;
            // Only the first child is wrapped, and the NativeAdLayout fills the wrapper with
            // MATCH_PARENT.
            View adChildrenView = wrapperView.getChildAt(0);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            facebookNativeAdLayout.setLayoutParams(params);


            // A view can have only one parent, so it must leave the wrapper before it is added to
            // the NativeAdLayout.
            wrapperView.removeView(adChildrenView);
            facebookNativeAdLayout.addView(adChildrenView);
            wrapperView.addView(facebookNativeAdLayout);
        } else {
            AmberAdLog.w(TAG + "Couldn't add facebook native ad view. Wrapping view not found.");
        }
    }

    /**
     * Reverses insertFacebookNativeAdView: the wrapped layout goes back into the wrapper at the
     * index the NativeAdLayout held.
     */
    private void removeFacebookNativeAdView(View adView) {
        // 回收Facebook广告的控件
        if (adView instanceof FrameLayout && adView.getId() == Constant.WRAPPER_VIEW_ID) {
            View facebookNativeView = adView.findViewById(ID_FACEBOOK_NATIVE_VIEW);
            if (facebookNativeView != null) {
                ViewGroup wrapperView = (ViewGroup) adView;
                int nativeViewIndex = wrapperView.indexOfChild(facebookNativeView);
                wrapperView.removeView(facebookNativeView);
                ViewGroup nativeView = (ViewGroup) facebookNativeView;
                View layout = nativeView.getChildAt(0);
                if (layout != null) {
                    nativeView.removeView(layout);
                    wrapperView.addView(layout, nativeViewIndex);
                }
            }
        }
    }

    @Override
    public void prepare(View adView, FacebookNativeAd nativeAd) {
        // Null click views make the three-argument overload fall back to the action button or to
        // the SDK default.
        prepare(adView, null, nativeAd);
    }

    @Override
    public void prepare(View adView, List<View> clickViews, FacebookNativeAd nativeAd) {

        if (adView != null) {

            final com.facebook.ads.NativeAd facebookNativeAd = nativeAd.getNativeAd();
            if (facebookNativeAd != null) {
                // An empty list is treated like null. The action button is then the only listed
                // click target when it is set; otherwise registration uses the three-argument form
                // without a list.
                if (clickViews == null || clickViews.size() == 0) {
                    if (nativeAd.getActionButton() != null) {
                        facebookNativeAd.registerViewForInteraction(adView,
                                nativeAd.getMediaView(),
                                nativeAd.getAdIconView(),
                                Collections.singletonList(nativeAd.getActionButton()));
                    } else {
                        facebookNativeAd.registerViewForInteraction(adView,
                                nativeAd.getMediaView(),
                                nativeAd.getAdIconView());
                    }
                } else {
                    facebookNativeAd.registerViewForInteraction(adView,
                            nativeAd.getMediaView(),
                            nativeAd.getAdIconView(),
                            clickViews);
                }
            }
            // The impression tracker is attached even when the SDK ad is null.
            setRecordImpression(adView, nativeAd);
        }
    }


    @Override
    public void setViewBinder(AmberViewBinder binder) {
        this.mViewBinder = binder;
    }

    @Override
    public void setRecordImpression(View adView, final FacebookNativeAd nativeAd) {
        // A new tracker is built on every prepare. isImpressionRecorded always returns false, and
        // onAdShow is forwarded from setImpressionRecorded.
        new AmberImpressionTracker(adView.getContext()).addView(adView, new AmberImpressionInterface() {
            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public void setImpressionRecorded() {
                mInteractionListener.onAdShow(nativeAd);
            }

            @Override
            public void recordImpression(View view) {

            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // Minimum visible percentage and minimum view time are fixed at 50 and 1000.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }
}
