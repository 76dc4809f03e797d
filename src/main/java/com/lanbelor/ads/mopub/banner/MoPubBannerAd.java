/*
 * Adapts a MoPubView to the SDK's banner contract. The constructor builds the view through initAd
 * with the request placement id, the test flag and auto-refresh off, then attaches a viewable
 * tracker that turns auto-refresh on only while the banner is visible. loadAd reports the request
 * and starts loading. The banner listener reports only the first load result and forwards every
 * click. destroyAd releases the view and the tracker, then notifies destruction.
 */
package com.lanbelor.ads.mopub.banner;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.AdLifecycleListenerContract;
import com.lanbelor.ads.analytics.impression.AmberViewableTracker;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;

/**
 * MoPub Banner Ad.
 */

public class MoPubBannerAd extends AmberBannerAdImpl {

    private final String TAG = "MoPubBannerAd::";

    private MoPubView adView;

    private AmberViewableTracker mImpressionTracker;

    public MoPubBannerAd(Context ctx, IAdController adController) {
        // initAd runs after super(...) so that it can use getActivity, getAppContext and
        // getRequestSdkPlacementId.
        super(ctx, adController);
        initAd();
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        // The request is reported before adView.loadAd so listeners see it ahead of any load
        // result.
        mLoadListener.onAdRequest(this);
        adView.loadAd();
    }

    @Override
    protected void destroyAd() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.mImpressionTracker != null) {
            mImpressionTracker.destroy();
        }
        // Destruction is notified even when the view or tracker was never created.
        notifyAdDestroy();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // 先尝试销毁一次
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        this.adView = new MoPubView(tryGetActivityContextFirst());
        this.adView.setTesting(AmberAdSdk.getInstance().isTestAd());
        this.adView.setAdUnitId(getRequestSdkPlacementId());
        // Refresh stays off until the tracker reports the view as viewable.
        this.adView.setAutorefreshEnabled(false);
        AmberAdLog.v(TAG + " placementId = " + mSdkPlacementId);
        // This must follow creation of the new adView, because the tracker is bound to
        // this.adView.
        setViewableListener();
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                AmberAdLog.v(TAG + " MoPub onBannerLoaded");
                // hasCallback lets only the first result of either callback through; later loads,
                // such as those from auto-refresh, are not reported again.
                if (!hasCallback) {
                    hasCallback = true;
                    // The view is handed to the base class before success is reported, so it is
                    // already set when the listener runs.
                    setAdView(MoPubBannerAd.this.adView);
                    mLoadListener.onAdLoadSuccess(MoPubBannerAd.this);
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                AmberAdLog.v(TAG + " MoPub onBannerFailed " + moPubErrorCode.toString());
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(
                            MoPubBannerAd.this,
                            AdError.create(
                                    MoPubBannerAd.this,
                                    moPubErrorCode.getIntCode(),
                                    moPubErrorCode.toString()
                            )
                    );
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                // Clicks have no guard and reach the interaction listener each time.
                mInteractionListener.onAdClick(MoPubBannerAd.this);
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                // do nothing
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                // do nothing
            }
        });
    }

    private void setViewableListener() {
        // The prior tracker is destroyed before a new one is made, so the old view is no longer
        // watched.
        if (this.mImpressionTracker != null) {
            this.mImpressionTracker.destroy();
        }
        this.mImpressionTracker = new AmberViewableTracker(getAppContext());
        this.mImpressionTracker.addView(this.adView, new AmberViewableTracker.IAmberImpression() {
            @Override
            public void onViewableChanged(View view, boolean isViewable) {
                // The identity check ignores changes for any view other than the current adView.
                if (view == MoPubBannerAd.this.adView) {
                    MoPubBannerAd.this.adView.setAutorefreshEnabled(isViewable);
                    AmberAdLog.v(TAG + " onViewableChanged:" + isViewable);
                }
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // Thresholds for the tracker: 1 for percentage viewed and 1000 for time viewed.
                return 1;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    private Context tryGetActivityContextFirst() {
        Context tmpCtx;
        // Prefers the Activity, and falls back to the application context when getActivity returns
        // null.
        tmpCtx = getActivity();
        if (tmpCtx == null) {
            tmpCtx = getAppContext();
        }
        return tmpCtx;
    }

}
