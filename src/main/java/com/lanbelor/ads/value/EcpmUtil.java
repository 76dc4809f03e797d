package com.lanbelor.ads.value;

import android.os.Bundle;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.utils.EventTools;

/**
 * Reports the value of one shown ad (its eCPM / 1000, in USD) when the network told its price.
 */
public class EcpmUtil {
    public static void trySendUserAdValue(AbstractAd ad) {
        double ecpm = ad.getEcpm();
        if (ecpm <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ecpm / 1000.0);
        bundle.putString("currency", "USD");
        bundle.putString("platform", ad.getAdPlatformName());
        bundle.putString("ads_pid", ad.getAmberPlacementId());
        EventTools.onEvent("ad_user_value", bundle);
    }
}
