/*
 * Holds an ad's identity and configuration, copied from a BaseAdConfig at construction, plus a
 * mutable eCPM and a scaling factor used to derive ranking values. Request ids switch to the test
 * ids when the SDK is in test mode and those ids are non-empty. Names are built from the type and
 * platform ids through the name getters.
 */
package com.lanbelor.ads.ad.base;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;

public abstract class BaseAd implements IAd {

    protected final int mAdTypeId;
    protected final int mAdLoadMethod;
    protected final int mAdPlatformId;
    protected final String mAmberAppId;
    protected final String mAmberPlacementId;


    /**
     * 三方配置ID
     */
    protected final String mSdkAppId;
    protected final String mSdkPlacementId;

    /**
     * 三方测试配置ID
     */
    protected final String mSdkTestAppId;
    protected final String mSdkTestPlacementId;


    protected final BaseAdConfig mAdConfig;
    protected final int mAdStep;

    protected double mEcpm;

    /**
     * Multiplier for getEcpmWithFactor; it stays 1.0 until setFactor is called, so by default the
     * factored value equals mEcpm.
     */
    protected double factor = 1.0;


    protected BaseAd(BaseAdConfig adConfig) {
        mAdConfig = adConfig;
        mAdStep = adConfig.adStep;
        mAdTypeId = adConfig.adTypeId;
        mAdPlatformId = adConfig.adPlatformId;
        mAdLoadMethod = adConfig.adLoadMethod;

        mAmberAppId = adConfig.amberAppId;
        mAmberPlacementId = adConfig.amberPlacementId;

        mSdkAppId = adConfig.sdkAppId;
        mSdkPlacementId = adConfig.sdkPlacementId;

        mSdkTestAppId = adConfig.sdkTestAppId;
        mSdkTestPlacementId = adConfig.sdkTestPlacementId;

        // Only eCPM is copied into a mutable field; the other values are final and fixed at
        // construction.
        mEcpm = adConfig.ecpm;
    }

    @Override
    public final BaseAdConfig getAdConfig() {
        return mAdConfig;
    }

    @Override
    public int getAdStep() {
        return mAdStep;
    }

    @Override
    public final int getAdLoadMethod() {
        return mAdLoadMethod;
    }

    @Override
    public final int getAdTypeId() {
        return mAdTypeId;
    }

    @Override
    public final String getAdTypeName() {
        return AdTypeNameGetter.getTypeName(getAdTypeId());
    }

    @Override
    public int getAdPlatformId() {
        return mAdPlatformId;
    }

    @Override
    public String getAdPlatformName() {
        // Joins the platform and type names with an underscore, whereas getAdTypeName gives the
        // type name alone.
        return AdPlatformNameGetter.getPlatformName(getAdPlatformId()) + "_" + AdTypeNameGetter.getTypeName(getAdTypeId());
    }

    @Override
    public final String getAmberAppId() {
        return mAmberAppId;
    }

    @Override
    public final String getAmberPlacementId() {
        return mAmberPlacementId;
    }


    @Override
    public String getSdkAppId() {
        return mSdkAppId;
    }

    @Override
    public String getSdkPlacementId() {
        return mSdkPlacementId;
    }

    /**
     * 测试模式下优先使用测试ID，为空时使用正式ID
     */
    @Override
    public String getRequestSdkAppId() {
        // Outside test mode, result starts as null, so the formal id is used. In test mode, an
        // empty or null test id also falls back to the formal id. For example, an empty test id
        // with a set formal id gives the formal id.
        String result = AmberAdSdk.getInstance().isTestAd() ? mSdkTestAppId : null;
        if (TextUtils.isEmpty(result)) {
            result = mSdkAppId;
        }
        return result;
    }

    /**
     * 测试模式下优先使用测试ID，为空时使用正式ID
     */
    @Override
    public final String getRequestSdkPlacementId() {
        String result = AmberAdSdk.getInstance().isTestAd() ? mSdkTestPlacementId : null;
        if (TextUtils.isEmpty(result)) {
            result = mSdkPlacementId;
        }
        return result;
    }

    public double getEcpm() {
        // Any value that is zero or negative is reported as -1: 0 gives -1 and 2.5 gives 2.5.
        return mEcpm > 0 ? mEcpm : -1;
    }

    public void setEcpm(double ecpm) {
        this.mEcpm = ecpm;
    }

    public void setFactor(double factor){
        this.factor = factor;
    }

    public double getEcpmWithFactor(){
        // Uses the raw mEcpm rather than getEcpm, so a zero or negative eCPM is scaled instead of
        // being mapped to -1. For example, eCPM 2.0 with factor 0.8 gives 1.6.
        return mEcpm * factor;
    }

    public double getEcpmWithWinner(){
        // Platform id 50002 gets an extra 1.5 times on top of the factored value. With eCPM 2.0
        // and factor 0.8 that gives 2.4, while any other platform gives 1.6.
        if(mAdPlatformId == 50002)
            return getEcpmWithFactor() * 1.5;
        else
            return getEcpmWithFactor();
    }

    @Override
    public String toString() {
        // The printed mEcpm is the factored value, and the test ids are read straight from the
        // fields since they have no getters.
        return getClass().getSimpleName() + "{" +
                "mUniqueId='" + getUniqueId() + '\'' +
                ", mAdStep=" + getAdStep() +
                ", mAdOriginLoadMethod=" + getAdConfig().adOriginLoadMethod +
                ", mTransformedAdLoadMethod=" + getAdLoadMethod() +
                ", mAdTypeId=" + getAdTypeId() +
                ", mAdTypeName='" + getAdTypeName() + '\'' +
                ", mAdPlatformId=" + getAdPlatformId() +
                ", mAdPlatformName='" + getAdPlatformName() + '\'' +
                ", mAmberAppId='" + getAmberAppId() + '\'' +
                ", mAmberPlacementId='" + getAmberPlacementId() + '\'' +
                ", mSdkAppId='" + getSdkAppId() + '\'' +
                ", mSdkPlacementId='" + getSdkPlacementId() + '\'' +
                ", mSdkTestAppId='" + mSdkTestAppId + '\'' +
                ", mSdkTestPlacementId='" + mSdkTestPlacementId + '\'' +
                ", mEcpm='" + getEcpmWithFactor() + '\'' +
                '}';
    }
}
