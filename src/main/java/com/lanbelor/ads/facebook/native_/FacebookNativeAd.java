/*
 * Wraps a Facebook SDK NativeAd as an AmberNativeAdImpl and serves as its own SDK listener,
 * forwarding load, error, click and impression events to the load, interaction and track
 * listeners. The first successful load reports success once. Later loads count as refreshes: they
 * re-render into the stored ad view and re-prepare with the stored click views. Rendering and
 * click registration are delegated to FacebookAdRender, which writes the media, icon and action
 * views back through this class's setters. After prepare, a refresh can be scheduled that destroys
 * the SDK ad, rebuilds it through initAd and loads again.
 */
package com.lanbelor.ads.facebook.native_;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.util.FacebookUtil;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.track.AdTrackListenerImpl;
import com.lanbelor.ads.track.IAdTrackExt;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.value.EcpmUtil;
import com.lanbelor.ads.value.v3.UAC3EventManager;

import java.util.List;

public class FacebookNativeAd extends AmberNativeAdImpl implements NativeAdListener, IAdTrackExt {

    private final String PLATFORM_NAME = "facebook：";

    private FacebookAdRender mAdRender;
    private com.facebook.ads.NativeAd mNativeAd;
    private NativeAdBase.NativeAdLoadConfigBuilder mAdLoadConfigBuilder;

    private MediaView mediaView;
    private MediaView adIconView;
    private View actionButton;

    // 首次加载成功后置为true，之后的加载视为刷新
    private boolean isRefresh = false;
    /**
     * Remembered from renderAdView and prepare so that a refresh load can render into the same
     * views.
     */
    private View adView = null;
    private List<View> adViews = null;
    private String mBiddingResponsePlacementId;
    private Runnable mRefreshRunnable = null;
    /**
     * Checked by the refresh runnable so that a pending refresh does nothing after destroyAd.
     */
    private boolean mDestroyed = false;

    public FacebookNativeAd(Context context, IAdController parentController) {
        this(context, parentController, null);
    }

    public FacebookNativeAd(Context context, IAdController parentController, String biddingResponsePlacementId) {
        super(context, parentController);

        mBiddingResponsePlacementId = biddingResponsePlacementId;

        // The renderer starts with the config's view binder; setViewBinder can replace it later.
        mAdRender = new FacebookAdRender(mNativeAdConfig.viewBinder, mInteractionListener);

        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(PLATFORM_NAME + "initAd");
        AmberAdLog.i(PLATFORM_NAME + "placementId = " + mSdkPlacementId);
        // The SDK placement is chosen from the configured, bidding-response and test placement
        // ids.
        mNativeAd = new com.facebook.ads.NativeAd(getAppContext(), FacebookUtil.selectRequestSdkPlacementId(mSdkPlacementId, mBiddingResponsePlacementId, mSdkTestPlacementId));

        // The builder is kept so that loadAd can add a bid before building; each initAd replaces
        // it.
        mAdLoadConfigBuilder = mNativeAd.buildLoadAdConfig().withAdListener(FacebookNativeAd.this);
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Clearing onRefresh lets the next startRefresh call schedule again.
        onRefresh = false;

        final com.facebook.ads.NativeAd nativeAd = mNativeAd;
        if (nativeAd != null) {

            // Fields are copied before the branch so that both first loads and refreshes update
            // the base ad data.
            transformSource(nativeAd);

            if (isRefresh) {

                if (startRefresh) {
                    AmberAdLog.v(PLATFORM_NAME + "onRefresh");
                    // The refresh path calls prepare, which calls startRefresh again, so refreshes
                    // keep chaining while startRefresh stays set.
                    renderAdView(adView);
                    prepare(adView, adViews);
                }
            } else {
                isRefresh = true;
                // hasCallback ensures success or failure reaches the load listener once per
                // instance.
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(this);
                    // 广告系列监听器回调
                    mAdTrackListener.onAdLoadSuccess(this);
                }
            }
        }
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError error) {

        onRefresh = false;

        // A failed refresh after a success reports nothing. Because prepare is not called, no
        // further refresh is scheduled from this class.
        if (!hasCallback) {
            hasCallback = true;
            // A null error is reported with code -1 and an empty message.
            mLoadListener.onAdLoadFailure(this, com.lanbelor.ads.ad.error.AdError.create(this, error == null ? -1 : error.getErrorCode(), error == null ? "" : error.getErrorMessage()));
        }
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        mInteractionListener.onAdClick(this);
        // 广告系列监听器回调
        mAdTrackListener.onAdClick(this);
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

        mAdTrackListener.onAdImpression(this);

        // userAdValue
        EcpmUtil.trySendUserAdValue(this);
        // ad_impression
        UAC3EventManager.getInstance().tryAddAdImpressionInfo(this);

        BiddingAnalysis.INSTANCE.onBidOneShown(this);
    }

    @Override
    public void onMediaDownloaded(com.facebook.ads.Ad ad) {
    }

    NativeAd getNativeAd() {
        return mNativeAd;
    }

    @Override
    public void loadAd() {
        // An empty bid adds nothing to the builder, because TextUtils.isEmpty filters it out.
        loadAd("");
    }

    public void loadAdWithBid(String bid) {
        loadAd(bid);
    }

    private void loadAd(String bid) {

        if (mNativeAd != null) {

            if (!TextUtils.isEmpty(bid)) {
                mAdLoadConfigBuilder.withBid(bid);
            }

            mLoadListener.onAdRequest(this);

            BiddingAnalysis.INSTANCE.onBidWin(this);

            mNativeAd.loadAd(mAdLoadConfigBuilder.build());

            // 广告系列监听器回调
            mAdTrackListener.onAdRequest(this);
        } else {
            if (!hasCallback) {
                hasCallback = true;
                mLoadListener.onAdLoadFailure(this, com.lanbelor.ads.ad.error.AdError.create(this, "Failed to build NativeAd"));
            }
        }
    }

    @Override
    public View createAdView(ViewGroup parent) {

        AmberAdLog.v(PLATFORM_NAME + "createAdView");

        return mAdRender == null ? null : mAdRender.createAdView(getAppContext(), parent);
    }

    @Override
    public AmberNativeViewHolder renderAdView(View adView) {

        AmberAdLog.v(PLATFORM_NAME + "renderAdView");
        // Stored so that onAdLoaded can re-render into this view on refresh.
        this.adView = adView;
        return mAdRender == null ? null : mAdRender.renderAdView(adView, this);
    }

    @Override
    public void prepare(View adView) {
        prepare(adView, null);
    }

    @Override
    public void prepare(View adView, List<View> adViews) {
        AmberAdLog.v(PLATFORM_NAME + "prepare");

        this.adViews = adViews;
        if (mAdRender != null) {
            // Null adViews go to the render's two-argument prepare, which registers the action
            // button or the SDK defaults.
            if (adViews == null) {
                mAdRender.prepare(adView, this);
            } else {
                mAdRender.prepare(adView, adViews, this);
            }

            if (startRefresh) {
                startRefresh(refreshInterval);
            }
        }
    }

    @Override
    public void startRefresh(final long interval) {

        // Intervals under 10000 are ignored, as are calls while onRefresh is set; for example,
        // 5000 schedules nothing.
        if (onRefresh
                || interval < 10000) {
            return;
        }
        super.startRefresh(interval);

        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                if (mNativeAd != null) {
                    // Destroys the old SDK ad; initAd builds a fresh ad and builder, and loadAd
                    // requests with no bid. Since isRefresh is already true, onAdLoaded takes the
                    // refresh path.
                    mNativeAd.destroy();
                }
                initAd();
                loadAd();
            }
        };
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(mRefreshRunnable, interval);
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {

        // A null binder is ignored, so the current one stays.
        if (mAdRender != null && viewBinder != null) {
            mAdRender.setViewBinder(viewBinder);
        }
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getAdIconView() {
        return adIconView;
    }

    public void setAdIconView(MediaView adIconView) {
        this.adIconView = adIconView;
    }

    public View getActionButton() {
        return actionButton;
    }

    public void setActionButton(View actionButton) {
        this.actionButton = actionButton;
    }

    @Override
    protected void destroyAd() {
        // The flag also stops a refresh runnable that has already been dequeued.
        mDestroyed = true;
        if (mRefreshRunnable != null) {
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(mRefreshRunnable);
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        notifyAdDestroy();
    }

    private void transformSource(com.facebook.ads.NativeAd nativeAd) {

        if (nativeAd != null) {
            setTitle(nativeAd.getAdvertiserName());
            setDescription(nativeAd.getAdBodyText());
            // Image URLs are set only when the SDK supplies the image.
            if (nativeAd.getAdCoverImage() != null) {
                setMainImageUrl(nativeAd.getAdCoverImage().getUrl());
            }
            if (nativeAd.getAdIcon() != null) {
                setIconImageUrl(nativeAd.getAdIcon().getUrl());
            }
            setCallToAction(nativeAd.getAdCallToAction());
        }
    }

    @Override
    public AdTrackListenerImpl getAdTrackListenerImpl() {
        return mAdTrackListener;
    }
}
