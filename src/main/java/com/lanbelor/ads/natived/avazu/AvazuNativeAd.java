/*
 * Wraps the Avazu SDK NativeAd as a native ad. The constructor copies the view binder from the
 * config and calls initAd at once. initAd builds the SDK's view binder from the same view ids and
 * attaches a listener that turns SDK callbacks into calls on the load and interaction listeners.
 * The shared hasCallback flag lets only the first load success or failure through. On success,
 * transformSource copies the creative text and image URLs into the base fields before the listener
 * is told. Views are then created, rendered and prepared; prepare registers clicks and starts the
 * impression tracking that reports the show.
 */
package com.lanbelor.ads.natived.avazu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdDataManager;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;
import com.lanbelor.ads.natived.base.AmberEventTracker;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.List;

public class AvazuNativeAd extends AmberNativeAdImpl implements AmberEventTracker<AvazuNativeAd> {

    private static final String TAG = "Avazu：";

    /**
     * Binder from the native config; its layout id and view ids feed both the SDK binder and the
     * view holder returned by renderAdView.
     */
    private final AmberViewBinder viewBinder;

    private NativeAd mAvazuNativeAd;

    AvazuNativeAd(Context context, IAdController adController) {
        super(context, adController);
        // Must be assigned before initAd runs, because initAd reads every id from viewBinder.
        this.viewBinder = mNativeAdConfig.viewBinder;
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + "initAd==>" + "AmberAppId " + mAmberAppId + " AmberAdUnitId " + mAmberPlacementId +
                " SdkAppId " + mSdkAppId + " SdkPlacementId " + mSdkPlacementId);
        // Maps each binder id one-to-one onto the SDK builder, so the SDK fills the same views the
        // app's layout declares.
        NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(viewBinder.layoutId)
                .mainImageId(viewBinder.mainImageId)
                .iconImageId(viewBinder.iconImageId)
                .titleId(viewBinder.titleId)
                .textId(viewBinder.textId)
                .callToActionId(viewBinder.callToActionId)
                .privacyInformationIconImageId(viewBinder.privacyInformationIconImageId)
                .build();
        mAvazuNativeAd = new NativeAd(getAppContext(), mSdkAppId, mSdkPlacementId, adViewBinder);
        mAvazuNativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdRequest(Ad ad) {
                mLoadListener.onAdRequest(AvazuNativeAd.this);
            }

            @Override
            public void onAdLoadSuccess(Ad ad) {
                // hasCallback is also set by loadAd's failure path, so the first outcome wins and
                // any later success or failure callback is dropped.
                if (!hasCallback) {
                    hasCallback = true;
                    // Fields are copied before the listener is notified, so the listener can
                    // already read getTitle, getDescription and the image URLs.
                    transformSource(mAvazuNativeAd.getNativeAdData());
                    mLoadListener.onAdLoadSuccess(AvazuNativeAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError error) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(AvazuNativeAd.this,
                            com.lanbelor.ads.ad.error.AdError.create(AvazuNativeAd.this,
                                    error.getErrorCode(), error.getErrorMessage()));
                }
            }

            // The show is not reported here; the impression tracker set up in prepare sends
            // onAdShow.
            @Override
            public void onAdShow(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                mInteractionListener.onAdClick(AvazuNativeAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {
            }
        });
    }

    /**
     * Empty: the binder is fixed in the constructor, so calling this changes nothing.
     */
    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {

    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");
        // mAvazuNativeAd is built by initAd during construction; the null branch reports a single
        // failure, guarded by the same hasCallback flag.
        if (mAvazuNativeAd != null) {
            mAvazuNativeAd.loadAd();
        } else {
            if (!hasCallback) {
                hasCallback = true;
                mLoadListener.onAdLoadFailure(this, com.lanbelor.ads.ad.error.AdError.create(this, "Failed to build Native"));
            }
        }
    }

    @Override
    public View createAdView(ViewGroup parent) {
        View adView = null;
        if (mAvazuNativeAd != null) {
            AmberAdLog.v(TAG + "createAdView");
            // Empties the parent without requesting a layout pass before the SDK inflates the ad
            // view into it.
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            adView = this.mAvazuNativeAd.createAdView(parent);
            viewBinder.updateLayout(adView);
            return adView;
        }
        return adView;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view) {
        if (mAvazuNativeAd != null) {
            AmberAdLog.v(TAG + "renderAdView");
            mAvazuNativeAd.renderAdView(view);
        }
        // A null view gives a null holder; otherwise the holder is built from viewBinder's ids
        // even when the SDK ad is null.
        return view == null ? null : AmberNativeViewHolder.fromViewBinder(view, viewBinder);
    }

    @Override
    public void prepare(View view) {
        prepare(view, null);
    }

    /**
     * 点击（重点）
     */
    @Override
    public void prepare(View view, List<View> cTAViews) {
        if (mAvazuNativeAd != null && view != null) {
            AmberAdLog.v(TAG + "prepare");
            // cTAViews is null when reached through the one-argument prepare.
            mAvazuNativeAd.registerViewForInteraction(view, cTAViews);
            setRecordImpression(view, this);
        }
    }

    @Override
    public void setRecordImpression(View view, AvazuNativeAd nativeAd) {
        // A new tracker is created on every call, so preparing the same view twice adds a second
        // tracker.
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {

            }

            @Override
            public boolean isImpressionRecorded() {
                // Returns false every time, so this object never reports an impression as already
                // recorded; setImpressionRecorded is the only place onAdShow is sent.
                return false;
            }

            @Override
            public void setImpressionRecorded() {
                mInteractionListener.onAdShow(AvazuNativeAd.this);
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // Thresholds handed to the tracker: at least 50 percent of the view visible, for a
                // minimum viewed time of 1000.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    @Override
    protected void destroyAd() {
        // The SDK ad is destroyed only if it was built, but notifyAdDestroy runs in every case.
        if (this.mAvazuNativeAd != null) {
            this.mAvazuNativeAd.destroy();
        }
        notifyAdDestroy();
    }

    private void transformSource(NativeAdDataManager adDataManager) {
        // With no data manager, every creative field keeps its earlier value.
        if (adDataManager == null) {
            return;
        }
        setTitle(adDataManager.getTitle());
        setDescription(adDataManager.getText());
        setMainImageUrl(adDataManager.getMainImageUrl());
        setIconImageUrl(adDataManager.getIconImageUrl());
        setCallToAction(adDataManager.getCallToAction());
    }

}
