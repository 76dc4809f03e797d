package com.lanbelor.ads.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.bidding.BiddingHelper;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.facebook.bidding.FBBiddingAdapter;
import com.lanbelor.ads.listener.OnPlatformInitListener;
import com.lanbelor.ads.utils.Utils;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.thread.ThreadDispatcher;
import com.zenbevio.biddingkit.utils.MultiAsyncTaskExecutor;

/**
 * Audience Network (50001): plain loads through FBController; bidding load methods go through
 * FBBiddingAdapter, which asks this creator for the bidder token.
 */
public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdPlatformId() {
        return 50001;
    }

    @Override
    public String getAdPlatformName() {
        return "facebook";
    }

    @Override
    public int getAdVersionCode() {
        return Utils.getIntMetaData("LIB_AD_FACEBOOK_VERSION_CODE");
    }

    @Override
    public void init(Context context, String appId, OnPlatformInitListener initListener) {
        if (initListener != null) {
            initListener.onInitStart();
        }
        if (!mInit) {
            mInit = true;
            AudienceNetworkAds.initialize(context);
            BiddingKit.init(context);
        }
        if (initListener != null) {
            initListener.onInitSuccess(getAdPlatformId());
        }
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig adConfig) {
        try {
            if (BiddingHelper.isBiddingLoadMethod(adConfig.adLoadMethod)) {
                return new FBBiddingAdapter(context, adConfig);
            }
            return new FBController(context, adConfig);
        } catch (AdException e) {
            return null;
        }
    }

    /**
     * Reads the bidder token off the main thread and hands it back on the main thread.
     */
    public void fetchBidderToken(BidderTokenLoadCallback callback) {
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
            String token = BidderTokenProvider.getBidderToken(GlobalConfig.getInstance().getGlobalContext());
            ThreadDispatcher.postMain(() -> callback.onBidderTokenLoaded(token));
        });
    }

    public interface BidderTokenLoadCallback {
        void onBidderTokenLoaded(String token);
    }
}
