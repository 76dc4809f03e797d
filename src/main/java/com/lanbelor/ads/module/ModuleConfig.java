/*
 * Answers questions about the platform creators registered in AmberAdSdk: a platform's extra
 * Bundle, an adaptive banner height stored by the creator under key 50002, and version codes for
 * the adapter layer. Version codes come from manifest meta-data through Utils.getIntMetaData and
 * are cached in the singleton's fields once they are positive. The maximum code combines the
 * adapter code with each creator's getAdVersionCode.
 */
package com.lanbelor.ads.module;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.utils.Utils;

import java.util.Map;

public class ModuleConfig {

    private static final String KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT = "key_admob_adaptive_ad_size_height";

    /**
     * Created eagerly, and the constructor is private, so every caller shares these cached version
     * fields.
     */
    private static final ModuleConfig sInstance = new ModuleConfig();

    /**
     * 广告平台版本（可以理解为适配层版本）
     */
    private int mImplVersionCode = 0;

    /**
     * 最大广告平台版本（适配层版本和各广告平台版本的最大值）
     */
    private int mMaxVersionCode = 0;

    private ModuleConfig() {
    }

    public static ModuleConfig getInstance() {
        return sInstance;
    }

    /**
     * Matches on each creator's getAdPlatformId rather than the map key, scanning all values; when
     * nothing matches, Bundle.EMPTY is returned instead of null.
     */
    public Bundle getBundle(int adId) {
        final Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (IAdPlatformCreator item : map.values()) {
            if (adId == item.getAdPlatformId()) {
                return item.getBundle();
            }
        }
        return Bundle.EMPTY;
    }

    /**
     * 获取适配层广告版本号
     *
     * @return 如果没有提供返回null
     */
    public synchronized String getImplVersionCodeStr() {
        int codeInt = ModuleConfig.getInstance().getImplVersionCode();
        // A zero or negative code becomes null here, while getMaxVersionCodeStr turns the same
        // case into an empty string.
        return codeInt > 0 ? String.valueOf(codeInt) : null;
    }

    /**
     * 获取最大广告版本号
     *
     * @return 如果都没有提供返回 ""（空串）
     */
    public synchronized String getMaxVersionCodeStr() {
        int codeInt = ModuleConfig.getInstance().getMaxVersionCode();
        return codeInt > 0 ? String.valueOf(codeInt) : "";
    }

    /**
     * 适配层 meta 版本 android:value="xx"
     */
    private synchronized int getImplVersionCode() {
        // Only a positive value counts as cached, so a missing or zero meta-data value is read
        // again on every call.
        if (mImplVersionCode > 0) {
            return mImplVersionCode;
        }
        int metaData = Utils.getIntMetaData("AD_SDK_VERSION_CODE");
        mImplVersionCode = metaData;
        return mImplVersionCode;
    }

    /**
     * 适配层版本和各广告平台 meta 版本中的最大值
     */
    private synchronized int getMaxVersionCode() {
        if (mMaxVersionCode > 0) {
            return mMaxVersionCode;
        }
        // Starts from the adapter code and raises it to any larger creator code; for example,
        // adapter 3 with creators reporting 5 and 7 gives 7.
        mMaxVersionCode = getImplVersionCode();
        final Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (IAdPlatformCreator item : map.values()) {
            int admobVer = item.getAdVersionCode();
            if (admobVer > mMaxVersionCode) {
                mMaxVersionCode = admobVer;
            }
        }
        return mMaxVersionCode;
    }

    /**
     * 支持获取 AdMob 版本的 Height, adaptive height 广告使用
     */
    public int getAdMobAdaptiveAdSizeHeight() {
        final Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        // Looks up map key 50002 directly, unlike getBundle; the result is 0 if that creator is
        // absent, its bundle is null, or the key is unset.
        final IAdPlatformCreator admobCreator = map.get(50002);
        Bundle bundle;
        if (admobCreator != null && (bundle = admobCreator.getBundle()) != null) {
            return bundle.getInt(KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT, 0);
        }
        return 0;
    }
}
