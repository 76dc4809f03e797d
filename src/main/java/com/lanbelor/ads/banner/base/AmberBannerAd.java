/*
 * Abstract banner ad on top of AbstractAd. At construction it casts the inherited config to
 * BannerAdConfig and caches the requested size, which subclasses use to pick layouts and which
 * getBannerSize reports. Subclasses are expected to fill adView, and getAdView hands it back
 * unchanged. BannerAdSize lists the allowed size codes, and the two deprecated constants alias two
 * of them.
 */
package com.lanbelor.ads.banner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.BannerAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.IBannerAd;
import com.lanbelor.ads.ad.options.BannerAdOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AmberBannerAd extends AbstractAd implements IBannerAd {

    /**
     * @deprecated {@link BannerAdSize#SIZE_50}
     */
    @Deprecated
    public static final int AMBER_BANNER_SIZE_50 = BannerAdSize.SIZE_50;

    /**
     * @deprecated {@link BannerAdSize#SIZE_250}
     */
    @Deprecated
    public static final int AMBER_BANNER_SIZE_250 = BannerAdSize.SIZE_250;

    /**
     * Null until a subclass assigns it, and returned as-is by getAdView.
     */
    protected View adView;

    protected BannerAdConfig mBannerAdConfig;

    protected int bannerSize;

    public AmberBannerAd(Context context, IAdController ownerController) {
        super(context, ownerController);
        // The cast assumes the base config is a BannerAdConfig; any other config type throws
        // ClassCastException here, before the ad is usable.
        mBannerAdConfig = (BannerAdConfig) mAdConfig;
        bannerSize = mBannerAdConfig.bannerSize;
    }

    /**
     * The cast throws ClassCastException if adOptions holds another options type.
     */
    public BannerAdOptions getBannerAdOptions() {
        return (BannerAdOptions) getAdConfig().adOptions;
    }

    /**
     * Ignores the passed ViewGroup and returns the stored view, which is null if no view was set.
     */
    @Override
    public View getAdView(ViewGroup viewGroup) {
        return adView;
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    /**
     * banner广告尺寸
     */
    @IntDef(value = {
            BannerAdSize.SIZE_NONE,
            BannerAdSize.SIZE_50,
            BannerAdSize.SIZE_250,
            BannerAdSize.RATIO_600_90,
            BannerAdSize.RATIO_600_150,
            BannerAdSize.RATIO_600_260,
            BannerAdSize.RATIO_600_300,
            BannerAdSize.RATIO_600_400,
            BannerAdSize.RATIO_600_500,
            BannerAdSize.RATIO_640_100,
            BannerAdSize.RATIO_690_388,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerAdSize {

        /**
         * 不限制广告宽高
         */
        int SIZE_NONE = 0;

        /**
         * 320*50
         */
        int SIZE_50 = 1001;

        /**
         * 320*250
         */
        int SIZE_250 = 1003;

        /**
         * 布局宽高: 600*90
         */
        int RATIO_600_90 = 1004;

        /**
         * 布局宽高: 600*150
         */
        int RATIO_600_150 = 1005;

        /**
         * 布局宽高: 600*260
         */
        int RATIO_600_260 = 1006;
        /**
         * 布局宽高: 600*300
         */
        int RATIO_600_300 = 1007;
        /**
         * 布局宽高: 600*400
         */
        int RATIO_600_400 = 1008;
        /**
         * 布局宽高: 600*500
         */
        int RATIO_600_500 = 1009;

        /**
         * 布局宽高: 640*100
         */
        int RATIO_640_100 = 1010;

        /**
         * 布局宽高: 690*388
         */
        int RATIO_690_388 = 1011;
    }
}
