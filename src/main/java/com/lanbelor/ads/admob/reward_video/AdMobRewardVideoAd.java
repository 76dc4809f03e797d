/*
 * Loads and shows an AdMob rewarded ad, reporting each stage to the inherited load, interaction
 * and tracking listeners. loadAd records the user's data-collection consent in the privacy
 * processor, asks for non-personalized ads when consent is absent, and on success keeps the
 * RewardedAd and attaches full-screen callbacks. isAdLoad and realShowAd both pass through the
 * processor, so an ad requested with consent counts as neither loaded nor showable once consent is
 * withdrawn. Clicks are reported by an AdMobClickMonitor that is created when the full-screen
 * content shows and released when it is dismissed. realShowAd uses mRewardedAd, so a successful
 * load must come first.
 */
package com.lanbelor.ads.admob.reward_video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.admob.utils.AdMobClickMonitor;
import com.lanbelor.ads.admob.utils.StrictPrivacyPolicyProcessor;
import com.lanbelor.ads.reward.video.base.AmberRewardVideoAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;
import com.lanbelor.ads.value.EcpmUtil;

public class AdMobRewardVideoAd extends AmberRewardVideoAdImpl {

    private final String TAG = AdMobRewardVideoAd.class.getSimpleName() + ":";

    private RewardedAd mRewardedAd;
    /**
     * Holds the consent state from the latest loadAd; this ad is passed in only so log lines can
     * name it and its placement ids.
     */
    private StrictPrivacyPolicyProcessor<RewardedAd> mStrictPrivacyPolicyProcessor = new StrictPrivacyPolicyProcessor<>(this);

    public AdMobRewardVideoAd(Context context, IAdController adController) {
        super(context, adController);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + (" initAd"));
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + (" loadAd"));
        // Consent is read once per request and stored, so later show and loaded checks compare
        // current consent against the state at request time.
        boolean isAgreeAuthorizeDataCollection = AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext());
        mStrictPrivacyPolicyProcessor.setAgreePrivacyPolicyWhenRequestAd(isAgreeAuthorizeDataCollection);
        AdRequest request;
        if (!isAgreeAuthorizeDataCollection) {
            //用户未同意数据收集，请求非个性化广告
            Bundle extras = new Bundle();
            // The "npa" value "1", attached as AdMobAdapter network extras, requests a
            // non-personalized ad.
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            request = new AdRequest.Builder().build();
        }
        AmberAdLog.i(TAG + (" placementId = " + mSdkPlacementId));
        // The load listener hears about the request before the asynchronous load starts; the
        // tracking listener is told only after the load call has been issued.
        mLoadListener.onAdRequest(this);

        RewardedAd.load(getAppContext(), getRequestSdkPlacementId(),
                request, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        //广告加载成功
                        if (!hasCallback) {
                            hasCallback = true;
                            mRewardedAd = rewardedAd;
                            // 展示监听
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                // One monitor per loaded ad, created lazily so its receiver and
                                // observer are registered only once the ad is actually on screen.
                                private AdMobClickMonitor mAdMobClickMonitor;

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    if (mAdMobClickMonitor == null) {
                                        mAdMobClickMonitor = new AdMobClickMonitor(() -> {
                                            //自行监听点击
                                            mInteractionListener.onAdClick(AdMobRewardVideoAd.this);
                                            mAdTrackListener.onAdClick(AdMobRewardVideoAd.this);
                                        });
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    mInteractionListener.onAdShow(AdMobRewardVideoAd.this);
                                    mAdTrackListener.onAdImpression(AdMobRewardVideoAd.this);
                                    // 尝试上报广告价值
                                    EcpmUtil.trySendUserAdValue(AdMobRewardVideoAd.this);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    mInteractionListener.onAdClosed(AdMobRewardVideoAd.this);
                                    // The monitor is null if dismissal arrives without a prior
                                    // show; recycle unregisters its receiver and lifecycle
                                    // observer so it stops counting pauses as clicks.
                                    if (mAdMobClickMonitor != null) {
                                        mAdMobClickMonitor.recycle();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    mInteractionListener.onAdFailedToShow(AdMobRewardVideoAd.this,
                                            com.lanbelor.ads.ad.error.AdError.create(AdMobRewardVideoAd.this,
                                                    adError.getCode(), adError.getMessage()));
                                }
                            });
                            mLoadListener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                            mAdTrackListener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Same one-shot guard as the success path, so a failure after a success is
                        // dropped.
                        if (!hasCallback) {
                            hasCallback = true;
                            mLoadListener.onAdLoadFailure(AdMobRewardVideoAd.this,
                                    com.lanbelor.ads.ad.error.AdError.create(AdMobRewardVideoAd.this,
                                            loadAdError.getCode(), loadAdError.getMessage()));
                        }
                    }

                    public void onAdClicked() {
                        // Called when an ad is clicked.
                        mInteractionListener.onAdClick(AdMobRewardVideoAd.this);
                        mAdTrackListener.onAdClick(AdMobRewardVideoAd.this);
                    }
                });
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public void realShowAd(Activity activity) {
        // If consent still matches the request, the ad is shown and each reward item triggers
        // onUserEarnedReward; otherwise onAdFailedToShow is raised with code -1.
        mStrictPrivacyPolicyProcessor.showAd(() ->
                        mRewardedAd.show(activity, rewardItem -> mInteractionListener.onUserEarnedReward(AdMobRewardVideoAd.this)),
                () -> {
                    // 隐私政策发生变化，不能展示
                    mInteractionListener.onAdFailedToShow(AdMobRewardVideoAd.this,
                            com.lanbelor.ads.ad.error.AdError.create(AdMobRewardVideoAd.this, -1, "No Match Privacy Policy"));
                });
    }

    @Override
    public boolean isAdLoad() {
        // True only when a RewardedAd is held and consent still matches, e.g. a personalized ad
        // loaded with consent reports false after the user withdraws it.
        return mStrictPrivacyPolicyProcessor.isWindowAdLoad(mRewardedAd);
    }

    @Override
    protected void destroyAd() {
        // Only notifies listeners; mRewardedAd is left as it is.
        notifyAdDestroy();
    }
}
