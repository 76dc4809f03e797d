/*
 * Renders a loaded AdMob native ad into a layout built from the view binder. createAdView inflates
 * that layout. renderAdView builds a view holder and undoes any earlier wrapping. It then creates
 * a NativeAdViewCompat from the ad's source, binds the headline, body, call to action, media and
 * icon into it, and wraps the content inside that container. On a refresh it only rebinds into the
 * holder and container cached by the last full render, so a full render must happen first. prepare
 * adds an impression tracker that reports the showing to the owning controller.
 */
package com.lanbelor.ads.admob.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanbelor.ads.Constant;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.natived.base.AmberAdRender;
import com.lanbelor.ads.natived.helper.AmberNativeRendererHelper;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.natived.helper.ViewHolderHelper;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.List;

class AdMobAdvancedRender implements AmberAdRender<AdMobNativeAd> {

    /**
     * Set on the Google container when it is inserted, so removeAdmobNativeAdView can find it
     * again with findViewById on a later render.
     */
    private static final int ID_GOOGLE_NATIVE_VIEW = 1002;
    private AmberViewBinder mViewBinder;
    private IAdController mOwnerAdController;
    private static final String TAG = "AdmobAdvancedRender：";
    /**
     * Both fields are written only by a full render and reused by the refresh branch; they stay
     * null until one full render has run.
     */
    private AmberNativeViewHolder viewHolder = null;
    private NativeAdViewCompat nativeAdViewCompat = null;

    AdMobAdvancedRender(AmberViewBinder viewBinder, IAdController controller) {
        mViewBinder = viewBinder;
        mOwnerAdController = controller;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // Without a binder there is no layout id to inflate, so null is returned; AdMobNativeAd
        // still passes that null to its privacy processor.
        if (mViewBinder == null) {
            return null;
        }

        AmberAdLog.v(TAG + "createAdView");

        if (parent != null) {
            // The parent is emptied without requesting a layout pass; with attachToRoot false it
            // then only supplies layout params and never receives the inflated view.
            parent.removeAllViewsInLayout();
        }

        View contentView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
        mViewBinder.updateLayout(contentView);
        return contentView;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view, AdMobNativeAd AdMobNativeAd) {
        // If view is null the method skips rendering and returns whatever holder the previous full
        // render cached, which may be null.
        if (mViewBinder == null) {
            return null;
        }

        AmberAdLog.v(TAG + "renderAdView");
        if (view != null) {
            NativeAdSourceCompat nativeAdSource = AdMobNativeAd.getNativeAdSource();

            // Refresh path: the existing container already wraps the content, so only the assets
            // are rebound into the cached holder.
            if (AdMobNativeAd.isRefreshAd() && nativeAdViewCompat != null) {
                updateNativeAdView(viewHolder, nativeAdSource, nativeAdViewCompat);

            } else {
                viewHolder = AmberNativeViewHolder.fromViewBinder(view, mViewBinder);

                // Unwrapping first keeps repeated full renders on the same wrapper from nesting
                // one Google container inside another.
                removeAdmobNativeAdView(view);

                // A new container is made for each full render, and the field replaces the
                // previous one.
                nativeAdViewCompat = NativeAdViewCompat.createBySource(nativeAdSource, viewHolder.mMainView.getContext());

                updateNativeAdView(viewHolder, nativeAdSource, nativeAdViewCompat);

                insertGoogleNativeAdView(nativeAdViewCompat, view);
            }
        }
        return viewHolder;
    }

    private void updateNativeAdView(AmberNativeViewHolder viewHolder,
            NativeAdSourceCompat nativeAd, NativeAdViewCompat nativeAdView) {

        if (nativeAd != null) {
            // setNativeAd is called again at the end, after every asset view has been set on the
            // container.
            nativeAdView.setNativeAd(nativeAd);

            AmberNativeRendererHelper.addTextView(viewHolder.mTitleView, nativeAd.getHeadline());
            nativeAdView.setHeadlineView(viewHolder.mTitleView);

            AmberNativeRendererHelper.addTextView(viewHolder.mDescriptionView, nativeAd.getBody());
            nativeAdView.setBodyView(viewHolder.mDescriptionView);

            AmberNativeRendererHelper.addTextView(viewHolder.mCallToActionView, nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(viewHolder.mCallToActionView);

            // Each update puts a fresh MediaView into the main image slot, including over a
            // MediaView from an earlier update. The holder field is then pointed at it so the next
            // refresh replaces this one.
            MediaView mediaView = new MediaView(viewHolder.mMainView.getContext());
            View originView = viewHolder.mMainImageView;

            ViewHolderHelper.toReplaceView(originView, mediaView);
            viewHolder.mMainImageView = mediaView;

            AmberAdLog.v(TAG + "updateNativeAdView");
            // Keep the media view at a 1.91:1 aspect ratio once its width is known
            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = mediaView.getLayoutParams();
                    int width = mediaView.getWidth();
                    AmberAdLog.v(TAG + "change media view size width:" + width);
                    // For example, a width of 382 gives 382 / 1.91 = 200. Before layout the width
                    // is 0, so the height is 0 and the listener stays registered. Width 3 gives 1,
                    // which still keeps it; width 4 gives 2, which removes it.
                    params.height = (int) (width / 1.91f);
                    mediaView.setLayoutParams(params);
                    if (params.height > 1) {
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            nativeAdView.setMediaView(mediaView);

            // The icon is cleared first so a refresh whose ad has no icon does not keep the
            // previous drawable. The icon view is registered only when an icon exists, and the
            // slot must hold an ImageView for the casts.
            if (viewHolder.mIconImageView != null) {
                ((ImageView) viewHolder.mIconImageView).setImageResource(0);
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null) {
                    ((ImageView) viewHolder.mIconImageView).setImageDrawable(icon.getDrawable());
                    nativeAdView.setIconView(viewHolder.mIconImageView);
                }
            }

            nativeAdView.setNativeAd(nativeAd);
        }
    }

    private void insertGoogleNativeAdView(NativeAdViewCompat nativeAdViewCompat, View adContentView) {
        // Only a FrameLayout carrying WRAPPER_VIEW_ID is wrapped; any other view is left as is and
        // only a warning is logged.
        if ((adContentView instanceof FrameLayout) && (adContentView.getId() == Constant.WRAPPER_VIEW_ID)) {
            final ViewGroup realGoNativeAdView = nativeAdViewCompat.getNativeAdView();
            realGoNativeAdView.setId(ID_GOOGLE_NATIVE_VIEW);

            FrameLayout wrapperFrameLayout = (FrameLayout) adContentView;
            // Only child 0 moves into the container. It must leave the wrapper before being added
            // elsewhere, because Android refuses a child that still has a parent.
            View expectContentView = wrapperFrameLayout.getChildAt(0);
            ViewGroup.LayoutParams wrapperParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            realGoNativeAdView.setLayoutParams(wrapperParams);
            wrapperFrameLayout.removeView(expectContentView);
            realGoNativeAdView.addView(expectContentView);
            wrapperFrameLayout.addView(realGoNativeAdView);

        } else {
            AmberAdLog.w(TAG + "Couldn't add admob native ad view. Wrapping view not found.");
        }
    }

    private void removeAdmobNativeAdView(View adContentView) {
        if ((adContentView instanceof FrameLayout) && (adContentView.getId() == Constant.WRAPPER_VIEW_ID)) {
            View removedAdView = adContentView.findViewById(ID_GOOGLE_NATIVE_VIEW);
            if (removedAdView != null) {
                ViewGroup wrappedFrameLayout = (ViewGroup) adContentView;
                // The index is taken before removal so the restored content returns to the
                // position the container held.
                int childIndex = wrappedFrameLayout.indexOfChild(removedAdView);
                wrappedFrameLayout.removeView(removedAdView);

                View removedChildAdView = ((ViewGroup) removedAdView).getChildAt(0);
                if (removedChildAdView != null) {
                    ((ViewGroup) removedAdView).removeView(removedChildAdView);
                    wrappedFrameLayout.addView(removedChildAdView, childIndex);
                }
            }
        }
    }

    /**
     * Both prepare overloads ignore clickableViews and only start impression tracking.
     */
    @Override
    public void prepare(View view, AdMobNativeAd AdMobNativeAd) {

        if (view != null) {
            setRecordImpression(view, AdMobNativeAd);
        }
    }

    @Override
    public void prepare(View view, List<View> clickableViews, AdMobNativeAd AdMobNativeAd) {

        if (view != null) {
            setRecordImpression(view, AdMobNativeAd);
        }
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public void setRecordImpression(View view, final AdMobNativeAd nativeAd) {
        // recordImpression does nothing and isImpressionRecorded always answers false. The showing
        // reaches the controller only through setImpressionRecorded, with thresholds of 50 percent
        // visible for 1000 ms.
        final AmberImpressionInterface impressionInterface = new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {


            }

            @Override
            public void setImpressionRecorded() {
                mOwnerAdController.getAdInteractionListener().onAdShow(nativeAd);

            }

            @Override
            public boolean isImpressionRecorded() {
                return false;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // view 恒定曝光50%
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                // view 恒定曝光时间 1000ms
                return 1000;
            }


        };

        // A new tracker is built on every call, including the refresh path, where
        // AdMobNativeAd.onAdLoaded calls prepare again.
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, impressionInterface);
    }
}
