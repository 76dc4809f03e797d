/*
 * Loads and shows an AdMob full-screen interstitial through this library's interstitial framework.
 * loadAd builds the request with the same consent handling as the banner and passes it to
 * InterstitialAd.load. On the first successful load it stores the ad, attaches paid-event and
 * full-screen callbacks, and only then reports success. realShowAd and isAdLoad both read the
 * stored ad and go through the strict privacy processor. The processor either runs the show or
 * reports a show failure, and it also decides whether the ad counts as loaded.
 */
package com.lanbelor.ads.admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.admob.Utils;
import com.lanbelor.ads.admob.utils.AdMobClickMonitor;
import com.lanbelor.ads.admob.utils.StrictPrivacyPolicyProcessor;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;
import com.lanbelor.ads.value.EcpmUtil;
import com.lanbelor.ads.value.v3.UAC3EventManager;

public class AdMobInterstitialAd extends AmberInterstitialAdImpl {
    private static final String TAG = "AdmobInterstitialAd：";
    private InterstitialAd mInterstitialAd;
    private StrictPrivacyPolicyProcessor<InterstitialAd> mStrictPrivacyPolicyProcessor = new StrictPrivacyPolicyProcessor<InterstitialAd>(this);
    /**
     * This is captured once, as the instance is built, right after the superclass constructor
     * returns. It may be null, and in that case loadAd falls back to the application context.
     */
    private Activity activity = getActivity();

    public AdMobInterstitialAd(Context context, IAdController ownerAdManager) {
        super(context, ownerAdManager);
        initAd();
    }

    /**
     * Only logs here; the SDK ad object is created in the load callback, not in initAd.
     */
    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");
        boolean agreeAuthorizeDataCollection = AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext());
        // The consent state is recorded at request time so the processor can check it again when
        // the ad is shown.
        mStrictPrivacyPolicyProcessor.setAgreePrivacyPolicyWhenRequestAd(agreeAuthorizeDataCollection);

        AdRequest adRequest;
        if (!agreeAuthorizeDataCollection) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        mLoadListener.onAdRequest(this);
        // An Activity context is preferred for the load when one was available at construction.
        Context context = activity == null ? getAppContext() : activity;
        InterstitialAd.load(context, getRequestSdkPlacementId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The inherited hasCallback flag makes sure only the first load outcome is stored
                // and reported.
                if (!hasCallback) {
                    hasCallback = true;
                    // Until this runs, mInterstitialAd is null, and realShowAd and isAdLoad both
                    // depend on it.
                    mInterstitialAd = interstitialAd;

                    mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            Utils.sendUserAdValue(AdMobInterstitialAd.this, adValue);
                        }
                    });
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        // The monitor is created on the first full-screen show of this callback
                        // instance and recycled when the ad is dismissed.
                        private AdMobClickMonitor mAdMobClickMonitor = null;

                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (mAdMobClickMonitor == null) {
                                // Clicks detected by the monitor are reported through onAdClicked below
                                mAdMobClickMonitor = new AdMobClickMonitor(() -> onAdClicked());
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            // An SDK impression is reported as a show to the interaction listener,
                            // and is also sent to tracking, eCPM and UAC3.
                            mInteractionListener.onAdShow(AdMobInterstitialAd.this);
                            mAdTrackListener.onAdImpression(AdMobInterstitialAd.this);
                            EcpmUtil.trySendUserAdValue(AdMobInterstitialAd.this);
                            UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobInterstitialAd.this);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mInteractionListener.onAdClosed(AdMobInterstitialAd.this);
                            if (mAdMobClickMonitor != null) {
                                mAdMobClickMonitor.recycle();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            mInteractionListener.onAdFailedToShow(AdMobInterstitialAd.this, com.lanbelor.ads.ad.error.AdError.create(AdMobInterstitialAd.this, adError.getCode(), adError.getMessage()));
                        }

                        // Each click is sent to both the interaction and tracking listeners,
                        // unlike the banner, which splits open and click events.
                        public void onAdClicked() {
                            mInteractionListener.onAdClick(AdMobInterstitialAd.this);
                            mAdTrackListener.onAdClick(AdMobInterstitialAd.this);
                        }
                    });
                    // Success is reported only after both callbacks are attached, so a show
                    // started from the listener finds them in place.
                    mLoadListener.onAdLoadSuccess(AdMobInterstitialAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobInterstitialAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(AdMobInterstitialAd.this, com.lanbelor.ads.ad.error.AdError.create(AdMobInterstitialAd.this, loadAdError.getCode(), loadAdError.getMessage()));
                }
            }
        });
        // The tracking listener hears of the request after load has been started, matching the
        // banner's order.
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public void realShowAd(final Activity activity) {
        // The privacy processor picks between the two actions: show the stored ad on the given
        // activity, or report a show failure with code -1.
        mStrictPrivacyPolicyProcessor.showAd(() -> mInterstitialAd.show(activity),
                () -> mInteractionListener.onAdFailedToShow(AdMobInterstitialAd.this,
                        com.lanbelor.ads.ad.error.AdError.create(AdMobInterstitialAd.this, -1, "No Match Privacy Policy")));
    }

    @Override
    protected void destroyAd() {
        // No SDK object is released here; listeners are only notified of the destroy.
        notifyAdDestroy();
    }

    @Override
    public boolean isAdLoad() {
        // The stored ad, which is null before a successful load, is passed to the privacy
        // processor, and the processor decides the result.
        return mStrictPrivacyPolicyProcessor.isWindowAdLoad(mInterstitialAd);
    }
}
