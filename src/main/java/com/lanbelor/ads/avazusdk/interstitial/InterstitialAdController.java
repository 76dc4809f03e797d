/*
 * Fetches ad data for an InterstitialAd through the DataManager singleton and turns the response
 * into a state change plus a listener callback. innerLoadData passes the ad's app and placement
 * ids along with mCallback. onSuccess rejects, each with AdError code -1, a null response, an
 * unsuccessful response, missing ad data, or a converted ad with an empty title. A valid ad moves
 * the InterstitialAd to LOADED and is handed over, and every failure goes through
 * innerDispatchAdLoadFailure.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.data.DataManager;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

final class InterstitialAdController {

    private InterstitialAd mInterstitialAd;
    private Context mContext;

    public InterstitialAdController(Context context, InterstitialAd interstitialAd) {
        this.mContext = context;
        this.mInterstitialAd = interstitialAd;
    }

    /**
     * Called from attemptStateTransition while the InterstitialAd lock is held, right after the
     * state becomes LOADING.
     */
    void innerLoadData() {
        DataManager.getsInstance()
                .requestAdData(mContext, mInterstitialAd.getAppId(), mInterstitialAd.getPlacementId(),
                        mCallback);
    }

    private final DataManager.Callback<ResponseData> mCallback = new DataManager.Callback<ResponseData>() {
        @Override
        public void onComplete(Context context) {

        }

        @Override
        public void onSuccess(Context context, ResponseData response) {
            if (response == null) {
                innerDispatchAdLoadFailure(new AdError(-1, "response data is null"));
                return;
            }

            if (!response.isSuccess()) {
                innerDispatchAdLoadFailure(new AdError(-1, response.getMessage()));
                return;
            }

            if (response.getAdData() == null) {
                innerDispatchAdLoadFailure(new AdError(-1, "ad data is null"));
                return;
            }

            SimpleAdData simpleAdData = response.getAdData().toSimpleInterstitialAdData();
            // An ad without a title counts as a failed load, even when the server reported
            // success.
            if (TextUtils.isEmpty(simpleAdData.getAdTitle())) {
                innerDispatchAdLoadFailure(new AdError(-1, "ad no title"));
                return;
            }

            // move to the loaded state
            mInterstitialAd.attemptStateTransition(2);
            mInterstitialAd.dispatchOnAdLoadSuccess(simpleAdData);
        }

        @Override
        public void onFailure(Context context, String message) {
            innerDispatchAdLoadFailure(new AdError(-1, message));
        }
    };

    /**
     * Notifies the listener first, then moves to DESTROYED. After that the InterstitialAd ignores
     * any further loads.
     */
    private void innerDispatchAdLoadFailure(final AdError adError) {
        mInterstitialAd.dispatchOnAdLoadFailure(adError);
        // move to the destroyed state
        mInterstitialAd.attemptStateTransition(4);
    }
}
