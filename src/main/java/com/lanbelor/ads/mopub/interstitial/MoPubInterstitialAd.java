/*
 * Wraps one MoPub interstitial so it can serve as this SDK's interstitial ad. The constructor runs
 * initAd, which builds the MoPub object and attaches a listener. That listener passes the first
 * load result, success or failure, to mLoadListener (guarded by hasCallback), and every show,
 * dismiss and click to mInteractionListener. If no activity is available, initAd reports one load
 * failure and leaves interstitialAd null, so loadAd, isAdLoad and destroyAd do nothing with it.
 */
package com.lanbelor.ads.mopub.interstitial;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdImpl;
import com.lanbelor.ads.utils.AmberAdLog;

public class MoPubInterstitialAd extends AmberInterstitialAdImpl {

    private static final String TAG = "MopubInterstitialAd：";

    private MoPubInterstitial interstitialAd;
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this value is already set when initAd is called.
     */
    private Activity activity = getActivity();

    public MoPubInterstitialAd(Context appContext, IAdController controller) {
        super(appContext, controller);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");

        if(activity == null) {
            // hasCallback is shared with the listener below, so only the first load outcome ever
            // reaches mLoadListener.
            if (!hasCallback) {
                hasCallback = true;
                mLoadListener.onAdLoadFailure(MoPubInterstitialAd.this,
                        AdError.create(MoPubInterstitialAd.this, "activity is null"));
            }
            return;
        }
        // Not reached on the early return above, so interstitialAd stays null for every later
        // call.
        interstitialAd = new MoPubInterstitial(activity, getRequestSdkPlacementId());
        // Test mode follows the SDK-wide setting rather than anything per placement.
        interstitialAd.setTesting(AmberAdSdk.getInstance().isTestAd());
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);

        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadSuccess(MoPubInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // A failure arriving after a success (or a second failure) is dropped by the same
                // flag.
                if (!hasCallback) {
                    hasCallback = true;
                    mLoadListener.onAdLoadFailure(MoPubInterstitialAd.this,
                            AdError.create(MoPubInterstitialAd.this, errorCode.getIntCode(), errorCode.toString()));
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // Interaction events are not guarded, so each one MoPub raises is forwarded.
                mInteractionListener.onAdShow(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                mInteractionListener.onAdClosed(MoPubInterstitialAd.this);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                mInteractionListener.onAdClick(MoPubInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        if (null != interstitialAd) {
            AmberAdLog.v(TAG + "loadAd");
            // onAdRequest is reported only when the MoPub object exists; otherwise loadAd is
            // silent.
            mLoadListener.onAdRequest(MoPubInterstitialAd.this);
            interstitialAd.load();
        }
    }

    @Override
    public boolean isAdLoad() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void realShowAd(Activity activity) {
        // The activity argument is not used; MoPub shows in the activity the object was built
        // with.
        interstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        if(interstitialAd !=null) {
            interstitialAd.destroy();
        }
        // The destroy notice is sent whether or not a MoPub object was ever created.
        notifyAdDestroy();
    }

}
