/*
 * Wraps a Google Mobile Ads AdView as a banner in this library's banner framework. The constructor
 * builds the view through initAd, which also routes the SDK's callbacks to the library's load,
 * interaction and tracking listeners. loadAd then builds a request and adds the non-personalized
 * "npa" extra when data-collection consent is missing. The privacy processor is told the consent
 * state before each request and is handed the view once it loads. Only the first load result,
 * success or failure, is reported, because both callbacks share the inherited hasCallback flag.
 */
package com.lanbelor.ads.admob.banner;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.admob.Utils;
import com.lanbelor.ads.admob.utils.StrictPrivacyPolicyProcessor;
import com.lanbelor.ads.banner.base.AmberBannerAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;
import com.lanbelor.ads.value.EcpmUtil;
import com.lanbelor.ads.value.v3.UAC3EventManager;

public class AdMobBannerAd extends AmberBannerAdImpl {
    private final String TAG = AdMobBannerAd.class.getSimpleName();

    private AdView adView;
    private StrictPrivacyPolicyProcessor mStrictPrivacyPolicyProcessor = new StrictPrivacyPolicyProcessor<AdView>(this);

    public AdMobBannerAd(Context context, IAdController ownerAdManager) {
        super(context, ownerAdManager);
        // The view has to exist before loadAd runs, because loadAd calls adView.loadAd without a
        // null check.
        initAd();
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        boolean agreeAuthorizeDataCollection = AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext());

        // This is set before the request, so the processor knows which consent state the ad was
        // requested under.
        mStrictPrivacyPolicyProcessor.setAgreePrivacyPolicyWhenRequestAd(agreeAuthorizeDataCollection);
        AdRequest adRequest;
        if (!agreeAuthorizeDataCollection) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // The load listener hears of the request before the SDK call, and the tracking listener
        // hears of it after.
        mLoadListener.onAdRequest(this);
        adView.loadAd(adRequest);
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    protected void destroyAd() {
        // When the owner manager reports isCloudSmith, the view is not destroyed here, but
        // listeners are still told of the destroy.
        if(!getOwnerAdManager().isCloudSmith()) {
            if (adView != null) {
                adView.destroy();
            }
        }
        notifyAdDestroy();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");

        // Running initAd again destroys the earlier view, so only one AdView stays alive per
        // instance.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        AdSize adSize;
        // A bannerSize of 1003 selects MEDIUM_RECTANGLE; any other value takes the adaptive size
        // computed by Utils from the app context.
        if(bannerSize == 1003){
            adSize = AdSize.MEDIUM_RECTANGLE;
        }else {
            adSize = Utils.getAdaptiveAdSize(getAppContext());
        }

        adView = new AdView(getAppContext());

        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Utils.sendUserAdValue(AdMobBannerAd.this, adValue);
            }
        });
        adView.setAdSize(adSize);
        adView.setAdUnitId(getRequestSdkPlacementId());
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // After the first result sets hasCallback, later onAdLoaded calls on the same view
                // are ignored and nothing is re-reported.
                if (!hasCallback) {
                    hasCallback = true;
                    // The view is handed to the base class and the privacy processor only on
                    // success.
                    setAdView(adView);
                    mStrictPrivacyPolicyProcessor.watchingAdView(adView);
                    mLoadListener.onAdLoadSuccess(AdMobBannerAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobBannerAd.this);

                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(AdMobBannerAd.this, AdError.create(AdMobBannerAd.this, loadAdError.getCode(), loadAdError.getMessage()));
                }
            }


            @Override
            public void onAdClosed() {
                mInteractionListener.onAdClosed(AdMobBannerAd.this);
            }

            // Opening the ad counts as a click for the interaction listener, while onAdClicked
            // below reaches only the tracking listener.
            @Override
            public void onAdOpened() {
                mInteractionListener.onAdClick(AdMobBannerAd.this);
            }

            // Each impression is sent to tracking, to the eCPM value sender and to the UAC3
            // impression info.
            @Override
            public void onAdImpression() {
                mAdTrackListener.onAdImpression(AdMobBannerAd.this);
                EcpmUtil.trySendUserAdValue(AdMobBannerAd.this);
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobBannerAd.this);
            }

            @Override
            public void onAdClicked() {
                mAdTrackListener.onAdClick(AdMobBannerAd.this);
            }
        });

    }

    @Override
    protected void onAdShowNotify() {

    }
}
