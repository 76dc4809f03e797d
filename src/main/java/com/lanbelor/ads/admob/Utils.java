/*
 * Helpers for AdMob. One computes the anchored adaptive banner size for the screen width. The
 * other sends an AdValue to the value upload manager and logs a custom analytics event with the
 * ad's identifiers.
 */
package com.lanbelor.ads.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.admob.value.AdMobAdValueUploadManager;
import com.lanbelor.ads.admob.value.AdMobAnalyticsEvent;
import com.lanbelor.ads.analytics.AdAnalyticsUtils;

import java.util.HashMap;

public class Utils {

    private Utils() { }

    public static AdSize getAdaptiveAdSize(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a WindowManager, the resources' display metrics are used instead.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = context.getResources().getDisplayMetrics();
        }

        // The width is converted to dp and truncated; for example, 1080 px at density 2.75 gives
        // 392.7, so 392 dp is requested.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public static void sendUserAdValue(AbstractAd ad, AdValue adValue) {
        // A null AdValue sends neither the upload nor the event.
        if (adValue == null) {
            return;
        }
        // 发送 AdValue
        AdMobAdValueUploadManager.getInstance().sendUserACAdValue(adValue);

        // 发送自定义打点事件
        HashMap<String, String> params = AdAnalyticsUtils.getValueEventParamsMap();
        params.put("ad_style", ad.getAdTypeName());
        params.put("ad_platform", String.valueOf(ad.getAdPlatformId()));
        params.put("ad_amber_app_id", ad.getAmberAppId());
        params.put("ad_unit_id", ad.getAmberPlacementId());
        params.put("ad_placement_id", ad.getSdkPlacementId());
        params.put("ad_step", String.valueOf(ad.getAdStep()));
        params.put("ad_load_method", ad.getAdConfig().adOriginLoadMethod);

        // Micros are divided by one million for the reported value; for example, 2,500,000 micros
        // becomes 2.5 in the given currency.
        AdMobAnalyticsEvent.onValueEvent("admob_value_pingback",
                adValue.getValueMicros() / 1_000_000d, adValue.getCurrencyCode() ,params, adValue.getPrecisionType(), true);
    }

}
