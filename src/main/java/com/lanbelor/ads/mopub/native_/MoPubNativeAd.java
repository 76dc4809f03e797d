/*
 * Adapts MoPub native ads to this SDK's native ad base. initAd, run from the constructor, builds a
 * MoPubNative on an activity context when one exists. It hooks a network listener, passes the
 * ad-choices placement as local extras, and registers a static renderer plus mediation renderers
 * built from mViewBinder. On load the NativeAd is stored, its static fields are copied into the
 * base class once, and a click listener is attached. Callers then use createAdView, renderAdView
 * and prepare; prepare hands the container to MoPub and to an impression tracker that reports
 * onAdShow.
 */
package com.lanbelor.ads.mopub.native_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.analytics.impression.AmberImpressionInterface;
import com.lanbelor.ads.analytics.impression.AmberImpressionTracker;
import com.lanbelor.ads.mopub.MoPubMediationCompat;
import com.lanbelor.ads.natived.base.AmberEventTracker;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.HashMap;
import java.util.List;

public class MoPubNativeAd extends AmberNativeAdImpl implements AmberEventTracker<MoPubNativeAd> {
    private static final String TAG = "Mopub：";

    private MoPubNative mMoPubNative;
    private NativeAd mMoPubNativeAd;

    public MoPubNativeAd(Context appContext, IAdController controller) {
        super(appContext, controller);
        initAd();
    }

    /**
     * The binder passed here is ignored; the renderers registered in initAd keep using mViewBinder
     * as it was at construction.
     */
    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {

    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);

        mMoPubNative = new MoPubNative(tryGetActivityContextFirst(), getRequestSdkPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The stored ad is replaced on every load, but fields are copied and success
                // reported only for the first callback.
                mMoPubNativeAd = nativeAd;
                if(!hasCallback) {
                    hasCallback = true;
                    transformSource(nativeAd);
                    mLoadListener.onAdLoadSuccess(MoPubNativeAd.this);
                }

                // onImpression is left empty because shows are reported through the impression
                // tracker set up in prepare.
                mMoPubNativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {
                        mInteractionListener.onAdClick(MoPubNativeAd.this);
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubNativeAd.this,
                            AdError.create(MoPubNativeAd.this, errorCode.getIntCode(), errorCode.toString()));
                }
            }
        });

        // The ad-choices position is read from the SDK singleton at init time, so later changes to
        // it do not reach this request.
        HashMap<String, Object> localExtras = new HashMap<>();
        localExtras.put("ad_choices_placement", AmberAdSdkImpl.getInstance().getAdChoicesPlacement());
        mMoPubNative.setLocalExtras(localExtras);
        // Copies each view id from the SDK binder into MoPub's binder so MoPub fills the same
        // layout.
        ViewBinder viewBinder = new ViewBinder
                .Builder(mViewBinder.layoutId)
                .iconImageId(mViewBinder.iconImageId)
                .mainImageId(mViewBinder.mainImageId)
                .callToActionId(mViewBinder.callToActionId)
                .privacyInformationIconImageId(mViewBinder.privacyInformationIconImageId)
                .textId(mViewBinder.textId)
                .titleId(mViewBinder.titleId)
                .build();
        mMoPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        // Mediation renderers are registered after the static one and built from the same binder.
        MoPubMediationCompat.registerMediationAdRenderer(mMoPubNative, mViewBinder);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");

        if(mMoPubNative != null) {
            mLoadListener.onAdRequest(MoPubNativeAd.this);
            mMoPubNative.makeRequest();
        }else {
            // Reports a single failure in place of a request when no MoPubNative exists.
            if (!hasCallback) {
                hasCallback = true;
                mLoadListener.onAdLoadFailure(MoPubNativeAd.this,
                        AdError.create(MoPubNativeAd.this, "Failed to build Native"));
            }
        }
    }

    @Override
    public View createAdView(ViewGroup parent) {
        if(mMoPubNativeAd != null) {
            AmberAdLog.v(TAG + "createAdView");

            if(parent != null) {
                // Clears the parent's old children without requesting a layout pass, so a previous
                // ad view does not stay beside the new one.
                parent.removeAllViewsInLayout();
            }

            View view = mMoPubNativeAd.createAdView(getAppContext(), parent);
            mViewBinder.updateLayout(view);
            return view;
        }
        return null;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View adView) {
        if(mMoPubNativeAd != null) {
            AmberAdLog.v(TAG + "renderAdView");
            mMoPubNativeAd.renderAdView(adView);
        }

        // A holder is returned for any non-null view, even when no ad has loaded and nothing was
        // rendered into it.
        return adView == null ? null
                : AmberNativeViewHolder.fromViewBinder(adView, mViewBinder);
    }

    @Override
    public void prepare(View container) {
        prepare(container, null);
    }

    @Override
    public void prepare(View container, List<View> clickableViews) {
        // Both a loaded ad and a container are required; clickableViews is not used, and MoPub
        // tracks clicks on the container.
        if(mMoPubNativeAd != null && container != null) {
            AmberAdLog.v(TAG + "prepare");
            mMoPubNativeAd.prepare(container);
            setRecordImpression(container, this);
        }
    }

    @Override
    public void setRecordImpression(View container, MoPubNativeAd ad) {
        // Each call to prepare makes a new tracker, so preparing the same container twice
        // registers it twice.
        AmberImpressionTracker amberImpressionTracker = new AmberImpressionTracker(container.getContext());

        amberImpressionTracker.addView(container, new AmberImpressionInterface() {
            @Override
            public int getImpressionMinPercentageViewed() {
                // Together with the 1000 below, these are the visibility thresholds the tracker
                // checks before it calls setImpressionRecorded.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

            @Override
            public boolean isImpressionRecorded() {
                // Always false and recordImpression is empty, so the only effect of a recorded
                // impression is the onAdShow call below.
                return false;
            }

            @Override
            public void recordImpression(View view) {

            }

            @Override
            public void setImpressionRecorded() {
                mInteractionListener.onAdShow(ad);
            }
        });
    }

    @Override
    protected void destroyAd() {
        if(mMoPubNative != null) {
            mMoPubNative.destroy();
        }
        if(mMoPubNativeAd !=null) {
            mMoPubNativeAd.destroy();
        }
        notifyAdDestroy();
    }

    /** UTILS **/

    private Context tryGetActivityContextFirst() {
        Context activity = getActivity();
        // Falls back to the application context when no activity is available.
        return activity != null ? activity : getAppContext();
    }

    private void transformSource(NativeAd nativeAd) {
        if(nativeAd == null) {
            return;
        }

        BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
        // Only StaticNativeAd exposes these fields; any other ad type leaves title, description,
        // images and call to action unset.
        if (baseNativeAd instanceof StaticNativeAd) {
            StaticNativeAd staticNativeAd = (StaticNativeAd) baseNativeAd;
            setTitle(staticNativeAd.getTitle());
            setDescription(staticNativeAd.getText());
            setMainImageUrl(staticNativeAd.getMainImageUrl());
            setIconImageUrl(staticNativeAd.getIconImageUrl());
            setCallToAction(staticNativeAd.getCallToAction());
        }
    }
}
