/*
 * Loads AdMob native ads for the SDK's native ad model and hands display to AdMobAdvancedRender.
 * The constructor builds the render and the AdLoader. loadAd sends a request, marked
 * non-personalized without data consent. Loaded ads go to onAdLoaded: the first one stores the
 * source and reports success once, guarded by hasCallback. Later ads, when refresh is on, replace
 * the source and re-render into the view kept by renderAdView. prepare schedules mRefreshRunnable
 * to reload after the interval. destroyAd cancels that runnable and releases the source.
 */
package com.lanbelor.ads.admob.native_;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admob.Utils;
import com.lanbelor.ads.admob.utils.StrictPrivacyPolicyProcessor;
import com.lanbelor.ads.natived.base.AmberNativeAdImpl;
import com.lanbelor.ads.natived.helper.AmberNativeViewHolder;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;
import com.lanbelor.ads.value.EcpmUtil;
import com.lanbelor.ads.value.v3.UAC3EventManager;

import java.util.List;

public class AdMobNativeAd extends AmberNativeAdImpl {

    private final String TAG = "Admob advanced：";

    private AdMobAdvancedRender admobAdvancedRender;
    private AdLoader mAdLoader;
    private NativeAdSourceCompat mNativeAdSource;
    private StrictPrivacyPolicyProcessor mStrictPrivacyPolicyProcessor;
    private View adView = null;
    /**
     * Reloads through the same AdLoader, so the result arrives in onAdLoaded as a refresh once a
     * source exists.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            AdMobNativeAd.this.loadAd();
        }
    };

    public AdMobNativeAd(Context context, IAdController ownerAdManager) {
        super(context, ownerAdManager);
        mStrictPrivacyPolicyProcessor = new StrictPrivacyPolicyProcessor(this);
        // The render starts with the config's binder; setViewBinder can replace it later.
        admobAdvancedRender = new AdMobAdvancedRender(mNativeAdConfig.viewBinder, ownerAdManager);
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);

        // 初始化AdLoader
        AdLoader.Builder builder = new AdLoader.Builder(getAppContext(), getRequestSdkPlacementId());
        builder.forNativeAd(nativeAd -> {
                    onAdLoaded(nativeAd);
                    if (null != nativeAd) {
                        // Revenue events of each loaded ad are forwarded through
                        // Utils.sendUserAdValue.
                        nativeAd.setOnPaidEventListener(adValue -> {
                            Utils.sendUserAdValue(AdMobNativeAd.this, adValue);
                        });
                    }
                }
        );

        mAdLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // onRefresh is cleared on failure as on success, so a later startRefresh is not
                // blocked. hasCallback limits the load listener to one result, so a failed refresh
                // after a success is not reported.
                onRefresh = false;
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(AdMobNativeAd.this, AdError.create(AdMobNativeAd.this, loadAdError.getCode(), loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdOpened() {
                // Opening is reported as a click to the interaction listener, while onAdClicked
                // goes to the track listener.
                mInteractionListener.onAdClick(AdMobNativeAd.this);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
                mAdTrackListener.onAdImpression(AdMobNativeAd.this);
                EcpmUtil.trySendUserAdValue(AdMobNativeAd.this);
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobNativeAd.this);
            }

            @Override
            public void onAdClicked() {
                mAdTrackListener.onAdClick(AdMobNativeAd.this);
            }
        }).withNativeAdOptions(
                new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement())
                        .setRequestMultipleImages(false)
                        .build())
                .build();
    }

    private void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        // Headline, body, first image URI, icon URI and call to action are copied into the base ad
        // fields before the source is handled.
        transformSource(nativeAd);
        onRefresh = false;

        if (nativeAd != null) {
            // The first ad creates the source and reports success. A later ad is used only while
            // startRefresh is set; otherwise it is dropped.
            if (mNativeAdSource == null) {

                mNativeAdSource = NativeAdSourceCompat.Companion.createBySource(nativeAd);

                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(this);
                    mAdTrackListener.onAdLoadSuccess(this);
                }
            } else {
                if (startRefresh) {

                    // When the owner reports isCloudSmith, the previous source is replaced without
                    // being destroyed.
                    if (!getOwnerAdManager().isCloudSmith()) {
                        mNativeAdSource.destroy();
                    }
                    mNativeAdSource = NativeAdSourceCompat.Companion.createBySource(nativeAd);

                    AmberAdLog.i(TAG + "onRefresh");

                    // Re-renders into the view saved by the last renderAdView; prepare then tracks
                    // it again and re-arms the timer.
                    renderAdView(this.adView);
                    prepare(this.adView);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");

        if (mAdLoader != null) {

            // Without data consent the request carries the npa=1 extra for non-personalized ads,
            // and the processor records the consent state at request time.
            boolean isAgreeGDPR = AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext());
            mStrictPrivacyPolicyProcessor.setAgreePrivacyPolicyWhenRequestAd(isAgreeGDPR);
            AdRequest request;
            if (!isAgreeGDPR) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                request = new AdRequest.Builder().build();
            }

            mLoadListener.onAdRequest(AdMobNativeAd.this);
            mAdLoader.loadAd(request);
            mAdTrackListener.onAdRequest(this);

        } else {
            // A missing loader is reported once as a failure instead of sending a request.
            if (!hasCallback) {
                hasCallback = true;
                mLoadListener.onAdLoadFailure(AdMobNativeAd.this, AdError.create(AdMobNativeAd.this, "Failed to build AdLoader."));
            }
        }
    }

    NativeAdSourceCompat getNativeAdSource() {
        return mNativeAdSource;
    }


    @Override
    public View createAdView(ViewGroup parent) {
        AmberAdLog.v(TAG + "createAdView");

        View adView;
        if (admobAdvancedRender == null) {
            adView = null;
        } else {
            adView = admobAdvancedRender.createAdView(getAppContext(), parent);
        }

        mStrictPrivacyPolicyProcessor.watchingAdView(adView);

        return adView;
    }

    @Override
    public AmberNativeViewHolder renderAdView(View view) {
        AmberAdLog.v(TAG + "renderAdView");

        // Stored before delegating so a refresh in onAdLoaded can render into the same view.
        adView = view;
        if (admobAdvancedRender == null) {
            return null;
        } else {
            return admobAdvancedRender.renderAdView(view, AdMobNativeAd.this);
        }
    }

    @Override
    public void prepare(View view) {
        prepare(view, null);
    }

    @Override
    public void prepare(View view, List<View> clickableViews) {
        AmberAdLog.v(TAG + "prepare");

        if (admobAdvancedRender != null) {
            admobAdvancedRender.prepare(view, clickableViews, this);
            // The field startRefresh decides whether prepare schedules the next reload through the
            // method of the same name.
            if (startRefresh) {
                startRefresh(refreshInterval);
            }
        }
    }

    @Override
    public void startRefresh(long refreshInterval) {
        // Nothing is scheduled while onRefresh is set, and intervals under 10000 ms are ignored:
        // 5000 does nothing, while 30000 posts a reload 30 s later.
        if (onRefresh) {
            return;
        }
        if (refreshInterval < 10000) {
            return;
        }

        super.startRefresh(refreshInterval);

        TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(mRefreshRunnable, refreshInterval);
    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        // A null binder is ignored and the current one is kept.
        if (admobAdvancedRender != null) {
            if (viewBinder != null) {
                admobAdvancedRender.setViewBinder(viewBinder);
            }
        }
    }

    @Override
    protected void destroyAd() {
        // The pending reload is cancelled first so it cannot load into an ad whose source is being
        // released.
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(mRefreshRunnable);
        if (!getOwnerAdManager().isCloudSmith()) {
            if (mNativeAdSource != null) {
                mNativeAdSource.destroy();
            }
        }
        notifyAdDestroy();
    }


    private void transformSource(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        setTitle(nativeAd.getHeadline());
        setDescription(nativeAd.getBody());
        // The main image URL is set only when a first image with a non-null URI exists.
        if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0 && null != nativeAd.getImages().get(0)
                && null != nativeAd.getImages().get(0).getUri()) {
            setMainImageUrl(nativeAd.getImages().get(0).getUri().toString());
        }
        if (nativeAd.getIcon() != null) {
            if (nativeAd.getIcon().getUri() != null) {
                setIconImageUrl(nativeAd.getIcon().getUri().toString());
            }
        }

        setCallToAction(nativeAd.getCallToAction());
    }
}
