/*
 * Bridges the SDK's registered platform creators into MoPub mediation: each creator's optional
 * IExtension can name a MoPub adapter configuration class and supply native renderers.
 * withNetworkConfiguration feeds those classes into an SdkConfiguration.Builder before it is
 * built. registerMediationAdRenderer attaches the renderers to a MoPubNative.
 */
package com.lanbelor.ads.mopub;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.SdkConfiguration;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.IExtension;
import com.lanbelor.ads.natived.helper.AmberViewBinder;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mopub sdk 中介封装
 */
public class MoPubMediationCompat {

    /**
     * The private constructor means only the static helpers are used.
     */
    private MoPubMediationCompat() {
        // empty
    }

    public static void withNetworkConfiguration(Context ctx, SdkConfiguration.Builder builder) {
        // A null context or builder leaves the builder untouched.
        if (ctx == null || builder == null) {
            return;
        }
        final Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (IAdPlatformCreator item : map.values()) {
            final IExtension extension = item.getExtension();
            if (extension == null) {
                continue;
            }
            final String cls = extension.getMoPubAdapterConfigurationClass();
            // Creators without an extension, or whose class name is empty, are skipped; for
            // example, of two creators where only one names a class, exactly one network is added.
            if (TextUtils.isEmpty(cls)) {
                continue;
            }
            // mediated Network 额外的配置信息
            HashMap<String, String> mediatedNetworkConfigMap = new HashMap<>();
            // AdMob 未授权数据收集时请求非个性化广告
            if (item.getAdPlatformId() == 50002
                    && !AdPrivacyChecker.isAgreeAuthorizeDataCollection(ctx)) {
                mediatedNetworkConfigMap.put("npa", "1");
            }
            // Every added network also gets a configuration map, which stays empty unless the npa
            // entry was set above.
            builder.withAdditionalNetwork(cls);
            // 加入额外配置信息
            builder.withMediatedNetworkConfiguration(cls, mediatedNetworkConfigMap);
        }
    }

    public static void registerMediationAdRenderer(MoPubNative mpn, AmberViewBinder binder) {
        if (mpn == null || binder == null) {
            return;
        }
        final Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (IAdPlatformCreator item : map.values()) {
            // The try wraps each creator on its own, so an exception from one extension is ignored
            // and later creators still register their renderers.
            try {
                IExtension extension = item.getExtension();
                if (extension != null) {
                    List<Object> rendererList = extension.getMoPubAdRenderers(binder);
                    if (rendererList != null) {
                        for (Object adRenderer : rendererList) {
                            // Entries that are not MoPubAdRenderer instances, null included, are
                            // skipped.
                            if (adRenderer instanceof MoPubAdRenderer) {
                                mpn.registerAdRenderer((MoPubAdRenderer) adRenderer);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
}
